package com.gi.parse;

/**
 * One field of a split string and its position.
 */
public class SplitPart {
	private final int index;
	private final String value;

	public SplitPart(int index, String value) {
		this.index = index;
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
