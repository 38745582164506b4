package com.gi.adslibrary.config;

import java.util.HashMap;

/**
 * One publisher of "publicityPublishers": the network name, its publisher (app) id and its
 * key/value parameters.
 */
public class AdConfig {
	private int id;
	private String name;
	private String appId;
	private boolean hasInterstitial;
	private int weight;
	private HashMap<String, String> extraData;

	/**
	 * Boxes the int field, so the result is never null.
	 */
	public Integer getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** The "publisherID" of the config; the adapters read it as the app id. */
	public void setPublisherId(String publisherId) {
		this.appId = publisherId;
	}

	public String getAppId() {
		return appId;
	}

	/**
	 * Whether this publisher also serves interstitials.
	 */
	public boolean hasInterstitial() {
		return hasInterstitial;
	}

	public void setHasInterstitial(boolean hasInterstitial) {
		this.hasInterstitial = hasInterstitial;
	}

	public void setWeight(int weight) {
		this.weight = weight;
	}

	/** The "parameters" of the config; the adapters read them as extra data. */
	public void setParameters(HashMap<String, String> parameters) {
		this.extraData = parameters;
	}

	/**
	 * The map given to setParameters, stored as passed rather than copied. Null until set;
	 * SmaatoPublisher throws AdException then.
	 */
	public HashMap<String, String> getExtraData() {
		return extraData;
	}
}
