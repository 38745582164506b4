/*
 * Base activity for standalone books. It holds audio focus while in the foreground and sends the
 * volume keys to the music stream. It also reads content from the assets and names
 * StandaloneOptionsMenu as its menu activity. onResume builds one AudioFocusManager the first time
 * and asks for focus on every resume, and onPause gives focus back. applyPackageLocale is a
 * separate static helper that sets the device locale from the package name.
 */
package com.tb.touchybooksstandalone;

import android.app.Activity;
import android.media.AudioManager;

import com.gi.androidutilities.utils.device.DeviceUtils;
import com.gi.touchybooksmotor.facade.FacadeTypes;
import com.tb.touchybooksstandalone.audio.AudioFocusManager;
import com.tb.touchybooksstandalone.menu.StandaloneOptionsMenu;

import java.util.Locale;

public abstract class PTStandaloneAppDelegate extends PTBaseAppDelegate {

    private AudioFocusManager audioFocus;

    // Applies the locale named by the third part of the package name (com.selnodor.es.emma: es)
    public static void applyPackageLocale(Activity activity) {
        String[] packageParts = activity.getPackageName().split("\\.");
        // Needs more than three parts: com.selnodor.es.emma splits into four and yields "es",
        // while a three-part name such as a.b.c leaves the locale unchanged.
        if (packageParts.length > 3) {
            String language = packageParts[2];
            Locale locale = new Locale(language);
            if (locale != null){
                DeviceUtils.setLocale(activity, locale);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Built once and reused, so the same listener object is passed to both request and abandon
        // calls.
        if (audioFocus == null) {
            audioFocus = new AudioFocusManager(this);
        }
        audioFocus.requestFocus();
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Guards against a pause arriving before any resume has created the manager.
        if(audioFocus!=null){
            audioFocus.abandonFocus();
        }
    }

    @Override
    public boolean isStoreVersion() {
        return false;
    }

    @Override
    protected FacadeTypes.DataSource getDataSource() {
        return FacadeTypes.DataSource.In_assets;
    }

    @Override
    protected void openStore() {
    }

    @Override
    protected void finishActivity() {
        try {
            finish();
            // After finish, exit ends the whole process; any Throwable is printed instead of being
            // rethrown.
            System.exit(0);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

    }

    @Override
    protected Class<?> getMenuActivityClass() {
        return StandaloneOptionsMenu.class;
    }

    @Override
    protected String getPackId() {
        return null;
    }
    
    @Override
    protected String getAssetsPrefix() {
        return "";
    }

    @Override
    protected String getIconName() {
        return "icono";
    }

    @Override
    protected String getProductId() {
        return null;
    }
}
