package com.gi.androidutilities.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.media.SoundPool;

import com.gi.touchybooksmotor.TestBook;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

/** MusicManager and SoundPoolManager, on the media player and sound pool of the device. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MediaTest.Streams.class)
public class MediaTest {

	/** A sound pool whose streams have ids of their own (the sound's id plus 100), as a device's do. */
	@Implements(SoundPool.class)
	public static class Streams extends ShadowSoundPool {
		/**
		 * This list is static and never cleared, so every call from any test in the run is
		 * recorded.
		 */
		static final List<String> calls = new ArrayList<String>();

		@Implementation
		protected int _play(int soundId, float left, float right, int priority, int loop, float rate, int player) {
			// The superclass still records the play. Returning the sound id plus 100 keeps the
			// stream id apart from the sound id, so sound 1 plays as stream 101.
			super._play(soundId, left, right, priority, loop, rate, player);
			return 100 + soundId;
		}

		@Implementation
		protected void pause(int stream) {
			calls.add("pause " + stream);
		}

		@Implementation
		protected void resume(int stream) {
			calls.add("resume " + stream);
		}

		@Implementation
		protected void stop(int stream) {
			calls.add("stop " + stream);
		}
	}

	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void aShortSoundFromAPathIsPausedResumedAndStoppedByItsStream() throws Exception {
		TestBook.soundsLast();
		// As on a device: prepare in the wrong state throws.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> shadow.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE));
		// A manager on this test's sound pool, not on one an earlier test made.
		ReflectionHelpers.setStaticField(SoundPoolManager.class, "instance", null);
		SoundPoolManager sounds = SoundPoolManager.getInstance();
		sounds.playSound(app, "/sdcard/book/ding.ogg", false);
		// Both plays use one path, so they share sound 1. A single pause, resume and stop of
		// stream 101 shows the manager acts on one stream per path.
		sounds.playSound(app, "/sdcard/book/ding.ogg", false);

		sounds.pauseSound("/sdcard/book/ding.ogg");
		sounds.resumeSound("/sdcard/book/ding.ogg");
		sounds.release();
		assertEquals("[pause 101, resume 101, stop 101]", Streams.calls.toString());
	}

	@Test
	public void anEffectThatCannotBeLoadedPlaysNothing() throws Exception {
		// A missing asset gives null instead of a player.
		assertNull(MusicManager.getInstance().playEffect(app, "missing.ogg", true));
	}
}
