package com.gi.touchybooksmotor.settings;

/**Global values shared by all classes, including version id*/
public class GameDefaults
{
	//Class data
	public static int unlimited = Integer.MAX_VALUE;
	/**
	 * 2^31 as a float, one above Integer.MAX_VALUE.
	 */
	public static float largeValue = 2147483648f;
	public static String version = "1.11";
	public static String engineVersion = "1.11";
	public static String codename = "Kermit";
	public static int demoPageCount = 4;
	
	// Default information references:

	// Demo scene
	public static String demoSceneName = "s01_buy_demo";
	public static String demoScenePlist = "buy_demo_scene.plist";
	
	// Image extensions
	public static String[] imageExtensions = {"png", "bmp", "tiff", "jpg", "jpeg", "pvr", "gif"};

	//Default frame rate
	public static int frameRate = 30;
    
    //Default volume
	public static Float defaultVolume = 0.5f;

	public static int defaultSpeed = 1;

	//Default precision
	public static float tolerance = 0.01f;
	//Touch threshold
	public static float touchThreshold = 0.5f;
	//Default sensitivity to start a drag operation
	public static float dragThreshold = 8f;
	//Default margin to use for drag slop
	public static float dragSlop = 8f;

	//Default Name components
	public static String effectPrefix = "fx_";
	public static String voicePrefix  = "voice_";
	public static String musicPrefix  = "music_";

	//Default Audio mode
	public static int defaultAudioMode = 1;

	//Read modes
	public static String autoplayMode = "read_autoplay";
	public static String readItForMeMode = "read_it_for_me";
	public static String readItMyselfMode = "read_it_myself";

	//Default transition facilites
	public static String fadeTransitionClass = "CCFadeTransition";
	/**
	 * Kept as a string, not a number.
	 */
	public static String transitionDuration = "0.2";
    
    //Default Name constants
	public static String defaultName = "default";
    /**
     * Matched case-insensitively by isEventName.
     */
    public static String[] eventNames = new String[]{"enter", "touch","dragBegin", "dragging", "drop", "shakeStart", "shakeEnd", "onManageIn", "onManageOut"};

    //Timeout for events
	public static float eventTimeout = 10;
	
	/**
	 * A null name throws on equalsIgnoreCase.
	 */
	public static boolean isEventName(String name) {
		boolean result = false;
		for (String event : eventNames) {
			if (name.equalsIgnoreCase(event)) {
				result = true;
				break;
			}
		}
		return result;
	}
}
