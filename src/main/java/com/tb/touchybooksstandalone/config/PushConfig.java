package com.tb.touchybooksstandalone.config;

import com.gi.pushlibrary.config.PushSettings;

/**
 * This class configures the push notification feature.
 */
public class PushConfig {

    /**
     * This sets the action that your Push Notification should do.
     */
    public static final PushSettings.StartType START_TYPE = PushSettings.StartType.Start_class;

    /**
     * This sets the kind of Push Notification to create.
     */
    public static final PushSettings.NotificationType NOTIFICATION_TYPE = PushSettings.NotificationType.Notification;
}
