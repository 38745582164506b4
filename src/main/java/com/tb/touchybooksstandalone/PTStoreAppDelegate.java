/*
 * Base activity for store builds. Subclasses set up their store before the inherited onCreate
 * runs. They are told through onPurchaseCompleted when request code 999 comes back with RESULT_OK.
 */
package com.tb.touchybooksstandalone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public abstract class PTStoreAppDelegate extends PTBaseAppDelegate {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before super.onCreate, so the store setup comes ahead of all of the base class's
        // creation work.
        initStore();
        super.onCreate(savedInstanceState);
    }

    protected abstract void initStore();

    protected abstract void onPurchaseCompleted();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 999:
                // Other result codes for request 999 are ignored, and so is every other request
                // code.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        onPurchaseCompleted();
                        break;
                    default:
                        break;
                }
                break;
        }
    }
}
