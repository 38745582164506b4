package com.gi.androidutilities.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.gi.androidutilities.utils.log.Logger;

import java.net.URLDecoder;
import java.util.HashMap;

public abstract class BaseBroadcastReceiverReferrer extends BroadcastReceiver {
	
	protected HashMap<String, String> referrerParams;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Only install-referrer broadcasts are handled; any other action does nothing.
		if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
			Bundle bundleReferrer = intent.getExtras();
			
			if (bundleReferrer != null) {
				String referrerString = bundleReferrer.getString("referrer");
				Logger.log("Referrer", "Se para en el receiver: ReferrerString: " + referrerString);
				if (referrerString != null) {
					// Replaces any parameters from an earlier broadcast.
					referrerParams = parseReferrer(referrerString);
					
					Toast.makeText(context, referrerString, Toast.LENGTH_LONG).show();
				}
			}
			
		}
		
	}

	/**
	 * Returns null only for null input, otherwise a map, possibly with an empty key.
	 */
	private HashMap<String, String> parseReferrer(String referrerString){
		HashMap<String, String> referrerMap = null;

		if(referrerString!=null){
			referrerMap = new HashMap<String, String>();
			
			// Decoding happens before splitting, so an encoded "&" or "=" inside a value also acts
			// as a separator. Text with a malformed escape is kept as received.
			try {
				referrerString = URLDecoder.decode(referrerString);
			} catch (IllegalArgumentException e) {
			}
			
			String[] params = referrerString.split("&");
			for(String s:params){
				// Text after a second "=" is dropped, so "a=b=c" stores "a" as "b".
				String[] param = s.split("=");
				// A parameter without a value is stored with an empty one
				referrerMap.put(param[0], param.length > 1 ? param[1] : "");
			}
		}
		return referrerMap;
	}
}
