/*
 * Holds ebook-wide settings read from a property dictionary and shares them through a lazily
 * created instance. load reads the name, engine version, play-mode scene and three feature flags,
 * and checks mandatory keys with assertions that only run when the JVM enables them. loadLegacy
 * fills just the name and version, using older keys. Game lists keyed by type are kept only when
 * the games flag is true. parseVersion turns a dotted version into one comparable number, which
 * ResourceLocator.checkCompatibility compares against fixed thresholds.
 */
package com.gi.touchybooksmotor.settings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class EbookInfo {
	/**
	 * Created on the first getInstance call; the constructor is public, so separate instances can
	 * also be built.
	 */
	static EbookInfo instance = null;
	
	/**
	 * Set true only by load with a non-null dictionary; loadLegacy leaves it as it is.
	 */
	private Boolean loaded;
	
	//Info taken from ebook.plist
	private String ebookName;
	private String engineVersion;
	private Boolean autoplayEnabled;
	private Boolean readByMyselfEnabled;
	private Boolean gamesEnabled;
	private String playModeSelectionScene;
	private HashMap<String,Object> gamesByType;
	
	/**
	 * The flags start false, while name, version and scene stay null until a load call.
	 */
	public EbookInfo() {
		loaded = false;
		autoplayEnabled = false;
		readByMyselfEnabled = false;
		gamesEnabled = false;
	}

	public static EbookInfo getInstance() {
		if (instance == null) {
			instance = new EbookInfo();
		}
		return instance;
	}
	
	/**
	 * A null dictionary leaves every field unchanged; a value of the wrong type throws
	 * ClassCastException at its cast.
	 */
	public void load(HashMap<String, Object> ebookDict) {
		if (ebookDict != null){
			
			loaded = true;
			
			// eBookName
			ebookName = (String) ebookDict.get("ebookName");
			assert(ebookName != null) : String.format("Property %s is mandatory","ebookName");
			
			// ebookEngineVersion
			engineVersion = (String) ebookDict.get("ebookEngineVersion");
			assert(engineVersion != null) : String.format("Property %s is mandatory","ebookEngineVersion");
			List<String> engineVersionArray = new ArrayList<String>(Arrays.asList(engineVersion.split("\\.")));
			
			// playModeSelectionScene
			playModeSelectionScene = (String) ebookDict.get("playModeSelectionScene");
			assert(playModeSelectionScene != null) : String.format("Property %s is mandatory","playModeSelectionScene");

			HashMap<String, Object> features = (HashMap<String, Object>)ebookDict.get("features");
			assert(features != null) : String.format("Property %s is mandatory","features");
			
			// Features
			// hasAutoplay
			Object enabled = features.get("hasAutoplay");
			assert(enabled != null) : String.format("Property %s is mandatory","hasAutoplay");
			autoplayEnabled = (Boolean)enabled;
			
			// hasReadByMyself
			enabled = features.get("hasReadByMyself");
			assert(enabled != null) : String.format("Property %s is mandatory","hasReadByMyself");
			readByMyselfEnabled = (Boolean)enabled;
			
			// hasGames
			enabled = features.get("hasGames");
			assert(enabled != null) : String.format("Property %s is mandatory","hasGames");
			gamesEnabled = (Boolean)enabled;
			
			// The flag is unboxed here; when it is false, gamesByType keeps whatever an earlier
			// load set, or null if none did.
			if (gamesEnabled) {
				// Games. Games references by game type
				HashMap<String, Object> gamesDict = (HashMap<String, Object>)ebookDict.get("games");
				assert(gamesDict != null) : String.format("Property %s is mandatory","games");
				
				// This references each type to game names
				Set<String> gameTypeNames = gamesDict.keySet();
				
				assert(gameTypeNames.size() > 0) : "No games found";
				assert(this.getGameNames().containsAll(gameTypeNames)) : "Unknow games\u00a0 in games list";
				
				
				for (String gameTypeName : gameTypeNames) {
					// This is the list of games of type 'gameTypeName'
					ArrayList<String> gameTypeNameList = (ArrayList<String>) gamesDict.get(gameTypeName);
					assert(gameTypeNameList.size() > 0) : String.format("No games found for game type %s", gameTypeName);
				}
				
				// The dictionary itself is kept, so getGameNames and getGamesOfType read from it
				// directly.
				gamesByType = gamesDict;
			}

		}	
	}
	
	/**
	 * Reads only the older keys eBookName and motorVersion; features, scene, games and loaded are
	 * left untouched.
	 */
	public void loadLegacy(HashMap<String, Object> mainPlist){
		if (mainPlist != null){
			ebookName = (String)mainPlist.get("eBookName");
			engineVersion = (String)mainPlist.get("motorVersion");
		}
	}
	
	/**
	 * Returns a sorted copy of the game type keys, or null if no games were loaded.
	 */
	public Set<String> getGameNames() {
		// Returns all possible game names
		return gamesByType != null ? new TreeSet<String>(gamesByType.keySet()) : null;
	}
	
	public List<String> getGamesOfType(String type) {
		return gamesByType != null ? (ArrayList<String>)gamesByType.get(type) : null;
	}
	
	public Float getEngineVersionNumber() {
		return parseVersion(engineVersion);
	}
	
	/**
	 * Returns null for a null string; a part that is not numeric throws NumberFormatException.
	 */
	public Float parseVersion(String versionStr) {
		Float versionNumber = null;
		if (versionStr != null) {
			List<String> engineVersionArray = new ArrayList<String>(Arrays.asList(versionStr.split("\\.")));

			// Pads missing minor and patch parts with zeros, so "1" becomes 1.0.0; parts past the
			// third are ignored.
			while (engineVersionArray.size() < 3) {
				engineVersionArray.add("0");
			}
			
			Float factors[] = {Float.valueOf(10000),Float.valueOf(100),Float.valueOf(1)};
			
			Float versions[] = {
					Float.parseFloat(engineVersionArray.get(0)),
					Float.parseFloat(engineVersionArray.get(1)),
					Float.parseFloat(engineVersionArray.get(2))};
			
			// Weights major, minor and patch by 10000, 100 and 1, so "1.5" gives 10500 and "1.11"
			// gives 11100.
			versionNumber = Float.valueOf(
					versions[0] * factors[0] +
					versions[1] * factors[1] +
					versions[2] * factors[2]);
		}
		return versionNumber;
	}

	public String getEbookName() {
		return ebookName;
	}

	public Boolean getAutoplayEnabled() {
		return autoplayEnabled;
	}

	public Boolean getReadByMyselfEnabled() {
		return readByMyselfEnabled;
	}

	public Boolean getGamesEnabled() {
		return gamesEnabled;
	}		

}
