package com.gi.adslibrary.model;

/**
 * A publisher id with its share (0-100) of the picks. Sorted heaviest first.
 */
public class WeightedEntry implements Comparable<WeightedEntry> {
	private Integer id;
	private int weight;

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public int getWeight() {
		return weight;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	@Override
	public int compareTo(WeightedEntry other) {
		// The arguments are swapped for descending order, so weights 10, 70, 20 sort as 70, 20,
		// 10. Integer.compare avoids subtraction overflow.
		return Integer.compare(other.weight, weight);
	}
}
