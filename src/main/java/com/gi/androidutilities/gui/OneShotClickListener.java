/*
 * Runs performOnce only on the first click since creation or the last reset; every later click
 * just logs its running count.
 */
package com.gi.androidutilities.gui;

import android.view.View;

import com.gi.androidutilities.utils.log.Logger;

public abstract class OneShotClickListener implements View.OnClickListener{
	private int clickCount = 0;
	@Override
	public synchronized void onClick(View v) {
		clickCount++;
		if(clickCount == 1){
			this.onFirstClick();
		}else
			Logger.log("AndroidUtilities", "OnHellCleeperListener", "Evento no permitido -> " + clickCount);
	}
	
	public void reset(){
		clickCount = 0;
	}
	
	public void onFirstClick(){
		performOnce();
	}
	
	public abstract void performOnce();
}
