/*
 * Configures the inherited home screen by naming Main as its main class and the cover drawable as
 * its cover resource.
 */
package com.selnodor.es.emma;

import com.gi.homecollection.HomeCollection;

public class Home extends HomeCollection {

    public static final String TAG = Home.class.getSimpleName();

    @Override
    protected Class<?> getMainClass() {
        return Main.class;
    }

    @Override
    protected int getCoverResId() {
        return R.drawable.cover;
    }

}
