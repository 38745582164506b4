package com.gi.adslibrary.adapters;

/**
 * AdWhirl banners under their own name; the AdWhirl layout is set up as in AmobeeAdapter.
 */
public class AdWhirlAdapter extends AmobeeAdapter {

	private static AdWhirlAdapter instance;
	public static AdWhirlAdapter getInstance() {
		if(instance == null) instance = new AdWhirlAdapter();
		return instance;
	}

	/**
	 * Only the name differs from AmobeeAdapter. All other behaviour is inherited.
	 */
	@Override
	public String getAdapterName() {
		return "adwhirl";
	}
}
