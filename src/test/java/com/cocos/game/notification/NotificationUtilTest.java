/*
 * Exercises NotificationUtil on a Robolectric AppActivity: posting on per-type channels, alarms
 * that post later from the receiver, clearing, channel renaming, success reminders, the heads-up
 * notice and the notification permission. Each test reads its results back through shadows of the
 * activity's NotificationManager and AlarmManager, which start() creates. NotificationUtil keeps
 * static state that outlives a test in the same JVM, so start() and stop() reset the fields the
 * tests depend on.
 */
package com.cocos.game.notification;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.Settings;

import com.cocos.game.AppActivity;
import com.cocos.game.Utils;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class NotificationUtilTest {
    private ActivityController<AppActivity> controller;
    private AppActivity activity;
    private ShadowNotificationManager nm;
    private ShadowAlarmManager alarms;

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, as a launch would, before
        // any NotificationUtil call is made.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        nm = shadowOf(activity.getSystemService(NotificationManager.class));
        alarms = shadowOf(activity.getSystemService(AlarmManager.class));
        // Cleared so that alarm objects and a heads-up timestamp left by an earlier test cannot
        // change the counts or the 21-second check here.
        NotificationUtil.notifyObjectMap = null;
        NotificationUtil.headsUpNotifyTime = 0;
    }

    @After
    public void stop() {
        // Set by the receiver; it would outlive this test's application.
        NotificationUtil.mNotificationManager = null;
    }

    /**
     * The type doubles as the notification id, so nm.getNotification(type) finds the notice;
     * RemindType_None keeps it silent unless a test changes remindType.
     */
    private static NotifyObject obj(int type, String channelName) {
        NotifyObject obj = new NotifyObject();
        obj.type = type;
        obj.title = "title " + type;
        obj.content = "content";
        obj.channelName = channelName;
        obj.remindType = NotificationUtil.RemindType_None;
        return obj;
    }

    /**
     * getNotificationChannel returns null for an id that was never created, so an absent channel
     * fails the test here with a NullPointerException.
     */
    private String channelName(String id) {
        return activity.getSystemService(NotificationManager.class).getNotificationChannel(id).getName().toString();
    }

    @Test
    public void initNotifyPostsOnItsChannelNamedByChannelNameElseId() {
        NotificationUtil.initNotify(activity, obj(1, "Tips"));
        // Type 1 goes on my_channel_01, and a non-empty channelName becomes the channel's visible
        // name.
        assertEquals("my_channel_01", nm.getNotification(1).getChannelId());
        assertEquals("Tips", channelName("my_channel_01"));

        // Success ids add the remind type to the channel id.
        NotificationUtil.initNotify(activity, obj(4, ""));
        // With remind type None, type 4 lands on my_channel_041, and Ringtone gives my_channel_042
        // further down; an empty channelName leaves the id as the name.
        assertEquals("my_channel_041", nm.getNotification(4).getChannelId());
        assertEquals("my_channel_041", channelName("my_channel_041"));

        NotificationUtil.initNotify(activity, obj(7, "Other"));
        // The util does not post for type 7, so nothing appears under that id.
        assertNull(nm.getNotification(7));
    }

    @Test
    public void anAlarmFiresIntoTheReceiverWhichPostsEvenWithoutAnActivity() {
        long at = System.currentTimeMillis() + 60_000;
        Utils.notifyByAlarm("{\"type\":1001,\"title\":\"title 1001\",\"channelName\":\"Lunch\",\"remindType\":3,\"times\":[" + at + ",-1]}");
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        // The times array holds two entries but only one alarm is expected, so the -1 entry
        // schedules nothing.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
        assertEquals(at, alarm.getTriggerAtMs());
        assertNull(nm.getNotification(1001));

        // As in a process that the alarm starts: no activity.
        controller.destroy();
        Utils.appActivity = null;
        // fireAlarm sends the alarm's PendingIntent, and the broadcast waits on the main looper;
        // idling the looper runs the receiver that posts.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        // It vibrates through its channel.
        assertEquals("title 1001", nm.getNotification(1001).extras.getString(Notification.EXTRA_TITLE));
        // The channel id is my_channel_0 followed by the type 1001 and then the remind type 3.
        assertEquals("my_channel_010013", nm.getNotification(1001).getChannelId());
    }

    @Test
    public void clearsRemoveNotificationsAndTheirAlarms() {
        long at = System.currentTimeMillis() + 60_000;
        NotifyObject hide = obj(1, "");
        hide.firstTime = at;
        NotificationUtil.notifyByAlarm(activity, hide);
        NotifyObject countdown = obj(2, "");
        countdown.firstTime = at;
        NotificationUtil.notifyByAlarm(activity, countdown);
        NotificationUtil.initNotify(activity, obj(1, ""));
        // There is one alarm each for types 1 and 2; the type-1 notice posted directly adds no
        // alarm.
        assertEquals(2, alarms.getScheduledAlarms().size());

        NotificationUtil.clearNotifyMsgById(1);
        assertNull(nm.getNotification(1));
        // clearNotifyMsgById removes only the posted notice, so both alarms are still scheduled.
        assertEquals(2, alarms.getScheduledAlarms().size());
        NotificationUtil.clearNotifyMsgAndAlarmById(1);
        // The AndAlarm variant also cancels the alarm for type 1, which leaves the one for type 2.
        assertEquals(1, alarms.getScheduledAlarms().size());

        NotificationUtil.initNotify(activity, obj(4, ""));
        NotifyObject dinner = obj(1002, "");
        dinner.firstTime = at;
        NotificationUtil.notifyByAlarm(activity, dinner);
        NotificationUtil.clearAllNotification();
        assertEquals(0, nm.size());
        assertTrue(alarms.getScheduledAlarms().isEmpty());
        // notifyObjectMap was null after start(), so notifyByAlarm must have created it for
        // isEmpty to be callable; clearAllNotification empties it along with every notice and
        // alarm, type 1002's included.
        assertTrue(NotificationUtil.notifyObjectMap.isEmpty());
    }

    @Test
    public void updateAllChannelInfoRenamesTheChannelsInIdOrder() {
        NotificationUtil.updateAllChannelInfo("Hidden;Countdown;Timing;Success;Focus");
        // The names are split on ';' and given in order to the ids 01, 02, 03 and 04, and then to
        // 110, the heads-up channel.
        assertEquals("Hidden", channelName("my_channel_01"));
        assertEquals("Countdown", channelName("my_channel_02"));
        assertEquals("Timing", channelName("my_channel_03"));
        assertEquals("Success", channelName("my_channel_04"));
        assertEquals("Focus", channelName("my_channel_110"));
    }

    @Test
    public void successRemindTypesRingOrVibrateEvenWhenMuted() {
        NotifyObject vibrate = obj(4, "");
        vibrate.remindType = NotificationUtil.RemindType_Vibrate;
        vibrate.offNotify = true;
        NotificationUtil.initNotify(activity, vibrate);
        // Vibrate buzzes for 500 ms even with offNotify set, and offNotify keeps the notice itself
        // from being posted.
        assertEquals(500, shadowOf(activity.getSystemService(Vibrator.class)).getMilliseconds());
        assertNull(nm.getNotification(4));

        Uri sound = Uri.parse("android.resource://" + activity.getPackageName() + "/" + R.raw.notify_sound);
        // ShadowMediaPlayer can only play a data source whose media info is registered; this one
        // is 100 ms long and has no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(activity, sound), new ShadowMediaPlayer.MediaInfo(100, 0));
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // The create listener captures the shadow of whatever player the util creates, so that its
        // state can be checked.
        ShadowMediaPlayer.setCreateListener((MediaPlayer mp, ShadowMediaPlayer shadow) -> player[0] = shadow);
        NotifyObject ring = obj(4, "");
        ring.remindType = NotificationUtil.RemindType_Ringtone;
        NotificationUtil.initNotify(activity, ring);
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        assertEquals("my_channel_042", nm.getNotification(4).getChannelId());
        // Idling for a second runs past the 100 ms clip, so playback finishes and its queued
        // main-looper work runs before the test ends.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void headsUpPostsOnceAndCountsAsReturnedWithin20Seconds() {
        NotificationUtil.initHeadsUpNotifyParams("{\"type\":110,\"title\":\"Come back\",\"channelName\":\"\"}");
        NotificationUtil.notifyHeadsUpUseOtherApp();
        assertEquals("my_channel_110", nm.getNotification(110).getChannelId());
        assertEquals("my_channel_110", channelName("my_channel_110"));
        NotificationUtil.clearNotifyMsgById(110);
        // Even after its notice is cleared, the heads-up is not posted a second time.
        NotificationUtil.notifyHeadsUpUseOtherApp();
        assertNull(nm.getNotification(110));

        // A timestamp 20.9 s old counts as a return and one 21 s old does not; the clock moves on
        // between this line and the check, so 20_900 leaves a 100 ms margin.
        NotificationUtil.headsUpNotifyTime = System.currentTimeMillis() - 20_900;
        assertTrue(NotificationUtil.checkHeadsUpAlarmSuccess());
        NotificationUtil.headsUpNotifyTime = System.currentTimeMillis() - 21_000;
        assertFalse(NotificationUtil.checkHeadsUpAlarmSuccess());
        assertEquals(0, NotificationUtil.headsUpNotifyTime);
    }

    @Test
    public void notificationPermissionIsCheckedRequestedAndItsSettingsOpen() {
        // Robolectric grants no permissions by default, so POST_NOTIFICATIONS starts out denied.
        assertFalse(NotificationUtil.checkAndroid13NotificationAuth());
        NotificationUtil.requestNotificationPermission();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(101, request.requestCode);
        assertArrayEquals(new String[]{NotificationUtil.POST_NOTIFICATIONS}, request.requestedPermissions);
        shadowOf(activity.getApplication()).grantPermissions(NotificationUtil.POST_NOTIFICATIONS);
        assertTrue(NotificationUtil.checkAndroid13NotificationAuth());

        // enableNotification opens the system notification settings page, and the package extra
        // picks out this app.
        Utils.enableNotification();
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, settings.getAction());
        assertEquals(activity.getPackageName(), settings.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
