/*
 * Drives TrainTimerService through Utils.bindTrainTimerService under Robolectric, advancing the
 * main looper's clock to make it tick. A bind sends the notification type, title and content as
 * JSON, plus the starting seconds, the text prefix and whether usage checks are skipped. The type
 * is also the id of the foreground notification: type 2 counts down and type 3 counts up. With
 * usage checks on, leaving the game while another app is in front opens a popup window and a
 * heads-up notification, which coming back or the home key take away. A popup left up for 20
 * seconds fails the training.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.cocos.game.notification.NotificationUtil;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class TrainTimerServiceTest {
    private ActivityController<AppActivity> controller;
    private AppActivity activity;
    private NotificationManager nm;

    @Before
    public void start() {
        // Robolectric then creates the bound service and calls its onBind with the bound intent.
        System.setProperty("robolectric.bindRealServices", "true");
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
        nm = activity.getSystemService(NotificationManager.class);
        // Zeroed so a timestamp left by an earlier test cannot shift the popup or heads-up timing
        // here.
        NotificationUtil.headsUpNotifyTime = 0;
        Utils.popupWindowTimeStamp = 0;
    }

    @After
    public void stop() {
        // Cleared so that other test classes do not bind real services.
        System.clearProperty("robolectric.bindRealServices");
        Utils.myService = null;
    }

    private TrainTimerService bind(int type, int cdTime, boolean noQueryUsage) {
        Utils.bindTrainTimerService("{\"type\":" + type + ",\"title\":\"Training\",\"content\":\"Go\"}",
                cdTime, "left ", noQueryUsage);
        // Running pending looper work creates and binds the service, after which Utils.myService
        // holds it.
        seconds(0);
        return Utils.myService;
    }

    private void seconds(int n) {
        // Advancing the clock runs every tick due within n seconds; zero runs only what is already
        // queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(n));
    }

    private String text(int id) {
        Notification n = shadowOf(nm).getNotification(id);
        // Null means the notification is gone, which is how the tests see a cleared timer.
        return n == null ? null : n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    private void appInForeground(boolean foreground) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = activity.getPackageName();
        info.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // Replaces the running-process list with one entry for this app, either in front or
        // cached, which is how the popup tests say whether the game is showing.
        shadowOf(activity.getSystemService(ActivityManager.class)).setProcesses(Collections.singletonList(info));
    }

    /** Usage access granted, the app in the background, a not white-listed app in front. */
    private void leaveForAnotherApp() {
        shadowOf(activity.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(), activity.getPackageName(), AppOpsManager.MODE_ALLOWED);
        ShadowSettings.setCanDrawOverlays(true);
        Utils.setWhiteList("com.allowed");
        // The words are split at ';'. The tests show the first on the back button, the second as
        // the popup text and the fourth after a failure.
        Utils.setPopupWindowWords("Back;Come back;Done;Failed");
        appInForeground(false);
        long now = System.currentTimeMillis();
        UsageStatsManager usm = activity.getSystemService(UsageStatsManager.class);
        // com.other, not on the white list, becomes the app resumed just now.
        shadowOf(usm).addEvent("com.other", now, UsageEvents.Event.ACTIVITY_RESUMED);
        shadowOf(usm).addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
                .setPackageName("com.other").setFirstTimeStamp(now - 1000).setLastTimeStamp(now).setLastTimeUsed(now).build());
    }

    private List<View> popups() {
        ShadowWindowManagerImpl wm = Shadow.extract(activity.getApplicationContext().getSystemService(WindowManager.class));
        List<View> popups = new ArrayList<>();
        for (View view : wm.getViews()) {
            // Only views holding a popup image count, so other windows are ignored.
            if (view.findViewById(AppResources.IdRes.popup_image) != null) {
                popups.add(view);
            }
        }
        return popups;
    }

    private int homeListeners() {
        // Counts the receivers for ACTION_CLOSE_SYSTEM_DIALOGS, the home-key listener that exists
        // only while a popup is up.
        return shadowOf(activity.getApplication()).getReceiversForIntent(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)).size();
    }

    private String popupText(int id) {
        return ((TextView) popups().get(0).findViewById(id)).getText().toString();
    }

    private int popupImage() {
        ImageView image = popups().get(0).findViewById(AppResources.IdRes.popup_image);
        // Compares by the resource id the drawable was created from.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void scriptsStartACountdownThatTicksAndClearsAtZero() {
        TrainTimerService service = bind(2, 3, true);
        assertEquals(2, shadowOf(service).getLastForegroundNotificationId());
        seconds(1);
        // Three seconds minus one tick leaves 2; updateTrainCoolDownTime(60) then replaces the
        // remaining time, and one tick shows 59.
        assertEquals("left 00:00:02", text(2));
        Utils.updateTrainCoolDownTime(60);
        seconds(1);
        assertEquals("left 00:00:59", text(2));
        Utils.updateTrainCoolDownTime(1);
        // From 1 the countdown reaches zero, which removes the notification, leaves the foreground
        // and sets the last time to -1.
        seconds(3);
        assertNull(text(2));
        assertTrue(shadowOf(service).isForegroundStopped());
        assertEquals(-1, service.getLastTrainTime());
    }

    @Test
    public void aSecondStartReplacesTheRunningTimer() {
        TrainTimerService first = bind(2, 300, true);
        TrainTimerService second = bind(3, 0, true);
        // The second bind stops the first service's foreground notification, and its count-up from
        // 0 shows 1 after a second.
        assertTrue(shadowOf(first).isForegroundStopped());
        assertEquals(3, shadowOf(second).getLastForegroundNotificationId());
        seconds(1);
        assertEquals("left 00:00:01", text(3));
    }

    @Test
    public void countUpStopsTickingWhileTheScreenIsOffAndResumesWithTheSecondsThatPassed() {
        TrainTimerService service = bind(3, 0, true);
        seconds(2);
        assertEquals("left 00:00:02", text(3));
        PowerManager pm = activity.getSystemService(PowerManager.class);
        shadowOf(pm).setIsInteractive(false);
        seconds(5);
        // Two seconds gave 2, yet five non-interactive seconds only reach 3, so ticking stopped
        // once the screen was off.
        assertEquals(3, service.getLastTrainTime());

        shadowOf(pm).setIsInteractive(true);
        // Screen-on adds the 60.5 seconds since the lock, truncated to 60, giving 63; one more
        // tick shows 1:04.
        Utils.lockTimeStamp = System.currentTimeMillis() - 60_500;
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        seconds(1);
        assertEquals("left 00:01:04", text(3));

        service.stopForeService();
        seconds(2);
        assertEquals(-1, service.getLastTrainTime());
        assertTrue(shadowOf(service).isForegroundStopped());
        // Stopped: a later screen-on clears the notification instead of counting on.
        service.continueToStartTrainTimer(10);
        assertNull(text(3));
    }

    /** The game's activity goes to the background, with the app's process. */
    private void leave() {
        // The process goes to the background before the activity stops, so the service sees the
        // game gone; the extra second lets the popup appear.
        appInForeground(false);
        controller.pause().stop();
        seconds(1);
    }

    private void comeBack() {
        appInForeground(true);
        controller.restart().resume();
        seconds(1);
    }

    @Test
    public void leavingAfterTheStartOpensThePopupAndHeadsUpAndComingBackInTimeHidesThem() {
        NotificationUtil.initHeadsUpNotifyParams("{\"type\":110,\"title\":\"Come back\",\"content\":\"now\"}");
        leaveForAnotherApp();
        appInForeground(true);
        // The game is still in front when the timer starts, so no popup appears yet.
        bind(2, 10, false);
        seconds(1);
        assertTrue(popups().isEmpty());

        leave();
        assertEquals(1, popups().size());
        assertEquals("Back", popupText(AppResources.IdRes.back_btn));
        assertEquals("Come back", popupText(AppResources.IdRes.popup_desc_text));
        // 10 seconds, less one tick after the bind and one during leave, gives 8.
        assertEquals("00:00:08", popupText(AppResources.IdRes.popup_cd_text));
        assertEquals(AppResources.DrawableRes.popup_image_countdown, popupImage());
        assertEquals("Come back", shadowOf(nm).getNotification(110).extras.getString(Notification.EXTRA_TITLE));
        // While the popup shows, one home-key listener is registered; coming back removes it, the
        // popup and heads-up notification 110.
        assertEquals(1, homeListeners());

        comeBack();
        assertTrue(popups().isEmpty());
        assertNull(shadowOf(nm).getNotification(110));
        assertEquals(0, homeListeners());
        leave();
        assertEquals(1, popups().size());
        // The home key hides the popup as well.
        activity.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        seconds(0);
        assertTrue(popups().isEmpty());
        assertEquals(0, homeListeners());
        comeBack();
        // With the popup hidden by the home key and the game back in front, no popup failure
        // follows even 25 seconds later.
        seconds(25);
        assertFalse(ScriptEvents.got("popupWindowFail"));
    }

    @Test
    public void aPopupLeftFor20SecondsFailsTheTraining() {
        leaveForAnotherApp();
        TrainTimerService service = bind(2, 300, false);
        seconds(1);
        // The popup counts its own 20 seconds, apart from the 300 of the timer.
        assertEquals("00:00:20", popupText(AppResources.IdRes.popup_cd_text));
        seconds(20);
        assertFalse(ScriptEvents.got("popupWindowFail"));
        // The 21st second fails the training: the scripts are told, the timer stops, and the popup
        // switches to the fourth word and the default image.
        seconds(1);
        assertTrue(ScriptEvents.got("popupWindowFail"));
        assertTrue(Utils.popupWindowAlreadyFail);
        assertEquals(-1, service.getLastTrainTime());
        assertEquals("Failed", popupText(AppResources.IdRes.popup_desc_text));
        assertEquals(AppResources.DrawableRes.popup_image_default, popupImage());
    }
}
