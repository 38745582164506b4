package com.gi.touchybooksmotor.actors;

import com.gi.touchybooksmotor.nodes.EditableText;

import java.util.HashMap;

/**
 * The count of a differences game, kept between a minimum and a maximum and shown as the text of
 * its node (a text actor of the data: "fontName" or "fontFile").
 */
public class DifferencesCounter extends Actor {
	private int value;
	private int minValue;
	private int maxValue;

	public DifferencesCounter(String name, HashMap<String, Object> data) {
		super(name, data);
	}

	public void setMinValue(int minValue) {
		this.minValue = minValue;
	}

	/**
	 * Unboxed, so a null maximum throws.
	 */
	public void setMaxValue(Integer maxValue) {
		this.maxValue = maxValue;
	}

	public void setValue(int value) {
		// Both bounds start at 0, so the value stays 0 until a maximum is set. If min > max, the
		// value is min.
		this.value = Math.max(minValue, Math.min(maxValue, value));
	}

	public void updateDisplay() {
		// Nothing is shown unless the node is an EditableText.
		if (node instanceof EditableText)
			((EditableText) node).setText(String.valueOf(value));
	}

	public void increment() {
		setValue(value + 1);
		updateDisplay();
	}

	public void decrement() {
		setValue(value - 1);
		updateDisplay();
	}

	public boolean isAtMinValue() {
		return value == minValue;
	}

	public boolean isAtMaxValue() {
		return value == maxValue;
	}
}
