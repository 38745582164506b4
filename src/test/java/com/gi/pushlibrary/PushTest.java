/*
 * Exercises PushRegistrar's C2DM flow. register starts either a REGISTER or an UNREGISTER service
 * intent. Registration and message broadcasts are then sent to the app, and the test checks the
 * stored settings and any notification posted. broadcast addresses each intent to the app's
 * package and category, then idles the main looper so the receivers have run before the asserts.
 */
package com.gi.pushlibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.gi.pushlibrary.config.PushSettings;
import com.tb.touchybooksstandalone.config.PushConfig;
import com.tb.touchybooksstandalone.push.PushRegistrar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

	/**
	 * An empty activity that the notification's tap intent must target.
	 */
	public static class Started extends Activity {
	}

	private final Application app = RuntimeEnvironment.getApplication();

	private void broadcast(final String action, final String key, final String value) {
		app.sendBroadcast(new Intent(action).addCategory(app.getPackageName()).setPackage(app.getPackageName()).putExtra(key, value));
		// Robolectric delivers broadcasts through the main looper, so idling it runs the receivers
		// before the test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private NotificationManager notifications() {
		return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void registersAndTurnsAMessageIntoANotificationStartingTheClass() {
		// With push enabled, the call must start a REGISTER request to the Google services
		// package, carrying the sender id and an app PendingIntent.
		PushRegistrar.getInstance().register(app, "Emma", true, "push-sender@mail.example", "SENDER_1", PushConfig.NOTIFICATION_TYPE, PushConfig.START_TYPE, android.R.drawable.star_on, Started.class, "com.gi.pushlibrary.c2dm.C2DMReceiver");

		final Intent register = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.REGISTER", register.getAction());
		assertEquals("com.google.android.gsf", register.getPackage());
		assertEquals("SENDER_1", register.getStringExtra("sender"));
		assertNotNull(register.getParcelableExtra("app"));

		// The registration id from the broadcast must be stored in PushSettings under
		// REGISTRATION_ID.
		broadcast("com.google.android.c2dm.intent.REGISTRATION", "registration_id", "REG-42");
		assertEquals("REG-42", PushSettings.get(app).getString(PushSettings.REGISTRATION_ID, null));

		broadcast("com.google.android.c2dm.intent.RECEIVE", "message", "A new book!");
		// Exactly one notification is expected. Its content text is the message, its small icon is
		// the drawable passed to register, and its tap targets Started.
		assertEquals(1, shadowOf(notifications()).getAllNotifications().size());
		final Notification n = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals("A new book!", shadowOf(n).getContentText());
		assertEquals(android.R.drawable.star_on, n.getSmallIcon().getResId());
		final PendingIntent tap = n.contentIntent;
		assertEquals(Started.class.getName(), shadowOf(tap).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void disabledPushUnregistersAndShowsNoNotification() {
		// With push disabled, through the variant of register that takes strings and a key, only
		// UNREGISTER is expected, yet the key is still stored.
		PushRegistrar.getInstance().register(app, "Emma", false, "push.account@mail.example", "SENDER_2", PushConfig.NOTIFICATION_TYPE, PushConfig.START_TYPE, "books", "KEY", "com.gi.pushlibrary.c2dm.C2DMReceiver");

		final Intent unregister = shadowOf(app).getNextStartedService();
		assertEquals("com.google.android.c2dm.intent.UNREGISTER", unregister.getAction());
		assertEquals("KEY", PushSettings.get(app).getString(PushSettings.APP_KEY, null));

		// A message that arrives after push was disabled must not post a notification.
		broadcast("com.google.android.c2dm.intent.RECEIVE", "message", "ignored");
		assertTrue(shadowOf(notifications()).getAllNotifications().isEmpty());
	}
}
