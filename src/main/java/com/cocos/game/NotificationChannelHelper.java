/*
 * Creates a notification channel; NotificationChannel exists only from API 26, so callers must
 * check Build.VERSION.SDK_INT first.
 */
package com.cocos.game;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.os.Build;

public class NotificationChannelHelper {
    @TargetApi(Build.VERSION_CODES.O)
    public static NotificationChannel createChannel(String id, String name, int importance) {
        return new NotificationChannel(id, name, importance);
    }
}
