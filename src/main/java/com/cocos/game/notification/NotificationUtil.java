/*
 * Posts, refreshes and cancels local notifications built from a NotifyObject, either at once or
 * through alarms scheduled with AlarmTimerUtil. The notification id and the SDK level pick the
 * channel, importance, sound, vibration and ongoing state. Each object is kept in a static map
 * under its type, which also serves as notification id, PendingIntent request code and alarm id.
 * The largest id used is stored in SharedPreferences so that clearAllNotifyMsg can cancel those
 * alarms later. initCdNotification keeps a builder in a static field so that updateNotification
 * can later change only the text. A separate heads-up path builds a high-importance notification
 * from JSON and times how long it stays shown.
 */
package com.cocos.game.notification;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.cocos.game.AppActivity;
import com.cocos.game.LogUtil;
import com.cocos.game.NotificationChannelHelper;
import com.cocos.game.Utils;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 本地 Notification 调用类
 */
public class NotificationUtil {
    private static final String TAG = "NotificationUtil";
    /**
     * Runtime permission name used by the Android 13 checks at the end of this class.
     */
    public static final String POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS";
    /**
     * Keyed by NotifyObject.type. It is created lazily by initNotify or notifyByAlarm, so it stays
     * null until one of them runs, and most readers check for null first.
     */
    public static Map<Integer, NotifyObject> notifyObjectMap;

    /**
     * Returns the cached mNotificationManager when one is set; otherwise it asks Utils.appActivity
     * for the service on every call without storing the result. It returns null when there is no
     * activity, and every caller in this class stops quietly on null.
     */
    public static NotificationManager getNotificationManager() {
        if (mNotificationManager != null) {
            return mNotificationManager;
        }

        if (Utils.appActivity == null) {
            return null;
        }

        AppActivity activity = Utils.appActivity;
        return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 隐藏训练通知Tips ID
     */
    public static final int TRAINING_HIDE_TIPS_ID = 1;
    /**
     * 倒计时通知Tips ID
     */
    public static final int TRAINING_COUNTDOWN_TIPS_ID = 2;
    /**
     * 开始计时通知Tips ID
     */
    public static final int TRAINING_TIMING_TIPS_ID = 3;
    /**
     * 训练时间结束通知Tips ID
     */
    public static final int TRAINING_SUCCESS_TIPS_ID = 4;
    /**
     * 抢占焦点(headsUp)提醒通知Tips ID
     */
    public static final int TRAINING_HEADSUP_TIPS_ID = 110;
    /**
     * 午餐提醒通知
     */
    public static final int CAT_LUNCH_TIPS_ID = 1001;
    /**
     * 晚餐提醒通知
     */
    public static final int CAT_DINNER_TIPS_ID = 1002;
    /**
     * 抢占焦点有效提醒时间戳
     */
    public static long headsUpNotifyTime;
    /**
     * Set by initHeadsUpNotifyParams and shown by notifyHeadsUpUseOtherApp, but only when its type
     * equals TRAINING_HEADSUP_TIPS_ID (110).
     */
    public static NotifyObject headsUpNotifyObject;
    //headsUp提醒最大有效时长(秒)
    public static final int HeadsUpReturnLimitSeconds = 20;

    /**
     * Remind types passed to handleSuccessNotifyEffect: 2 plays the sound, 3 vibrates, 4 does
     * both, and 1 or any other value does nothing. They are also appended to success channel ids,
     * so nid 4 with type 2 gives "my_channel_042".
     */
    public static final int RemindType_None = 1;
    public static final int RemindType_Ringtone = 2;
    public static final int RemindType_Vibrate = 3;
    public static final int RemindType_RAndV = 4;

    /**
     * Set by initCdNotification, which fills one field and nulls the other. updateNotification
     * tries mNotificationBuilder first, and both can be null if no builder has been made or a
     * builder getter returned null.
     */
    private static Notification.Builder mNotificationBuilder;
    private static NotificationCompat.Builder mBuilder;

    /**
     * Public and returned by getNotificationManager whenever it is non-null. onDestroy sets it
     * back to null.
     */
    public static NotificationManager mNotificationManager;

    /**
     * Holds the remind type of the latest success effect. It is assigned inline just before each
     * handleSuccessNotifyEffect call.
     */
    public static int remindType = RemindType_None;

    /**
     * Returns null both when nothing has been registered yet and when the id is not in the map.
     */
    public static NotifyObject getNotifyObject(int alertId) {
        if (notifyObjectMap == null) {
            return null;
        }
        return notifyObjectMap.get(alertId);
    }

    /**
     * Registers obj under its type, replacing any earlier object with that type, and posts it at
     * once. It then raises the stored largest alarm id if needed: with 4 stored and type 1001, the
     * stored value becomes 1001.
     */
    public static void initNotify(Context context, NotifyObject obj) {
        //记录通知对象,以type作为该通知的唯一ID
        //并立即发送通知
        if (notifyObjectMap == null) {
            notifyObjectMap = new HashMap<>();
        }
        if (notifyObjectMap.containsKey(obj.type)) {
            notifyObjectMap.remove(obj.type);
        }
        notifyObjectMap.put(obj.type, obj);
        // From here on, the type is the notification id, the PendingIntent request code and the
        // map key, so a second object with the same type replaces the first one's notification.
        obj.alertId = obj.type;
        // The current time passes notifyMsg's time > 0 guard. Posting happens before the
        // preference write, so a failed post still records the id.
        notifyMsg(context, obj, obj.alertId, System.currentTimeMillis());
        SharedPreferences sharedPreferences = context.getSharedPreferences("SHARE_PREFERENCE_NOTIFICATION", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Stores the largest id recorded since the last clear. clearAllNotifyMsg later cancels
        // alarm ids 1 through it.
        editor.putInt("KEY_MAX_ALARM_ID", Math.max(sharedPreferences.getInt("KEY_MAX_ALARM_ID", 0), obj.alertId));
        // commit writes synchronously, so the new largest id is on disk before this method
        // returns.
        editor.commit();
    }

    /**
     * Schedules obj instead of posting it. Every alarm for the object uses obj.alertId, which
     * equals its type, and the object is registered in the map just as initNotify does.
     */
    public static void notifyByAlarm(Context context, NotifyObject obj) {
        if (notifyObjectMap == null) {
            notifyObjectMap = new HashMap<>();
        }
        if (notifyObjectMap.containsKey(obj.type)) {
            notifyObjectMap.remove(obj.type);
        }
        notifyObjectMap.put(obj.type, obj);
        obj.alertId = obj.type;
        // When times is empty, firstTime is used if it is positive. Otherwise every positive entry
        // of times gets its own alarm and entries of 0 or below are skipped. With times empty and
        // firstTime 0, no alarm is set, but the id is still recorded below.
        if (obj.times.size() <= 0) {
            if (obj.firstTime > 0) {
                setAlertTimerNotify(obj, obj.firstTime, obj.alertId, context);
            }
        } else {
            for (Long time : obj.times) {
                if (time <= 0) {
                    continue;
                }
                setAlertTimerNotify(obj, time, obj.alertId, context);
            }
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("SHARE_PREFERENCE_NOTIFICATION", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // Recorded even when no alarm was scheduled, so clearAllNotifyMsg's cancel loop still
        // reaches this id.
        editor.putInt("KEY_MAX_ALARM_ID", Math.max(sharedPreferences.getInt("KEY_MAX_ALARM_ID", 0), obj.alertId));
        editor.commit();
    }

    /**
     * Posts an object straight away under the alertId it already carries. It neither touches the
     * map nor the stored largest id, and null arguments are ignored.
     */
    public static void notifyByAlarmByReceiver(Context context, NotifyObject obj) {
        if (context == null || obj == null) {
            return;
        }
        notifyMsg(context, obj, obj.alertId, System.currentTimeMillis());
    }

    /**
     * Builds and posts one notification under nid. It returns without posting when context or obj
     * is null, when no NotificationManager is available, or when time is 0 or below. The branch is
     * chosen first by SDK level (O and up with channels, M to N with NotificationCompat, below M
     * with the plain builder) and then by which id group nid belongs to.
     */
    private static void notifyMsg(Context context, NotifyObject obj, int nid, long time) {
        LogUtil.d(TAG, "notifyMsg = " + obj);
        if (context == null || obj == null) {
            return;
        }
        NotificationManager mNotifyMgr = getNotificationManager();
        if (null == mNotifyMgr) {
            return;
        }
        // Both callers in this class pass System.currentTimeMillis(), so this guard passes for
        // them.
        if (time <= 0) {
            return;
        }
        Intent intent = new Intent(context, obj.activityClass);
        // Blank strings such as "  " are skipped, so the activity sees no "param" extra rather
        // than an empty one.
        if (obj.param != null && obj.param.trim().length() > 0) {
            intent.putExtra("param", obj.param);
        }
        String content = obj.content;
        PendingIntent pi = null;
        int sdkInt = Build.VERSION.SDK_INT;
        // Android 12 and up require a mutability flag on PendingIntent, hence FLAG_IMMUTABLE
        // there. FLAG_UPDATE_CURRENT with request code nid makes a repost for the same id reuse
        // the PendingIntent and refresh its extras.
        if (sdkInt >= Build.VERSION_CODES.S) {
            pi = PendingIntent.getActivity(context, nid, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else {
            pi = PendingIntent.getActivity(context, nid, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }

        Notification notification = null;
        // In this branch, an id outside the three groups below leaves notification null, so
        // nothing is posted for it.
        if (sdkInt >= Build.VERSION_CODES.O) {
            LogUtil.d(TAG, "notifyMsg nid = " + nid);
            if (nid == NotificationUtil.TRAINING_HIDE_TIPS_ID) {
                // Produces "my_channel_01" for id 1. An empty channelName falls back to this id as
                // the channel's visible name.
                String channelId = "my_channel_0" + nid;
                Notification.Builder builder = new Notification.Builder(context, channelId);
                NotificationChannel channel = NotificationChannelHelper.createChannel(channelId, obj.channelName.isEmpty() ? channelId : obj.channelName, NotificationManager.IMPORTANCE_LOW);
                channel.enableLights(true);
                channel.setLightColor(Color.GREEN);
                // Channel vibration pattern in milliseconds, alternating off and on, starting with
                // a 100 ms delay.
                long vibrate[] = {100, 200, 300, 400, 500, 400, 300, 200, 400}; // Vibration pattern

                channel.enableVibration(true);
                channel.setVibrationPattern(vibrate);
                // Sound, vibration and lights belong to the channel on O and later. Once the
                // channel exists, repeating createNotificationChannel with the same id keeps these
                // settings and mainly updates the name.
                channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                        new AudioAttributes.Builder()
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                                .build());

                // The channel must be registered before notify, since a notification that names a
                // missing channel is not shown on O and later.
                mNotifyMgr.createNotificationChannel(channel);

                builder.setAutoCancel(true)
                        .setContentIntent(pi)
                        .setContentTitle(obj.title)
                        .setContentText(obj.content)
                        .setOngoing(false)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setWhen(System.currentTimeMillis());
                if (obj.subText != null && obj.subText.trim().length() > 0) {
                    builder.setSubText(obj.subText);
                }
                notification = builder.build();
            } else if (nid == NotificationUtil.TRAINING_COUNTDOWN_TIPS_ID
                    || nid == NotificationUtil.TRAINING_TIMING_TIPS_ID) {
                String channelId = "my_channel_0" + nid;
                Notification.Builder builder = new Notification.Builder(context, channelId);
                mNotifyMgr.createNotificationChannel(NotificationChannelHelper.createChannel(channelId, obj.channelName.isEmpty() ? channelId : obj.channelName, NotificationManager.IMPORTANCE_LOW));
                // Countdown and timing notifications are ongoing and not auto-cancelled, so they
                // stay until clearNotifyMsgById or another clear call removes them.
                builder.setAutoCancel(false)
                        .setContentIntent(pi)
                        .setContentTitle(obj.title)
                        .setContentText(obj.content)
                        .setOngoing(true)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setWhen(System.currentTimeMillis());
                if (obj.subText != null && obj.subText.trim().length() > 0) {
                    builder.setSubText(obj.subText);
                }
                notification = builder.build();
            } else if (nid == NotificationUtil.TRAINING_SUCCESS_TIPS_ID
                    || nid == NotificationUtil.TRAINING_HEADSUP_TIPS_ID
                    || nid == NotificationUtil.CAT_LUNCH_TIPS_ID
                    || nid == NotificationUtil.CAT_DINNER_TIPS_ID) {
                // Appending remindType gives each remind type its own channel. For example,
                // "my_channel_0" + 1001 + 4 becomes "my_channel_010014".
                String channelId = "my_channel_0" + nid + obj.remindType;
                Notification.Builder builder = new Notification.Builder(context, channelId);
                NotificationChannel successChannel = NotificationChannelHelper.createChannel(channelId, obj.channelName.isEmpty() ? channelId : obj.channelName, NotificationManager.IMPORTANCE_DEFAULT);
                successChannel.enableLights(true);
                successChannel.setLightColor(Color.GREEN);
                LogUtil.d(TAG, "notifyMsg obj.remindType = " + obj.remindType);
                // The sound or vibration fires here, before the offNotify check, so it plays even
                // when the visible notification is suppressed below.
                handleSuccessNotifyEffect(remindType = obj.remindType);

                // offNotify is a Boolean where null means false. When it is true, the method
                // returns before the channel is created and before anything is posted.
                if (obj.offNotify != null && obj.offNotify) {
                    return;
                }
                mNotifyMgr.createNotificationChannel(successChannel);
                builder.setAutoCancel(true)
                        .setContentIntent(pi)
                        .setContentTitle(obj.title)
                        .setContentText(obj.content)
                        .setOngoing(false)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setWhen(System.currentTimeMillis());
                if (obj.subText != null && obj.subText.trim().length() > 0) {
                    builder.setSubText(obj.subText);
                }
                notification = builder.build();
            }
        } else if (sdkInt >= Build.VERSION_CODES.M) {
            // Below O the channel id given to NotificationCompat is ignored, so sound, vibration
            // and lights are set on each notification instead.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "my_channel_0" + nid);
            if (nid == NotificationUtil.TRAINING_HIDE_TIPS_ID) {
                final long[] vibrate = {100, 200, 300, 400, 500, 400, 300, 200, 400};
                // setLights(GREEN, 3000, 3000) asks for 3 s on and 3 s off. Whether the LED blinks
                // depends on the device.
                builder.setContentTitle(obj.title).setContentText(content).setSmallIcon(R.mipmap.ic_launcher).setContentIntent(pi).setAutoCancel(true).setOngoing(false).setWhen(System.currentTimeMillis())
                        .setVibrate(vibrate)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setLights(Color.GREEN, 3000, 3000);
            } else if (nid == NotificationUtil.TRAINING_COUNTDOWN_TIPS_ID
                    || nid == NotificationUtil.TRAINING_TIMING_TIPS_ID) {
                builder.setContentTitle(obj.title).setContentText(content).setSmallIcon(R.mipmap.ic_launcher).setContentIntent(pi).setAutoCancel(false).setOngoing(true).setWhen(System.currentTimeMillis());
            } else if (nid == NotificationUtil.TRAINING_SUCCESS_TIPS_ID
                    || nid == NotificationUtil.CAT_LUNCH_TIPS_ID
                    || nid == NotificationUtil.CAT_DINNER_TIPS_ID) {
                builder.setContentTitle(obj.title).setContentText(content).setSmallIcon(R.mipmap.ic_launcher).setContentIntent(pi).setAutoCancel(true).setOngoing(false).setWhen(System.currentTimeMillis())
                        .setLights(Color.GREEN, 3000, 3000);
                // In this branch the effect also runs before offNotify is checked. Id 110 is not
                // in this group, so it gets no success effect below O.
                handleSuccessNotifyEffect(remindType = obj.remindType);
            }
            // Unlike the O branch, this check covers every id, including the ongoing countdown
            // ones.
            if (obj.offNotify != null && obj.offNotify) {
                return;
            }
            if (obj.subText != null && obj.subText.trim().length() > 0) {
                builder.setSubText(obj.subText);
            }
            notification = builder.build();
        } else if (sdkInt <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            Notification.Builder builder = new Notification.Builder(context);
            if (nid == NotificationUtil.TRAINING_HIDE_TIPS_ID) {
                long vibrate[] = {100, 200, 300, 400, 500, 400, 300, 200, 400}; // Vibration pattern
                builder.setAutoCancel(true)
                        .setContentIntent(pi)
                        .setContentTitle(obj.title)
                        .setContentText(obj.content)
                        .setOngoing(false)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setWhen(System.currentTimeMillis())
                        .setVibrate(vibrate)
                        .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                        .setLights(Color.GREEN, 3000, 3000);
            } else if (nid == NotificationUtil.TRAINING_COUNTDOWN_TIPS_ID
                    || nid == NotificationUtil.TRAINING_TIMING_TIPS_ID) {
                builder.setAutoCancel(false)
                        .setContentIntent(pi)
                        .setContentTitle(obj.title)
                        .setContentText(obj.content)
                        .setOngoing(true)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setWhen(System.currentTimeMillis());
            } else if (nid == NotificationUtil.TRAINING_SUCCESS_TIPS_ID
                    || nid == NotificationUtil.CAT_LUNCH_TIPS_ID
                    || nid == NotificationUtil.CAT_DINNER_TIPS_ID) {
                builder.setAutoCancel(true)
                        .setContentIntent(pi)
                        .setContentTitle(obj.title)
                        .setContentText(obj.content)
                        .setOngoing(false)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setWhen(System.currentTimeMillis())
                        .setLights(Color.GREEN, 3000, 3000);
                handleSuccessNotifyEffect(remindType = obj.remindType);
            }
            if (obj.offNotify != null && obj.offNotify) {
                return;
            }
            if (obj.subText != null && obj.subText.trim().length() > 0) {
                builder.setSubText(obj.subText);
            }
            notification = builder.build();
        }
        LogUtil.d(TAG, "notifyMsg notification = " + notification);
        // A later notify with the same nid replaces the notification already shown under that id.
        if (notification != null) {
            mNotifyMgr.notify(nid, notification);
        }
    }

    /**
     * Packs the id and the serialized object into the extras map and asks AlarmTimerUtil to fire
     * "TIMER_ACTION" at triggerTime under request id nid. If serialization throws IOException, the
     * error is logged and no alarm is set.
     */
    private static void setAlertTimerNotify(NotifyObject obj, Long triggerTime, int nid, Context context) {
        try {
            Map<String, Serializable> map = new HashMap<>();
            map.put("KEY_NOTIFY_ID", nid);
            map.put("KEY_NOTIFY", NotifyObject.to(obj));
            AlarmTimerUtil.setAlarmTimer(context, nid, triggerTime, "TIMER_ACTION", map);
        } catch (IOException e) {
            LogUtil.e(TAG, "setAlertTimerNotify error = " + e);
            e.printStackTrace();
        }
    }

    /**
     * Uses Utils.appActivity as the context. If it is null, the preference read inside
     * clearAllNotifyMsg throws after the map is cleared, and the alarm loop is skipped.
     */
    public static void clearAllNotification() {
        clearAllNotifyMsg(Utils.appActivity);
    }

    /**
     * Stops the service, removes all app notifications, forgets tracked objects and cancels
     * recorded alarms. An exception is logged and skips the remaining steps.
     */
    public static void clearAllNotifyMsg(Context context) {
        try {
            if (Utils.myService != null) {
                Utils.myService.stopForeService();
            }

            //取消当前所有的notification
            NotificationManager mgr = getNotificationManager();
            if (null != mgr) {
                mgr.cancelAll();
            }
            if (notifyObjectMap != null) {
                notifyObjectMap.clear();
            }
            SharedPreferences sharedPreferences = context.getSharedPreferences("SHARE_PREFERENCE_NOTIFICATION", Context.MODE_PRIVATE);
            int maxAlarmId = sharedPreferences.getInt("KEY_MAX_ALARM_ID", 0);
            // Cancels alarm ids 1 up to the stored largest id; 1002 also cancels 110 and 1001. The
            // key is then removed, so the next clear starts from 0 unless new alarms are recorded.
            for (int i = 1; i <= maxAlarmId; i++) {
                AlarmTimerUtil.cancelAlarmTimer(context, "TIMER_ACTION", i);
            }
            // apply writes in the background; removing the key resets the next clear's range to
            // start from 0.
            sharedPreferences.edit().remove("KEY_MAX_ALARM_ID").apply();
        } catch (Exception err) {
            LogUtil.e(TAG, "取消通知失败", err);
        }
    }

    /**
     * Removes one shown notification and its tracked object but leaves any scheduled alarm for
     * that id. For ids 2 and 3 the foreground service is stopped first.
     */
    public static void clearNotifyMsgById(int alertId) {
        try {
            LogUtil.d(TAG, "clearNotifyMsgById");
            LogUtil.d(TAG, "clearNotifyMsgById alertId = " + alertId);

            if (alertId == NotificationUtil.TRAINING_COUNTDOWN_TIPS_ID || alertId == NotificationUtil.TRAINING_TIMING_TIPS_ID) {
                if (Utils.myService != null) {
                    Utils.myService.stopForeService();
                }
            }
            NotificationManager mgr = getNotificationManager();
            if (null != mgr) {
                mgr.cancel(alertId);
            }
            if (notifyObjectMap != null) {
                notifyObjectMap.remove(alertId);
            }
        } catch (Exception err) {
            LogUtil.e(TAG, "取消单个通知失败" + err);
        }
    }

    /**
     * Does the same as clearNotifyMsgById and also cancels the "TIMER_ACTION" alarm for the id. It
     * uses Utils.appActivity as the context, whereas clearAllNotifyMsg uses the context it is
     * given.
     */
    public static void clearNotifyMsgAndAlarmById(int alertId) {
        try {
            LogUtil.d(TAG, "clearNotifyMsgAndAlarmById");
            LogUtil.d(TAG, "clearNotifyMsgAndAlarmById alertId = " + alertId);

            if (alertId == NotificationUtil.TRAINING_COUNTDOWN_TIPS_ID || alertId == NotificationUtil.TRAINING_TIMING_TIPS_ID) {
                if (Utils.myService != null) {
                    Utils.myService.stopForeService();
                }
            }

            NotificationManager mgr = getNotificationManager();
            if (null != mgr) {
                mgr.cancel(alertId);
            }
            if (notifyObjectMap != null) {
                notifyObjectMap.remove(alertId);
            }
            // Cancels only the alarm whose id equals alertId. Other ids recorded in preferences
            // stay scheduled.
            AlarmTimerUtil.cancelAlarmTimer(Utils.appActivity, "TIMER_ACTION", alertId);
        } catch (Exception err) {
            LogUtil.e(TAG, "取消单个通知和alarm失败" + err);
        }
    }

    /**
     * Rewrites the content of a registered object, builds a fresh builder for the current SDK and
     * posts it. The builder is kept so updateNotification can change the text later. For example,
     * nid 2 with content "00:59" on O yields an ongoing, low-importance notification on
     * "my_channel_02".
     */
    public static void initCdNotification(int nid, String content) {
        try {
            // If neither initNotify nor notifyByAlarm has run, the map is null and this throws.
            // The catch below logs it, and the stored builders stay as they were.
            NotifyObject obj = notifyObjectMap.get(nid);
            if (obj == null) {
                // An unknown nid returns here, so updateNotification keeps refreshing whichever
                // builder was stored before.
                return;
            }

            // Changes the object held in the map, so later posts of the same object show this text
            // too.
            obj.content = content;
            AppActivity context = Utils.appActivity;

            if (context == null) {
                return;
            }
            NotificationManager mgr = getNotificationManager();
            if (null == mgr) {
                return;
            }
            long when = System.currentTimeMillis();
            if (when <= 0) {
                return;
            }
            Intent intent = new Intent(Utils.appActivity, obj.activityClass);
            if (obj.param != null && obj.param.trim().length() > 0) {
                intent.putExtra("param", obj.param);
            }
            PendingIntent pi = null;
            int sdkInt = Build.VERSION.SDK_INT;
            if (sdkInt >= Build.VERSION_CODES.S) {
                // Uses the same request code and flags as notifyMsg, so it refers to the same
                // PendingIntent and refreshes its extras.
                pi = PendingIntent.getActivity(context, obj.alertId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pi = PendingIntent.getActivity(context, obj.alertId, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // Exactly one builder field is filled and the other cleared, so updateNotification
            // uses the builder that matches this SDK level.
            if (sdkInt >= Build.VERSION_CODES.O) {
                mNotificationBuilder = getAndroidONotificationBuilder(context, obj, obj.alertId, pi);
                mBuilder = null;
                updateNotificationByNotificationBuilder(mNotificationBuilder, obj.alertId, obj.content);
            } else if (sdkInt >= Build.VERSION_CODES.M) {
                mBuilder = getAndroidMNotificationBuilder(context, obj, obj.alertId, pi);
                mNotificationBuilder = null;
                updateNotificationBuilder(mBuilder, obj.alertId, obj.content);
            } else {
                mNotificationBuilder = getLowVersionNotificationBuilder(context, obj, obj.alertId, pi);
                mBuilder = null;
                updateNotificationByNotificationBuilder(mNotificationBuilder, obj.alertId, obj.content);
            }
        } catch (Exception err) {
            LogUtil.e(TAG, "updateNotification失败" + err);
        }
    }

    /**
     * Changes only the content text on the stored builder and reposts it under nid; it does
     * nothing when neither builder is set. The builder's setWhen time from creation is kept, so
     * the shown timestamp does not move. The elapsed time is only logged.
     */
    public static void updateNotification(int nid, String content) {
        long serverTimeMills = System.currentTimeMillis();

        if (mNotificationBuilder != null) {
            updateNotificationByNotificationBuilder(mNotificationBuilder, nid, content);
        } else if (mBuilder != null) {
            updateNotificationBuilder(mBuilder, nid, content);
        }
        Log.d(TAG, "updateNotification spent time: " + (System.currentTimeMillis() - serverTimeMills));
    }

    /**
     * Reposting under the same nid replaces the shown notification in place.
     */
    private static void updateNotificationByNotificationBuilder(Notification.Builder builder, int nid, String content) {
        NotificationManager mgr = getNotificationManager();
        if (null == mgr) {
            return;
        }
        builder.setContentText(content);
        Notification notification = builder.build();
        mgr.notify(nid, notification);
    }

    /**
     * Works like updateNotificationByNotificationBuilder, but for the NotificationCompat builder
     * used between M and N.
     */
    private static void updateNotificationBuilder(NotificationCompat.Builder builder, int nid, String content) {
        NotificationManager mgr = getNotificationManager();
        if (null == mgr) {
            return;
        }
        builder.setContentText(content);
        Notification notification = builder.build();
        mgr.notify(nid, notification);
    }

    /**
     * Follows notifyMsg's O branch but returns the builder without posting it. It returns null
     * when the manager is missing, when a success id has offNotify true, or when nid matches no
     * group. The channel is registered here, and for success ids the sound or vibration plays
     * while building.
     */
    @TargetApi(Build.VERSION_CODES.O)
    public static Notification.Builder getAndroidONotificationBuilder(Context context, NotifyObject obj, int nid, PendingIntent pi) {

        Notification.Builder builder = null;
        NotificationManager mNotifyMgr = getNotificationManager();

        if (null == mNotifyMgr) {
            LogUtil.e(TAG, "getNotificationBuilder mNotifyMgr null");
            return null;
        }

        LogUtil.d(TAG, "notifyMsg nid = " + nid);
        if (nid == NotificationUtil.TRAINING_COUNTDOWN_TIPS_ID
                || nid == NotificationUtil.TRAINING_TIMING_TIPS_ID) {
            String channelId = "my_channel_0" + nid;
            builder = new Notification.Builder(context, channelId);
            mNotifyMgr.createNotificationChannel(NotificationChannelHelper.createChannel(channelId, obj.channelName.isEmpty() ? channelId : obj.channelName, NotificationManager.IMPORTANCE_LOW));
            builder.setAutoCancel(false)
                    .setContentIntent(pi)
                    .setContentTitle(obj.title)
                    .setContentText(obj.content)
                    .setOngoing(true)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setWhen(System.currentTimeMillis());
            if (obj.subText != null && obj.subText.trim().length() > 0) {
                builder.setSubText(obj.subText);
            }
        } else if (nid == NotificationUtil.TRAINING_SUCCESS_TIPS_ID
                || nid == NotificationUtil.TRAINING_HEADSUP_TIPS_ID
                || nid == NotificationUtil.CAT_LUNCH_TIPS_ID
                || nid == NotificationUtil.CAT_DINNER_TIPS_ID) {
            String channelId = "my_channel_0" + nid + obj.remindType;
            builder = new Notification.Builder(context, channelId);
            NotificationChannel successChannel = NotificationChannelHelper.createChannel(channelId, obj.channelName.isEmpty() ? channelId : obj.channelName, NotificationManager.IMPORTANCE_DEFAULT);
            successChannel.enableLights(true);
            successChannel.setLightColor(Color.GREEN);
            LogUtil.d(TAG, "notifyMsg obj.remindType = " + obj.remindType);
            // The effect fires even if offNotify makes this method return null just below.
            handleSuccessNotifyEffect(remindType = obj.remindType);

            if (obj.offNotify == null || !obj.offNotify) {
                mNotifyMgr.createNotificationChannel(successChannel);
                builder.setAutoCancel(true)
                        .setContentIntent(pi)
                        .setContentTitle(obj.title)
                        .setContentText(obj.content)
                        .setOngoing(false)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setWhen(System.currentTimeMillis());
                if (obj.subText != null && obj.subText.trim().length() > 0) {
                    builder.setSubText(obj.subText);
                }
            } else {
                // A null builder sent back to initCdNotification makes its later build call throw,
                // and that is logged by its catch.
                return null;
            }
        } else if (nid == NotificationUtil.TRAINING_HIDE_TIPS_ID) {
            String channelId = "my_channel_0" + nid;
            builder = new Notification.Builder(context, channelId);
            NotificationChannel channel = NotificationChannelHelper.createChannel(channelId, obj.channelName.isEmpty() ? channelId : obj.channelName, NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            long vibrate[] = {100, 200, 300, 400, 500, 400, 300, 200, 400}; // Vibration pattern

            channel.enableVibration(true);
            channel.setVibrationPattern(vibrate);
            channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                    new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build());

            mNotifyMgr.createNotificationChannel(channel);

            builder.setAutoCancel(true)
                    .setContentIntent(pi)
                    .setContentTitle(obj.title)
                    .setContentText(obj.content)
                    .setOngoing(false)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setWhen(System.currentTimeMillis());
            if (obj.subText != null && obj.subText.trim().length() > 0) {
                builder.setSubText(obj.subText);
            }
        }

        return builder;
    }

    /**
     * Follows notifyMsg's M branch but returns the builder. It returns null for any id outside the
     * three groups, including 110, and for any id whose offNotify is true.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public static NotificationCompat.Builder getAndroidMNotificationBuilder(Context context, NotifyObject obj, int nid, PendingIntent pi) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "my_channel_0" + nid);

        if (nid == NotificationUtil.TRAINING_COUNTDOWN_TIPS_ID
                || nid == NotificationUtil.TRAINING_TIMING_TIPS_ID) {
            builder.setContentTitle(obj.title).setContentText(obj.content).setSmallIcon(R.mipmap.ic_launcher).setContentIntent(pi).setAutoCancel(false).setOngoing(true).setWhen(System.currentTimeMillis());
        } else if (nid == NotificationUtil.TRAINING_SUCCESS_TIPS_ID
                || nid == NotificationUtil.CAT_LUNCH_TIPS_ID
                || nid == NotificationUtil.CAT_DINNER_TIPS_ID) {
            // The success effect runs before the offNotify check, so it plays even when null is
            // returned.
            remindType = obj.remindType;
            handleSuccessNotifyEffect(remindType);
            builder.setContentTitle(obj.title).setContentText(obj.content).setSmallIcon(R.mipmap.ic_launcher).setContentIntent(pi).setAutoCancel(true).setOngoing(false).setWhen(System.currentTimeMillis())
                    .setLights(Color.GREEN, 3000, 3000);
        } else if (nid == NotificationUtil.TRAINING_HIDE_TIPS_ID) {
            final long[] vibrate = {100, 200, 300, 400, 500, 400, 300, 200, 400};
            builder.setContentTitle(obj.title).setContentText(obj.content).setSmallIcon(R.mipmap.ic_launcher).setContentIntent(pi).setAutoCancel(true).setOngoing(false).setWhen(System.currentTimeMillis())
                    .setVibrate(vibrate)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setLights(Color.GREEN, 3000, 3000);
        } else {
            return null;
        }
        if (obj.offNotify != null && obj.offNotify) {
            return null;
        }
        if (obj.subText != null && obj.subText.trim().length() > 0) {
            builder.setSubText(obj.subText);
        }
        return builder;
    }

    /**
     * Follows notifyMsg's pre-M branch. initCdNotification uses it for every level below M.
     */
    public static Notification.Builder getLowVersionNotificationBuilder(Context context, NotifyObject obj, int nid, PendingIntent pi) {
        Notification.Builder builder = new Notification.Builder(context);

        if (nid == NotificationUtil.TRAINING_COUNTDOWN_TIPS_ID
                || nid == NotificationUtil.TRAINING_TIMING_TIPS_ID) {
            builder.setAutoCancel(false)
                    .setContentIntent(pi)
                    .setContentTitle(obj.title)
                    .setContentText(obj.content)
                    .setOngoing(true)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setWhen(System.currentTimeMillis());
        } else if (nid == NotificationUtil.TRAINING_SUCCESS_TIPS_ID
                || nid == NotificationUtil.CAT_LUNCH_TIPS_ID
                || nid == NotificationUtil.CAT_DINNER_TIPS_ID) {
            builder.setAutoCancel(true)
                    .setContentIntent(pi)
                    .setContentTitle(obj.title)
                    .setContentText(obj.content)
                    .setOngoing(false)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setWhen(System.currentTimeMillis())
                    .setLights(Color.GREEN, 3000, 3000);
            // The effect fires here, before offNotify can turn the result into null.
            handleSuccessNotifyEffect(remindType = obj.remindType);
        } else if (nid == NotificationUtil.TRAINING_HIDE_TIPS_ID) {
            long vibrate[] = {100, 200, 300, 400, 500, 400, 300, 200, 400}; // Vibration pattern
            builder.setAutoCancel(true)
                    .setContentIntent(pi)
                    .setContentTitle(obj.title)
                    .setContentText(obj.content)
                    .setOngoing(false)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setWhen(System.currentTimeMillis())
                    .setVibrate(vibrate)
                    .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                    .setLights(Color.GREEN, 3000, 3000);
        } else {
            return null;
        }
        if (obj.offNotify != null && obj.offNotify) {
            return null;
        }
        if (obj.subText != null && obj.subText.trim().length() > 0) {
            builder.setSubText(obj.subText);
        }
        return builder;
    }

    /**
     * 成功提醒通知
     * 这里也可处理其他需要成功通知的
     */
    private static void handleSuccessNotifyEffect(int earType) {
        // Vibration and sound are started straight away rather than through a channel, so they
        // happen whether or not a notification is posted.
        switch (earType) {
            case RemindType_Ringtone:
                playSound();
                return;
            case RemindType_Vibrate:
                // Passes 1 to Utils.startVibrate as-is; this file does not show what it controls.
                Utils.startVibrate(1);
                return;
            case RemindType_RAndV:
                Utils.startVibrate(1);
                playSound();
                return;
            default:
                return;
        }
    }

    /**
     * Shows the heads-up notification once per cycle on Android 10 and later. A nonzero
     * headsUpNotifyTime blocks repeats until checkHeadsUpAlarmSuccess resets it. The timestamp is
     * set before the object check, so without a type-110 object nothing is shown, yet the guard
     * stays set.
     */
    @TargetApi(Build.VERSION_CODES.Q)
    public static void notifyHeadsUpUseOtherApp() {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < Build.VERSION_CODES.Q) {
            return;
        }
        if (headsUpNotifyTime != 0) {
            return;
        }
        headsUpNotifyTime = System.currentTimeMillis();
        LogUtil.d(TAG, "headsUpNotifyTime = " + headsUpNotifyTime);
        if (headsUpNotifyObject != null && headsUpNotifyObject.type == TRAINING_HEADSUP_TIPS_ID) {
            AppActivity context = Utils.appActivity;
            Intent intent = new Intent(Utils.appActivity, headsUpNotifyObject.activityClass);
            if (headsUpNotifyObject.param != null && headsUpNotifyObject.param.trim().length() > 0) {
                intent.putExtra("param", headsUpNotifyObject.param);
            }

            PendingIntent pi = null;
            if (sdkInt >= Build.VERSION_CODES.S) {
                pi = PendingIntent.getActivity(context, headsUpNotifyObject.type, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pi = PendingIntent.getActivity(context, headsUpNotifyObject.type, intent,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }

            NotificationManager mNotifyMgr = getNotificationManager();

            if (null == mNotifyMgr) {
                LogUtil.e(TAG, "notifyHeadsUpUseOtherApp NotificationManager err");
                return;
            }
            // Unlike notifyMsg's "my_channel_0" prefix, this gives "my_channel_110", the same id
            // updateFocusPopupChannelInfo uses.
            String channelId = "my_channel_" + headsUpNotifyObject.type;
            Notification.Builder builder = new Notification.Builder(context, channelId);
            NotificationChannel channel = NotificationChannelHelper.createChannel(channelId, headsUpNotifyObject.channelName.isEmpty() ? channelId : headsUpNotifyObject.channelName, NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            // Waits 1000 ms, vibrates 1000 ms, pauses 2000 ms and then vibrates 50 ms.
            long vibrate[] = {1000, 1000, 2000, 50}; // Vibration pattern
            channel.enableVibration(true);
            channel.setVibrationPattern(vibrate);
            channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                    new AudioAttributes.Builder()
                            .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                            .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                            .build());

            mNotifyMgr.createNotificationChannel(channel);
            // Ongoing and not auto-cancelled, so it stays until cancelHeadsUpUseOtherApp clears id
            // 110.
            builder.setAutoCancel(false)
                    .setContentIntent(pi)
                    .setContentTitle(headsUpNotifyObject.title)
                    .setContentText(headsUpNotifyObject.content)
                    .setOngoing(true)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setWhen(System.currentTimeMillis());
            if (headsUpNotifyObject.subText != null && headsUpNotifyObject.subText.trim().length() > 0) {
                builder.setSubText(headsUpNotifyObject.subText);
            }
            Notification notification = builder.build();
            LogUtil.d(TAG, "notifyMsg notification = " + notification);
            if (notification != null) {
                mNotifyMgr.notify(headsUpNotifyObject.type, notification);
            }
        }
    }

    /**
     * Removes notification 110 and then runs checkHeadsUpAlarmSuccess, which leaves
     * headsUpNotifyTime at 0 afterwards. Because 110 is neither 2 nor 3, clearNotifyMsgById does
     * not stop the service here.
     */
    @TargetApi(Build.VERSION_CODES.Q)
    public static void cancelHeadsUpUseOtherApp() {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < Build.VERSION_CODES.Q) {
            return;
        }
        //清除显示的headsUp通知
        clearNotifyMsgById(TRAINING_HEADSUP_TIPS_ID);
        //检查当前Alarm是否触发成功
        if (checkHeadsUpAlarmSuccess()) {
            headsUpNotifyTime = 0;
        }
    }

    /**
     * Returns true when no timestamp is set. Otherwise it returns whether whole seconds since the
     * timestamp are 20 or fewer. Integer division truncates: 20999 ms gives 20 and true, while
     * 21000 ms gives 21 and false.
     */
    public static boolean checkHeadsUpAlarmSuccess() {
        if (headsUpNotifyTime == 0) {
            return true;
        }
        long duration = System.currentTimeMillis() - headsUpNotifyTime;
        long durationSeconds = duration / 1000;
        //只要存在的时间戳比较大,表示Alarm没有成功
        boolean result = durationSeconds <= HeadsUpReturnLimitSeconds;
        LogUtil.d(TAG, "checkHeadsUpAlarmSuccess result = " + result);

        // Resets the timestamp on each call where it was set, so a second call in a row returns
        // true and notifyHeadsUpUseOtherApp can fire again.
        headsUpNotifyTime = 0;
        return result;
    }

    /**
     * Parses JSON into a NotifyObject and copies selected fields into a new heads-up object.
     * firstTime becomes now plus delaySeconds times 1000, so a delay of 30 gives now + 30000 ms.
     * The activity is fixed to AppActivity with an empty param.
     */
    public static void initHeadsUpNotifyParams(String notifyParams) {
        LogUtil.d(TAG, "initHeadsUpNotifyParams notifyParams = " + notifyParams);
        try {
            Gson gson = new Gson();
            // If parsing throws, the catch logs it and the earlier headsUpNotifyObject is kept,
            // since it is only replaced on the next line.
            NotifyObject obj = gson.fromJson(notifyParams, NotifyObject.class);
            long currentTime = System.currentTimeMillis();
            headsUpNotifyObject = new NotifyObject();
            headsUpNotifyObject.type = obj.type;
            headsUpNotifyObject.title = obj.title;
            headsUpNotifyObject.subText = obj.subText;
            headsUpNotifyObject.content = obj.content;
            headsUpNotifyObject.firstTime = currentTime + obj.delaySeconds * 1000;
            //写死
            headsUpNotifyObject.activityClass = AppActivity.class;
            headsUpNotifyObject.param = "";
            headsUpNotifyObject.channelName = obj.channelName;
            LogUtil.d(TAG, "initHeadsUpNotifyParams obj = " + headsUpNotifyObject);
        } catch (Exception e) {
            LogUtil.e("initHeadsUpNotifyParams err:" + e);
        }
    }

    // 最后要释放资源
    public static void onDestroy() {
        // We don't need this reference anymore.
        mNotificationManager = null;
    }

    /**
     * Holds one player shared by all playSound calls. It is created lazily and released and nulled
     * by its completion listener.
     */
    private static MediaPlayer mediaPlayer = null;

    // 独立开一个接口播放音乐
    private static void playSound() {
        try {
            Uri soundRes =
                    Uri.parse("android.resource://"
                            + Utils.appActivity.getPackageName() + "/" + R.raw.notify_sound);
            // A player left from an earlier, unfinished call is reused as is, and its data source
            // is not set again.
            if (mediaPlayer == null) {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(Utils.appActivity, soundRes);
            }

            mediaPlayer.prepare();
            // 播放结束之后把资源释放掉
            mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

                @Override
                public void onCompletion(MediaPlayer mMediaPlayer) {
                    mediaPlayer.stop();
                    mediaPlayer.release();
                    mediaPlayer = null;
                }
            });

            mediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 跳转到app通知设置界面
     */
    public static void enableNotification(Context context) {
        // Opens the app's notification settings. The "app_package" and "app_uid" extras cover
        // older systems that read those keys. If startActivity throws, it falls back to the app
        // details screen, and any exception from that fallback goes to the caller.
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
            intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.getPackageName());
            intent.putExtra(Settings.EXTRA_CHANNEL_ID, context.getApplicationInfo().uid);

            //for Android 5-7
            intent.putExtra("app_package", context.getPackageName());
            intent.putExtra("app_uid", context.getApplicationInfo().uid);

            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", context.getPackageName(), null));
            context.startActivity(intent);
        }
    }

    /**
     * Recreates "my_channel_0" + index as a high-importance channel with red light and a long
     * vibration; index 2 gives "my_channel_02". The heads-up id keeps its own "my_channel_110".
     */
    private static void updateFocusPopupChannelInfo(String channelInfo, int index, NotificationManager mgr) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        // Index 110 gets "my_channel_110"; any other index, such as 3, gets "my_channel_03".
        NotificationChannel channel = NotificationChannelHelper.createChannel((index == TRAINING_HEADSUP_TIPS_ID ? "my_channel_" : "my_channel_0") + index, channelInfo, NotificationManager.IMPORTANCE_HIGH);
        channel.enableLights(true);
        channel.setLightColor(Color.RED);
        long vibrate[] = {1000, 1000, 2000, 50}; // Vibration pattern
        channel.enableVibration(true);
        channel.setVibrationPattern(vibrate);
        channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build());

        mgr.createNotificationChannel(channel);
    }

    /**
     * Registers a low-importance channel with the same id as notifyMsg's countdown and timing
     * channel, so the name given here is the one users see for it.
     */
    private static void updateStartFocusChannelInfo(String channelInfo, int index, NotificationManager mgr) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        mgr.createNotificationChannel(NotificationChannelHelper.createChannel("my_channel_0" + index, channelInfo, NotificationManager.IMPORTANCE_LOW));
    }

    /**
     * Its id has no remind-type suffix, while notifyMsg posts success ids to ids such as
     * "my_channel_042", so this "my_channel_04" is a separate channel.
     */
    private static void updateSuccessFocusChannelInfo(String channelInfo, int index, NotificationManager mgr) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationChannel channel = NotificationChannelHelper.createChannel("my_channel_0" + index, channelInfo, NotificationManager.IMPORTANCE_DEFAULT);
        channel.enableLights(true);
        channel.setLightColor(Color.GREEN);
        mgr.createNotificationChannel(channel);
    }

    /**
     * Uses the same light, vibration and sound settings that notifyMsg gives the id 1 channel.
     */
    private static void updateNoticeChannelInfo(String channelInfo, int index, NotificationManager mgr) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        NotificationChannel channel = NotificationChannelHelper.createChannel("my_channel_0" + index, channelInfo, NotificationManager.IMPORTANCE_LOW);
        channel.enableLights(true);
        channel.setLightColor(Color.GREEN);
        long vibrate[] = {100, 200, 300, 400, 500, 400, 300, 200, 400}; // Vibration pattern
        channel.enableVibration(true);
        channel.setVibrationPattern(vibrate);
        channel.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION),
                new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build());
        mgr.createNotificationChannel(channel);
    }

    /**
     * Sends one channel name to the channel setters for its id. Ids 2 and 3 go through two setters
     * and 4, 1001 and 1002 through three, all on the same channel id. Ids outside these groups are
     * ignored.
     */
    private static void updateChannelInfo(String channelInfo, int index, NotificationManager mgr) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        switch (index) {
            case NotificationUtil.TRAINING_HIDE_TIPS_ID:
                updateNoticeChannelInfo(channelInfo, index, mgr);
                break;
            case NotificationUtil.TRAINING_COUNTDOWN_TIPS_ID:
            case NotificationUtil.TRAINING_TIMING_TIPS_ID:
                updateStartFocusChannelInfo(channelInfo, index, mgr);
                updateFocusPopupChannelInfo(channelInfo, index, mgr);
                break;
            case NotificationUtil.TRAINING_SUCCESS_TIPS_ID:
            case NotificationUtil.CAT_LUNCH_TIPS_ID:
            case NotificationUtil.CAT_DINNER_TIPS_ID:
                updateSuccessFocusChannelInfo(channelInfo, index, mgr);
                updateStartFocusChannelInfo(channelInfo, index, mgr);
                updateFocusPopupChannelInfo(channelInfo, index, mgr);
                break;
            case NotificationUtil.TRAINING_HEADSUP_TIPS_ID:
                updateFocusPopupChannelInfo(channelInfo, index, mgr);
                break;
            default:
                break;
        }
    }

    /**
     * Splits the names on ';' and gives the i-th piece to the i-th id in the order 1, 2, 3, 4,
     * 110, so "A;B;C;D;E" names id 110 "E". Fewer pieces leave later channels alone, and split
     * drops trailing empty pieces. Callers must pass at most five pieces, because a sixth would
     * index past the array.
     */
    public static void updateAllChannelInfo(String channelInfo) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return;
        }
        if (Utils.appActivity == null) {
            Log.e(TAG, "updateAllChannelInfo context null");
            return;
        }
        // Ids 1001 and 1002 are not listed, so this method never renames their channels.
        int[] index = {TRAINING_HIDE_TIPS_ID, TRAINING_COUNTDOWN_TIPS_ID, TRAINING_TIMING_TIPS_ID, TRAINING_SUCCESS_TIPS_ID, TRAINING_HEADSUP_TIPS_ID};
        String[] allChannelInfo = channelInfo.split(";");
        NotificationManager mgr = getNotificationManager();
        if (null == mgr) {
            Log.e(TAG, "updateAllChannelInfo NotificationManager null");
            return;
        }
        for (int i = 0; i < allChannelInfo.length; i++) {
            updateChannelInfo(allChannelInfo[i], index[i], mgr);
        }
    }

    /**
     * Runs only on Android 13 and later, where posting notifications needs this runtime
     * permission. Both branches request it with code 101, so the result reaches the activity's
     * onRequestPermissionsResult under that code. When the permission is already granted, it only
     * logs.
     */
    public static void requestNotificationPermission() {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < Build.VERSION_CODES.TIRAMISU) {
            return;
        }
        int result = ContextCompat.checkSelfPermission(Utils.appActivity, POST_NOTIFICATIONS);
        if (result == PackageManager.PERMISSION_DENIED) {

            LogUtil.d(TAG, "requestNotificationPermission no auth, request");
            // The two branches differ only in their logs and in calling the activity directly or
            // through ActivityCompat.
            if (!ActivityCompat.shouldShowRequestPermissionRationale(Utils.appActivity, POST_NOTIFICATIONS)) {
                LogUtil.d(TAG, "requestNotificationPermission no auth, not shouldShowRequestPermissionRationale");
                int requestCode = 101;
                Utils.appActivity.requestPermissions(new String[]{POST_NOTIFICATIONS}, requestCode);
            } else {
                LogUtil.d(TAG, "requestNotificationPermission no auth, shouldShowRequestPermissionRationale");
                int requestCode = 101;
                ActivityCompat.requestPermissions(Utils.appActivity, new String[]{POST_NOTIFICATIONS}, requestCode);
            }
        } else {
            LogUtil.d(TAG, "requestNotificationPermission have auth");
        }
    }

    /**
     * Returns true below Android 13, where there is no runtime notification permission; otherwise
     * true unless the permission is denied.
     */
    public static boolean checkAndroid13NotificationAuth() {
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < Build.VERSION_CODES.TIRAMISU) {
            return true;
        }
        int result = ContextCompat.checkSelfPermission(Utils.appActivity, POST_NOTIFICATIONS);
        return result != PackageManager.PERMISSION_DENIED;
    }

}
