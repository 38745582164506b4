/*
 * Wraps AudioManager to request and release full audio focus for the music stream. It registers
 * itself as the focus listener, and the focus changes it is then told about are ignored.
 */
package com.tb.touchybooksstandalone.audio;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;

public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {
    AudioManager audioManager;
    Context context;

    public AudioFocusManager(Context context) {
        this.audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
        this.context = context;
    }

    public boolean requestFocus() {
        // Below Froyo the audio focus API does not exist, so both calls return false without
        // touching AudioManager.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
            return false;
        // True only when the request is granted; a delayed or failed request gives false.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);

    }

    public boolean abandonFocus() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO)
            return false;
        // Passes this same instance, because abandonAudioFocus matches the listener that was
        // registered in requestFocus.
        return AudioManager.AUDIOFOCUS_REQUEST_GRANTED == audioManager.abandonAudioFocus(this);

    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        // Focus changes are not handled
        switch (focusChange) {
            default:
                break;
        }
    }
}
