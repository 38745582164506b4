/*
 * Handles two C2DM broadcasts. A registration result is stored in, or removed from, the push
 * preferences. A received message becomes a system notification when those preferences enable push
 * and ask for the Notification type. The receiver only reads the start type, start class, app name
 * and icon preferences.
 */
package com.gi.pushlibrary.c2dm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.gi.androidutilities.utils.log.Logger;
import com.gi.pushlibrary.config.PushSettings;

/**
 * Receptor del servicio push (C2DM): guarda el id de registro y convierte cada mensaje en el
 * aviso que piden los ajustes de PushSettings
 */
public class C2DMReceiver extends BroadcastReceiver {

	public static final String TAG = C2DMReceiver.class.getSimpleName();

	@Override
	public void onReceive(final Context context, final Intent intent) {
		final SharedPreferences settings = PushSettings.get(context);

		if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
			final String registrationId = intent.getStringExtra("registration_id");
			if (registrationId != null) {
				settings.edit().putString(PushSettings.REGISTRATION_ID, registrationId).commit();
			} else {
				// A missing id means the registration failed, so the stored id is removed and the
				// error extra is logged.
				settings.edit().remove(PushSettings.REGISTRATION_ID).commit();
				Logger.log(TAG, "Registro: " + intent.getStringExtra("error"));
			}

		} else if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction()) && settings.getBoolean(PushSettings.ENABLED, false)) {
			// ENABLED defaults to false, so no message is shown until push is switched on, and any
			// other notification type is ignored.
			if (PushSettings.NotificationType.Notification.name().equals(settings.getString(PushSettings.NOTIFICATION_TYPE, null))) {
				notify(context, settings, intent.getStringExtra("message"));
			}
		}
	}

	private void notify(final Context context, final SharedPreferences settings, final String message) {
		Intent start = null;
		// Only the Start_class start type gives the notification a tap target: the stored class,
		// or else the app's launch intent.
		if (PushSettings.StartType.Start_class.name().equals(settings.getString(PushSettings.START_TYPE, null))) {
			final String startClass = settings.getString(PushSettings.START_CLASS, null);
			start = startClass != null ? new Intent().setClassName(context, startClass) : context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		}

		final NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		final Notification.Builder builder;
		// From Android O a notification needs a channel, and creating one with an existing id only
		// updates it.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			manager.createNotificationChannel(new NotificationChannel(TAG, settings.getString(PushSettings.APP_NAME, TAG), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, TAG);
		} else {
			builder = new Notification.Builder(context);
		}
		// An icon of 0 means none was stored, so the app's own icon is used.
		final int icon = settings.getInt(PushSettings.ICON, 0);
		builder.setSmallIcon(icon != 0 ? icon : context.getApplicationInfo().icon)
				.setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
				.setContentText(message)
				.setAutoCancel(true);
		if (start != null) {
			// A receiver's context has no task of its own, so the activity needs NEW_TASK.
			start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			builder.setContentIntent(PendingIntent.getActivity(context, 0, start, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
		}
		// The id is fixed (the tag's hash), so each message replaces the previous notification
		// instead of adding one.
		manager.notify(TAG.hashCode(), builder.build());
	}
}
