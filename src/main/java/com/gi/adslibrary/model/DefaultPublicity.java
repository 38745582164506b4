package com.gi.adslibrary.model;

import java.util.List;

/**
 * The publishers of countries that have no list of their own.
 */
public class DefaultPublicity extends CountryPublishers {

	/** The banner list, read back as getPublishers(). */
	public void setBannerPublishers(List<WeightedEntry> publishers) {
		// Writes the same field as setPublishers, so each setter replaces the other's list.
		setPublishers(publishers);
	}
}
