/*
 * Both methods build the same broadcast intent, with the action limited to this package, and use
 * id as the PendingIntent request code. Android matches PendingIntents by action, package and
 * request code but not by extras, so cancelAlarmTimer finds an alarm without knowing its extras.
 */
package com.cocos.game.notification;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.io.Serializable;
import java.util.Map;

/**
 * Exact alarms that broadcast an action to this app. An alarm is known by its action and id.
 */
public class AlarmTimerUtil {

    public static void setAlarmTimer(Context context, int id, long triggerAtMillis, String action, Map<String, Serializable> extras) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        for (Map.Entry<String, Serializable> entry : extras.entrySet()) {
            intent.putExtra(entry.getKey(), entry.getValue());
        }
        // With FLAG_UPDATE_CURRENT, setting the same action and id again replaces the extras and
        // the earlier alarm instead of adding a second one.
        PendingIntent pi = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // RTC_WAKEUP takes wall-clock milliseconds, as from System.currentTimeMillis, and
            // wakes the device; this variant also fires in Doze.
            alarmManager.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAtMillis, pi);
        } else {
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, triggerAtMillis, pi);
        }
    }

    public static void cancelAlarmTimer(Context context, String action, int id) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        // FLAG_NO_CREATE returns null when no such alarm exists, so cancelling an unknown alarm
        // does nothing.
        PendingIntent pi = PendingIntent.getBroadcast(context, id, intent, PendingIntent.FLAG_NO_CREATE | PendingIntent.FLAG_IMMUTABLE);
        if (pi != null) {
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(pi);
            pi.cancel();
        }
    }
}
