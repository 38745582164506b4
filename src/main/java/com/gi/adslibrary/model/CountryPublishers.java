/*
 * Holds one country's ISO code with two weighted lists, one for banners and one for interstitials.
 * The setters store the lists as given, without copying or sorting them.
 */
package com.gi.adslibrary.model;

import java.util.List;

/**
 * The weighted banner and interstitial publishers of one country.
 */
public class CountryPublishers {
	private String isoCode;
	private List<WeightedEntry> publishers;
	private List<WeightedEntry> interstitialPublishers;

	public void setIsoCode(String isoCode) {
		this.isoCode = isoCode;
	}

	public List<WeightedEntry> getPublishers() {
		return publishers;
	}

	public void setPublishers(List<WeightedEntry> publishers) {
		this.publishers = publishers;
	}

	public List<WeightedEntry> getInterstitialPublishers() {
		return interstitialPublishers;
	}

	public void setInterstitialPublishers(List<WeightedEntry> interstitialPublishers) {
		this.interstitialPublishers = interstitialPublishers;
	}
}
