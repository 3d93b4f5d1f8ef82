/*
 * Runs AppActivity under Robolectric to check four things: starting it sets Utils.appActivity,
 * screen broadcasts reach the scripts, and they shift a running TrainTimerService by the time
 * since Utils.lockTimeStamp. The fourth is that LogUtil sends lines to logcat by level, or buffers
 * them into Utils.logFilePath in file mode. The tests share static state in Utils and LogUtil,
 * which stop puts back after each one. Broadcasts take effect only once the main looper has been
 * idled.
 */
package com.cocos.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class GameCoreTest {
    private ActivityController<AppActivity> controller;
    private AppActivity activity;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stop() {
        // Local logging, the log buffer, the logcat level and the service field are static, so
        // they would otherwise carry into later tests.
        Utils.setLocalLog(false);
        LogUtil.tempLog = "";
        LogUtil.init(true, Log.ERROR);
        Utils.myService = null;
    }

    private void broadcast(String action) {
        activity.sendBroadcast(new Intent(action));
        // Receivers run on the main looper, so it must be idled before any assertion can see their
        // effect.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startSetsTheActivityAndScreenOffReachesTheScripts() {
        assertSame(activity, Utils.appActivity);
        broadcast(Intent.ACTION_SCREEN_OFF);
        assertTrue(ScriptEvents.got("actionScreenOff"));
        assertTrue(Utils.isScreenLock);

        // After destroy the screen receiver no longer fires, so screen-on sends nothing to the
        // scripts.
        controller.destroy();
        broadcast(Intent.ACTION_SCREEN_ON);
        assertFalse(ScriptEvents.got("actionScreenOn"));
    }

    @Test
    public void screenEventsKeepTheStampAndResumeARunningTimer() {
        TrainTimerService service = Robolectric.setupService(TrainTimerService.class);
        Utils.myService = service;
        service.startTrainTimer(2, 300, "left ");

        // The screen has been off 45.5 seconds, so the 300-second timer drops to 300 - 45 = 255;
        // the next step, 5 seconds, brings it to 250.
        Utils.lockTimeStamp = System.currentTimeMillis() - 45_500;
        broadcast(Intent.ACTION_SCREEN_ON);
        assertTrue(ScriptEvents.got("actionScreenOn"));
        assertEquals(255, service.getLastTrainTime());

        long before = System.currentTimeMillis();
        Utils.lockTimeStamp = before - 5_000;
        broadcast(Intent.ACTION_USER_PRESENT);
        assertTrue(ScriptEvents.got("actionScreenPresent"));
        assertFalse(Utils.isScreenLock);
        assertEquals(250, service.getLastTrainTime());
        // USER_PRESENT moves lockTimeStamp up to the current time.
        assertTrue(Utils.lockTimeStamp >= before);
    }

    @Test
    public void logsGoToLogcatByLevel() {
        // This warning must not reach logcat at the level in force when the test starts; with
        // logcat switched off, even debug is dropped.
        LogUtil.w("Game", "below the level");
        LogUtil.init(false, Log.VERBOSE);
        LogUtil.d("Game", "switched off");
        assertTrue(ShadowLog.getLogsForTag("Game").isEmpty());
        LogUtil.init(true, Log.WARN);
        LogUtil.w("Game", "shown");
        assertEquals(Log.WARN, ShadowLog.getLogsForTag("Game").get(0).type);

        // ASSERT is above ERROR, so the error is filtered and the count stays at the one WARN
        // line.
        LogUtil.init(true, Log.ASSERT);
        LogUtil.e("Game", "filtered");
        assertEquals(1, ShadowLog.getLogsForTag("Game").size());
    }

    @Test
    public void fileModeBuffersLinesAndWritesThemPast1000Chars() throws Exception {
        File logFile = new File(Utils.logFilePath);
        Utils.setLocalLog(true);
        String line = new String(new char[600]).replace('\0', 'a');

        // Each line adds 601 characters with its newline. The first leaves the buffer under 1000
        // and nothing is written; the second brings it to 1202, so both lines go to the file and
        // the buffer empties.
        LogUtil.e("Game", line);
        assertFalse(logFile.exists());
        LogUtil.e("Game", line);

        assertEquals(line + "\n" + line + "\n", new String(Files.readAllBytes(logFile.toPath())));
        assertEquals("", LogUtil.tempLog);
        // In file mode nothing is sent to logcat.
        assertTrue(ShadowLog.getLogsForTag("Game").isEmpty());
    }
}
