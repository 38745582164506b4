package com.gi.androidutilitiesretro;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** The dialogs of a CustomFragmentActivity. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

	public static class Host extends CustomFragmentActivity {
		@Override
		protected void onCreate(Bundle state) {
			setTheme(android.R.style.Theme_DeviceDefault);
			super.onCreate(state);
			context = this;
		}

		@Override
		public boolean onDialogEvent(int id) {
			return true;
		}
	}

	@Test
	public void aDialogShownWhenTheScreenStopsIsClosed() {
		ActivityController<Host> screen = Robolectric.buildActivity(Host.class).setup();
		screen.get().showAlertDialog(1, null, "Emma", "?", android.R.string.ok, null, null, null);
		ShadowLooper.idleMainLooper();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		// From Android 9, state is saved after onStop.
		screen.pause().stop().saveInstanceState(new Bundle());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
