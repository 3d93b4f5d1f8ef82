// Stand-in for the GameAnalytics SDK: logs the setup and design events it receives to logcat.
package com.gameanalytics.sdk;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

/**
 * Only logs calls; unlike the real SDK, it sends no events anywhere.
 */
public class GameAnalytics {
    private static final String TAG = "GameAnalytics";

    private GameAnalytics() {
    }

    public static void configureAutoDetectAppVersion(boolean flag) {
        Log.i(TAG, "configureAutoDetectAppVersion " + flag);
    }

    public static void initialize(Activity activity, String gameKey, String secretKey) {
        Log.i(TAG, "initialize " + gameKey);
    }

    public static void addDesignEvent(String eventId) {
        Log.i(TAG, "addDesignEvent " + eventId);
    }

    public static void addDesignEvent(String eventId, Map<String, Object> fields) {
        Log.i(TAG, "addDesignEvent " + eventId + " " + fields);
    }
}
