/*
 * Holds the ad configuration parsed from a JSON object and picks a publisher for each banner or
 * interstitial request. load fills default weighted lists, per-country weighted lists keyed by ISO
 * code, and a map from publisher id to AdConfig. Before load the publisher map is empty, so both
 * getters return null. getBannerPublisher and getInterstitialPublisher resolve the device's
 * country, draw a weighted id from that country's list or from the defaults, and look the id up in
 * the publisher map. One instance and its seeded Random serve all callers.
 */
package com.gi.adslibrary.publicity;

import com.gi.adslibrary.config.AdConfig;
import com.gi.adslibrary.model.CountryPublishers;
import com.gi.adslibrary.model.DefaultPublicity;
import com.gi.adslibrary.model.WeightedEntry;
import com.gi.androidutilities.utils.device.DeviceUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PublicityConfig {
	/**
	 * Created by getInstance on its first call and returned on every later call.
	 */
	private static PublicityConfig instance = null;
	private Map<String, CountryPublishers> countryPublishers;
	private Map<Integer, AdConfig> publisherById;
	private DefaultPublicity defaultPublicity;
	private Random random;

	private PublicityConfig() {
		countryPublishers = new HashMap<String, CountryPublishers>();
		publisherById = new HashMap<Integer, AdConfig>();
		defaultPublicity = new DefaultPublicity();
		// Seeded with the current time, so draws differ between runs.
		random = new Random(System.currentTimeMillis());
	}

	public static PublicityConfig getInstance() {
		if (instance == null)
			instance = new PublicityConfig();

		return instance;
	}

	/**
	 * Each key is optional: a missing key leaves the earlier value in place, while a present
	 * publicityByCountry or publicityPublishers array replaces its whole map. A malformed
	 * publisher entry throws out of parsePublishers and stops load there, after the earlier
	 * sections were already applied.
	 */
	public void load(JSONObject promoObj) throws Exception {
		
		// Configuración de publicidad
		if (promoObj != null) {
			if (promoObj.has("publicityDefault")) {
				List<WeightedEntry> defaultPublishers = parseWeightedEntries(promoObj.getJSONArray("publicityDefault"));
				defaultPublicity.setBannerPublishers(defaultPublishers);
			}
			
			if (promoObj.has("publicityInterstitialDefault")) {
				List<WeightedEntry> defaultPublishers = parseWeightedEntries(promoObj.getJSONArray("publicityInterstitialDefault"));
				defaultPublicity.setInterstitialPublishers(defaultPublishers);
			}
			
			if (promoObj.has("publicityByCountry"))
				countryPublishers = parseCountryPublishers(promoObj.getJSONArray("publicityByCountry"));
			
			if (promoObj.has("publicityPublishers"))
				publisherById = parsePublishers(promoObj.getJSONArray("publicityPublishers"));
		}
	}

	private Map<String, CountryPublishers> parseCountryPublishers(JSONArray jCountryPublishers) {
		Map<String, CountryPublishers> countryPublishers = new HashMap<String, CountryPublishers>();
		
		if (jCountryPublishers != null) {
			int countPublishers = jCountryPublishers.length();
			
			// A country entry that fails to parse is skipped, one without iso_code is dropped, and
			// a repeated iso_code keeps the later entry.
			for (int i = 0; i < countPublishers; i++) {
				try {
					// Get the country node
					JSONObject jCountryPublisher = jCountryPublishers.getJSONObject(i);
					CountryPublishers currentCountry = new CountryPublishers();
					String isoCode = null;
					
					// Iso Code
					if (jCountryPublisher.has("iso_code")) {
						// Stored as given, while getCurrentCountry lowercases the device code, so
						// only lower-case codes in the JSON can match.
						isoCode = jCountryPublisher.getString("iso_code");
						currentCountry.setIsoCode(isoCode);
					}
	
					// Publishers
					if (jCountryPublisher.has("publisher")) {
						List<WeightedEntry> entries = parseWeightedEntries(jCountryPublisher.getJSONArray("publisher"));
						currentCountry.setPublishers(entries);
					}
					
					// Interstitial
					if (jCountryPublisher.has("publisher_interstitial")) {
						List<WeightedEntry> entries = parseWeightedEntries(jCountryPublisher.getJSONArray("publisher_interstitial"));
						currentCountry.setInterstitialPublishers(entries);
					}
					
					// Check current country and add to the list
					if (isoCode != null) {
						countryPublishers.put(isoCode, currentCountry);
					}
				} catch (JSONException e) {
					e.printStackTrace();				
				}
			}
		}
		
		return countryPublishers;
	}
	
	private List<WeightedEntry> parseWeightedEntries(JSONArray jEntries) {
		List<WeightedEntry> result = new ArrayList<WeightedEntry>();
		
		if (jEntries != null) {
			int countEntries = jEntries.length();
			// Entries without an id are dropped and a missing weight is left to WeightedEntry's
			// default; the list is then sorted by WeightedEntry's own ordering, which the weighted
			// draw walks in.
			for (int j = 0; j < countEntries; j++) {
				try {
					// Get the entry node
					JSONObject jEntry = jEntries.getJSONObject(j);
					WeightedEntry entry = new WeightedEntry();
					Integer id = null;
					
					// Get parameters
					if (jEntry.has("id")) {
						id = jEntry.getInt("id");
						entry.setId(id);
					}
	
					if (jEntry.has("weight")) {
						entry.setWeight(jEntry.getInt("weight"));
					}
					
					// Check weighted entry and add to the list
					if (id != null) {
						result.add(entry);
					}
				} catch (JSONException e) {
					e.printStackTrace();				
				}
				
			}
			
			// If there are entries, sort them
			if (result != null && result.size() > 0) {
				Collections.sort(result);
			}
		}
		
		return result;
	}
	
	/**
	 * Returns the matching country, the defaults when the device code has no entry, and null when
	 * the device gives no code or the matched entry is null.
	 */
	public CountryPublishers getCurrentCountry() {
		String currentIso = DeviceUtils.getCountryCode();
		
		if (currentIso != null) {
			currentIso = currentIso.toLowerCase();
			
			if (countryPublishers != null && countryPublishers.containsKey(currentIso)) {
				// Get current country
				CountryPublishers currentCountry = countryPublishers.get(currentIso);
				
				if (currentCountry != null)
					return currentCountry;
			} else {
				return defaultPublicity;
			}
		}
		
		return null;
	}

	//.......................................................
	// Banner
	//.......................................................	
	public AdConfig getBannerPublisher(boolean forceDefault) {
		AdConfig publisher = null;
		
		CountryPublishers currentCountry = getCurrentCountry();
		// The country is only checked for presence here; chooseBannerPublisherId resolves it again
		// unless forceDefault selects the default lists.
		if (currentCountry != null && publisherById != null) {
			// Choose a publisher based in weighted publishers
			Integer chosenId = chooseBannerPublisherId(forceDefault);
			
			// -1 means the draw chose nothing; an id missing from the publisher map also yields
			// null.
			if (chosenId >= 0 && publisherById.containsKey(chosenId))
				publisher = publisherById.get(chosenId);
		}
		
		return publisher;
	}
	
	//.......................................................
	// Interstitial
	//.......................................................
	public AdConfig getInterstitialPublisher(boolean forceDefault) {
		AdConfig publisher = null;
		
		CountryPublishers currentCountry = getCurrentCountry();
		if (currentCountry != null && publisherById != null) {
			// Choose a publisher based in weighted publishers
			Integer chosenId = chooseInterstitialPublisherId(forceDefault);
			
			// Same lookup as the banner path, against the interstitial weighted lists.
			if (chosenId >= 0 && publisherById.containsKey(chosenId))
				publisher = publisherById.get(chosenId);
		}
		
		return publisher;
	}
	
	//.......................................................
	// Banner
	//.......................................................	
	private Integer chooseBannerPublisherId(boolean forceDefault) {
		Integer chosenId = -1;
		
		CountryPublishers currentCountry = (forceDefault? defaultPublicity : getCurrentCountry());
		if (currentCountry != null) {
			List<WeightedEntry> entries = currentCountry.getPublishers();
			if (entries != null && entries.size() > 0) {
				// randomNum runs from 0 to 99, and the first entry whose running weight sum
				// exceeds it wins. With weights 30 and 70, a draw of 45 passes the first entry
				// (sum 30) and picks the second (sum 100); weights summing under 100 can leave a
				// draw unmatched and return -1.
				int randomNum = random.nextInt(100);
	
				final int max = entries.size();
				int selection = 0;
				int i = 0;
	
				while ((i < max) && (chosenId == -1)) {
					WeightedEntry entry = entries.get(i);
					selection += entry.getWeight();
	
					if (selection > randomNum) {
						chosenId = entry.getId();
					}
	
					i++;
				}
			}
		}
		
		return chosenId;
	}

	private Integer chooseInterstitialPublisherId(boolean forceDefault) {
		Integer chosenId = -1;
		
		CountryPublishers currentCountry = (forceDefault? defaultPublicity : getCurrentCountry());
		if (currentCountry != null) {
			List<WeightedEntry> entries = currentCountry.getInterstitialPublishers();
			if (entries != null && entries.size() > 0) {
				// Same cumulative draw as the banner path; an entry with weight 0 is never chosen,
				// since it cannot lift the running sum past the draw.
				int randomNum = random.nextInt(100);
	
				final int max = entries.size();
				int selection = 0;
				int i = 0;
	
				while ((i < max) && (chosenId == -1)) {
					WeightedEntry entry = entries.get(i);
					selection += entry.getWeight();
	
					if (selection > randomNum) {
						chosenId = entry.getId();
					}
	
					i++;
				}
			}
		}
		
		return chosenId;
	}
	
	/**
	 * Unlike the weighted lists, a malformed entry here throws instead of being skipped. A missing
	 * hasInterstitial or weight becomes false or 0, and only parameters with both key and value
	 * are kept.
	 */
	private Map<Integer, AdConfig> parsePublishers(JSONArray jPublishers) throws JSONException {
		Map<Integer, AdConfig> result = new HashMap<Integer, AdConfig>();

		if (jPublishers != null) {			
			for (int i = 0; i < jPublishers.length(); i++) {
				JSONObject jPublisher = jPublishers.getJSONObject(i);

				AdConfig publisher = new AdConfig();
				
				if (jPublisher.has("id"))
					publisher.setId(jPublisher.getInt("id"));

				if (jPublisher.has("name"))
					publisher.setName(jPublisher.getString("name"));
				
				if (jPublisher.has("publisherID"))
					publisher.setPublisherId(jPublisher.getString("publisherID"));

				if (jPublisher.has("hasInterstitial"))
					publisher.setHasInterstitial(jPublisher.getBoolean("hasInterstitial"));
				else
					publisher.setHasInterstitial(false);
				
				if (jPublisher.has("weight"))
					publisher.setWeight(jPublisher.getInt("weight"));
				else
					publisher.setWeight(0);
				
				if (jPublisher.has("parameters")) {
					HashMap<String, String> parameters = new HashMap<String, String>();

					JSONArray jParameters = jPublisher.getJSONArray("parameters");
					for (int p = 0; p < jParameters.length(); p++) {
						JSONObject jParameter = jParameters.getJSONObject(p);
						if (jParameter.has("key") && jParameter.has("value"))
							parameters.put(jParameter.getString("key"), jParameter.getString("value"));							
					}

					publisher.setParameters(parameters);
				}
				
				// Keyed by the parsed id, so a repeated id keeps the later entry.
				result.put(publisher.getId(), publisher);
			}
		}
		
		return result;
	}
	
}
