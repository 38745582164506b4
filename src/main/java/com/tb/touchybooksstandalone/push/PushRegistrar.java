/*
 * Saves the push settings to PushSettings' shared preferences. It then enables or disables the
 * receiver component and sends the C2DM registration or unregistration intent. Both register
 * overloads write the common keys through save, add their own keys to the same editor and commit.
 * Only after that do they call send, so the settings are committed before the request goes out.
 */
package com.tb.touchybooksstandalone.push;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import com.gi.pushlibrary.config.PushSettings;

/**
 * Registro de la aplicación en el servicio push (C2DM): guarda los ajustes que usará el receptor
 * y envía al servicio el intent de registro (o de baja)
 */
public class PushRegistrar {

	private static final PushRegistrar instance = new PushRegistrar();

	public static PushRegistrar getInstance() {
		return instance;
	}

	/**
	 * Variant that stores a category and an app key on top of the common settings.
	 */
	public void register(final Context context, final String appName, final boolean enabled, final String accountEmail, final String senderId, final PushSettings.NotificationType notificationType, final PushSettings.StartType startType, final String category, final String appKey, final String receiverClassName) {
		final SharedPreferences.Editor editor = save(context, appName, enabled, accountEmail, senderId, notificationType, startType);
		editor.putString(PushSettings.CATEGORY, category).putString(PushSettings.APP_KEY, appKey).commit();
		send(context, enabled, senderId, receiverClassName);
	}

	public void register(final Context context, final String appId, final boolean enabled, final String email, final String senderId, final PushSettings.NotificationType notificationType, final PushSettings.StartType startType, final int iconResId, final Class<?> activityClass, final String receiverClassName) {
		final SharedPreferences.Editor editor = save(context, appId, enabled, email, senderId, notificationType, startType);
		// Stores the activity's class name, or null when no class is given.
		editor.putInt(PushSettings.ICON, iconResId).putString(PushSettings.START_CLASS, activityClass != null ? activityClass.getName() : null).commit();
		send(context, enabled, senderId, receiverClassName);
	}

	/**
	 * Returns the editor uncommitted, so the caller can add its own keys in the same commit.
	 * notificationType and startType must be non-null, because their name() is what gets stored.
	 */
	private SharedPreferences.Editor save(final Context context, final String appName, final boolean enabled, final String email, final String senderId, final PushSettings.NotificationType notificationType, final PushSettings.StartType startType) {
		return PushSettings.get(context).edit()
				.putString(PushSettings.APP_NAME, appName)
				.putBoolean(PushSettings.ENABLED, enabled)
				.putString(PushSettings.EMAIL, email)
				.putString(PushSettings.SENDER_ID, senderId)
				.putString(PushSettings.NOTIFICATION_TYPE, notificationType.name())
				.putString(PushSettings.START_TYPE, startType.name());
	}

	/**
	 * Activa (o desactiva) el receptor y pide al servicio C2DM el registro (o la baja)
	 */
	private void send(final Context context, final boolean enabled, final String senderId, final String receiverClassName) {
		// DONT_KILL_APP keeps the app's process running while the component state changes.
		context.getPackageManager().setComponentEnabledSetting(new ComponentName(context, receiverClassName), enabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

		final Intent intent = new Intent(enabled ? "com.google.android.c2dm.intent.REGISTER" : "com.google.android.c2dm.intent.UNREGISTER");
		intent.setPackage("com.google.android.gsf");
		// C2DM identifies the requesting app through the "app" PendingIntent.
		intent.putExtra("app", PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		if (enabled) {
			// Unregistering needs no sender; only a registration names the sender account.
			intent.putExtra("sender", senderId);
		}
		context.startService(intent);
	}
}
