/*
 * Receives the referrer broadcast and, once the base class has read it, forwards the referrer
 * parameters to the shared analytics tracker.
 */
package com.selnodor.es.emma.referrer;

import android.content.Context;
import android.content.Intent;

import com.gi.androidutilities.ads.BaseBroadcastReceiverReferrer;
import com.tb.touchybooksstandalone.analytics.AnalyticsTracker;

public class EmmaESBroadcastReceiverReferrer extends BaseBroadcastReceiverReferrer {

    @Override
    public void onReceive(final Context context, Intent intent) {
        super.onReceive(context, intent);
        // referrerParams is inherited; if it is still null after super.onReceive, no analytics
        // call is made. Otherwise the tracker is initialised, given the referrer and then tracks
        // it, in that order.
        if (referrerParams != null) {
            AnalyticsTracker.getInstance().init(context, "YOUR_ANALYTICS_API_KEY");
            AnalyticsTracker.getInstance().setReferrer(referrerParams);
            AnalyticsTracker.getInstance().trackReferrer(context);
        }
    }
}
