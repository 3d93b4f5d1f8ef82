/*
 * Launches AppActivity, prints whether Utils.appActivity points at it, then sends a screen-off
 * broadcast.
 */
package example;

import android.content.Intent;

import com.cocos.game.AppActivity;
import com.cocos.game.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** README start command: starts AppActivity under Robolectric, the app's host here. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() {
        // Echoes log output to stdout so that the activity's logging shows in the run.
        ShadowLog.stream = System.out;
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        System.out.println("Started " + activity.getClass().getName() + ", Utils.appActivity set: " + (Utils.appActivity == activity));
        activity.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // The broadcast waits on the main looper, and idling the looper runs any receiver
        // registered for screen-off.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
    }
}
