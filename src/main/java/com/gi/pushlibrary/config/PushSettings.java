package com.gi.pushlibrary.config;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Ajustes de las notificaciones push, guardados al registrar y leídos por el receptor
 */
public class PushSettings {

	/** Tipo de aviso que se crea al recibir un mensaje */
	public enum NotificationType {
		/**
		 * Compared by name() with stored strings, so renaming a constant stops stored settings
		 * from matching.
		 */
		Notification
	}

	/** Acción al pulsar el aviso */
	public enum StartType {
		/**
		 * Same here: matched by its name against the stored start type.
		 */
		Start_class
	}

	public static final String APP_NAME = "appName";
	public static final String ENABLED = "enabled";
	public static final String EMAIL = "email";
	public static final String SENDER_ID = "senderId";
	public static final String NOTIFICATION_TYPE = "notificationType";
	public static final String START_TYPE = "startType";
	public static final String CATEGORY = "category";
	public static final String APP_KEY = "appKey";
	public static final String ICON = "iconResId";
	public static final String START_CLASS = "startClass";
	public static final String REGISTRATION_ID = "registrationId";

	public static SharedPreferences get(final Context context) {
		// One private file shared by registration and the receiver; the key names above must not
		// change while values are stored.
		return context.getSharedPreferences("push_settings", Context.MODE_PRIVATE);
	}
}
