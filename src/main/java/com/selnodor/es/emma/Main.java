/*
 * Fills in the inherited store activity's settings with fixed values: the splash class name,
 * project id, device type and test mode switched off.
 */
package com.selnodor.es.emma;

import com.gi.homecollection.stores.PTSIABHomeCollectionGoogle;

public class Main extends PTSIABHomeCollectionGoogle {

	public static final String TAG = Main.class.getSimpleName();

	@Override
	protected String getSplashClassName() {
		// Must match Splash's full class name, since it is given as text rather than as a class
		// reference.
		return "com.selnodor.es.emma.Splash"; 
	}

    @Override
	protected String getProjectId() {
        return "41";
    }

	@Override
	public String getDeviceType() {
		return "iPhone";
	}
    
    @Override
	protected boolean isTestMode() {
		return false;
	}
}
