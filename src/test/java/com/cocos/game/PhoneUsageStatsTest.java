/*
 * Checks the Utils usage-stats queries against Robolectric's package manager and UsageStatsManager
 * shadows. start registers com.dialer as the ACTION_DIAL app, installs two system packages, sets
 * the white list and the system black list, and starts an AppActivity. used then adds one
 * package's daily stats and its events, and each check looks back 60 seconds. The login check lets
 * through white-listed packages, the dialer, system packages not on the black list, and packages
 * seen only through notifications. The query check judges only the newest package that is not a
 * notification, and the white-list check wants a white-listed package in real use.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowUsageStatsManager;
import org.robolectric.shadows.ShadowUsageStatsManager.EventBuilder;
import org.robolectric.shadows.ShadowUsageStatsManager.UsageStatsBuilder;

@RunWith(RobolectricTestRunner.class)
public class PhoneUsageStatsTest {
    private static final int RESUMED = UsageEvents.Event.ACTIVITY_RESUMED;
    /**
     * Event type the checks treat as a notification rather than as use of the app, as the tests
     * below show.
     */
    private static final int NOTIFICATION = 12;

    private ShadowUsageStatsManager usageStats;
    private long now;

    @Before
    public void start() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowPackageManager packages = shadowOf(app.getPackageManager());
        ResolveInfo dialer = new ResolveInfo();
        dialer.activityInfo = new ActivityInfo();
        dialer.activityInfo.packageName = "com.dialer";
        // com.dialer resolves ACTION_DIAL, which makes it the dialer the login check lets through.
        packages.addResolveInfoForIntent(new Intent(Intent.ACTION_DIAL), dialer);
        for (String system : new String[]{"com.sys", "com.sys.store"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = system;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = system;
            // FLAG_SYSTEM marks both packages as system apps; com.sys.store is the one matched by
            // the black list entry set below.
            info.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
            packages.installPackage(info);
        }
        // Starting the activity sets Utils.appActivity before any Utils check runs.
        Robolectric.buildActivity(AppActivity.class).setup();
        Utils.setWhiteList("com.white;com.music");
        Utils.setSystemBlackList("store");
        usageStats = shadowOf((UsageStatsManager) app.getSystemService(Context.USAGE_STATS_SERVICE));
        now = System.currentTimeMillis();
    }

    /** The package was last used secondsAgo, with these events, oldest first, one second apart. */
    private void used(String pkg, int secondsAgo, int... eventTypes) {
        // For used(pkg, 1, NOTIFICATION, RESUMED), last is now - 1000 and the events fall at now -
        // 2000 and now - 1000, so the final event always lands on lastTimeUsed.
        long last = now - secondsAgo * 1000L;
        usageStats.addUsageStats(UsageStatsManager.INTERVAL_DAILY, UsageStatsBuilder.newBuilder()
                .setPackageName(pkg).setFirstTimeStamp(now - 3_600_000).setLastTimeStamp(now)
                .setLastTimeUsed(last).build());
        for (int i = 0; i < eventTypes.length; i++) {
            usageStats.addEvent(EventBuilder.buildEvent().setPackage(pkg).setClass(pkg + ".Main")
                    .setTimeStamp(last - (eventTypes.length - 1 - i) * 1000L).setEventType(eventTypes[i]).build());
        }
    }

    @Test
    public void permissionCheckFollowsTheUsageStatsOp() {
        AppOpsManager appOps = (AppOpsManager) RuntimeEnvironment.getApplication().getSystemService(Context.APP_OPS_SERVICE);
        // The op is keyed by this process's uid and the test app's package; MODE_IGNORED must make
        // the check fail.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), "com.cocos.game", AppOpsManager.MODE_IGNORED);
        assertFalse(Utils.checkUsageStatsPermission());
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), "com.cocos.game", AppOpsManager.MODE_ALLOWED);
        assertTrue(Utils.checkUsageStatsPermission());

        Utils.applyUsageStatsPermission(7);
        // The request must start the usage-access settings screen aimed at this app's package.
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, settings.getAction());
        assertEquals("package:com.cocos.game", settings.getDataString());
    }

    @Test
    public void loginCheckAllowsOnlyExemptAndWhiteListedApps() {
        used("com.white", 50, RESUMED);
        used("com.sys", 40, RESUMED);
        used("com.dialer", 30, RESUMED);
        used("com.notify", 20, NOTIFICATION, NOTIFICATION);
        // com.old was last used 600 seconds ago, outside the 60-second window, so it does not fail
        // the check; every other package is exempt or white-listed.
        used("com.old", 600, RESUMED);
        assertTrue(Utils.handleLoginQueryUsageStats(60));

        // A single recent, ordinary app is enough to fail the login check.
        used("com.other", 10, RESUMED);
        assertFalse(Utils.handleLoginQueryUsageStats(60));
    }

    @Test
    public void loginCheckRefusesABlackListedSystemApp() {
        used("com.sys.store", 10, RESUMED);
        assertFalse(Utils.handleLoginQueryUsageStats(60));
    }

    @Test
    public void queryCheckLooksAtTheNewestAppThatIsNotANotification() {
        // com.notify is newest but only a notification, so com.white at 20 seconds decides and the
        // older com.other is ignored.
        used("com.other", 30, RESUMED);
        used("com.white", 20, RESUMED);
        used("com.notify", 10, NOTIFICATION);
        assertTrue(Utils.handleQueryUsageStats(60));

        // An empty black list forbids no system app.
        Utils.setSystemBlackList("");
        used("com.sys", 5, RESUMED);
        assertTrue(Utils.handleQueryUsageStats(60));

        // Now an ordinary app is the newest, so the check fails.
        used("com.other", 2, RESUMED);
        assertFalse(Utils.handleQueryUsageStats(60));
    }

    @Test
    public void anAppOpenedFromItsNotificationAsTheNewestEventIsNoNotification() {
        used("com.white", 20, RESUMED);
        // Events at 2 and 1 seconds ago end with RESUMED, so com.other counts as opened and, being
        // newest and not white-listed, fails the check.
        used("com.other", 1, NOTIFICATION, RESUMED);
        assertFalse(Utils.handleQueryUsageStats(60));
    }

    @Test
    public void whiteListCheckNeedsAWhiteListedAppThatIsNotANotification() {
        used("com.other", 20, RESUMED);
        // com.white was seen only through a notification, so it does not satisfy the check.
        used("com.white", 10, NOTIFICATION);
        assertFalse(Utils.handleQueryUseWhiteList(60));

        used("com.music", 5, RESUMED);
        assertTrue(Utils.handleQueryUseWhiteList(60));
    }
}
