/*
 * Checks that the menu key hides and then shows again the view with the platform's tabs id, on one
 * activity built on MutilTabsMenu and one built on MultiTabsMenu. Each activity's whole content is
 * a bare TabWidget under that id, so the strip's visibility is the only thing the test reads back.
 */
package com.gi.androidutilities.gui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabWidget;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabsMenuTest {

	public static class Plain extends MutilTabsMenu {
		@Override
		protected void onCreate(Bundle state) {
			super.onCreate(state);
			setContentView(tabs(this));
			context = this;
		}
	}

	public static class Animated extends MultiTabsMenu {
		@Override
		protected void onCreate(Bundle state) {
			super.onCreate(state);
			setContentView(tabs(this));
			context = this;
		}
	}

	static View tabs(Activity activity) {
		TabWidget tabs = new TabWidget(activity);
		// The widget gets android.R.id.tabs because that is the id pressMenu later reads the
		// visibility from.
		tabs.setId(android.R.id.tabs);
		return tabs;
	}

	private static int pressMenu(Activity activity) {
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		// Advances the main looper by one second, so anything posted within that time, such as an
		// animation ending, has run before the visibility is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return activity.findViewById(android.R.id.tabs).getVisibility();
	}

	@Test
	public void menuKeyHidesAndShowsTheTabStrip() {
		// Each type gets its own fresh activity. The first press must give GONE and the second
		// VISIBLE, so the two asserts depend on their order.
		for (Class<? extends Activity> type : java.util.Arrays.asList(Plain.class, Animated.class)) {
			Activity activity = Robolectric.buildActivity(type).setup().get();
			assertEquals(View.GONE, pressMenu(activity));
			assertEquals(View.VISIBLE, pressMenu(activity));
		}
	}
}
