/*
 * Turns each alarm broadcast back into its NotifyObject, decoded from the KEY_NOTIFY extra, and
 * posts it through NotificationUtil.notifyByAlarmByReceiver with the receiver's context; payloads
 * that cannot be decoded are logged and dropped.
 */
package com.cocos.game.notification;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.cocos.game.LogUtil;
import com.cocos.game.Utils;

import java.io.IOException;

/**
 * Receives the "TIMER_ACTION" alarms that NotificationUtil.notifyByAlarm schedules and posts the
 * NotifyObject they carry.
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "AlarmReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d(TAG, "onReceive: " + intent);
        try {
            NotifyObject obj = NotifyObject.from(intent.getStringExtra("KEY_NOTIFY"));
            // Without a live activity NotificationUtil has no manager to post through.
            if (Utils.appActivity == null || Utils.appActivity.isDestroyed()) {
                NotificationUtil.mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            }
            NotificationUtil.notifyByAlarmByReceiver(context, obj);
        } catch (IOException | ClassNotFoundException e) {
            LogUtil.e(TAG, "onReceive error = " + e);
        }
    }
}
