/*
 * Checks StringSplitter with a pipe regex: four fields from " a|b|| ", the last one empty after
 * trimming, and none from an empty string.
 */
package com.gi.parse;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

public class StringSplitterTest {

	@Test
	public void keepsTrailingEmptyFieldsInOrder() {
		List<SplitPart> parts = new StringSplitter(" a|b|| ", "\\|").getItems();
		assertEquals(4, parts.size());
		assertEquals("b", parts.get(1).getValue());
		assertEquals("", parts.get(3).getValue());
		assertEquals(0, new StringSplitter("", "\\|").getItems().size());
	}
}
