/*
 * Forwards game events to GameAnalytics as design events and to Firebase Analytics. Any parameters
 * arrive as JSON strings, which Gson parses before they are passed on. trackingInit has to run
 * first while Utils.appActivity is set: it starts GameAnalytics and stores the Firebase instance
 * in a static field. firebaseLogEvent and firebaseLogEventWithParam check that field and silently
 * skip Firebase while it is still null. Methods that parse JSON catch any Exception and only log
 * it, so a bad payload drops just that one event.
 */
package com.cocos.game.tracking;

import android.os.Bundle;

import com.cocos.game.FirebaseLogEventParamObject;
import com.cocos.game.LogUtil;
import com.cocos.game.Utils;
import com.gameanalytics.sdk.GameAnalytics;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.Map;
import java.util.Set;

public class TrackingSdkWrapper {
    private static final String TAG = "TrackingSdkWrapper";
    /**
     * Null until trackingInit runs with an activity; the two Firebase methods that null-check it
     * share it.
     */
    private static FirebaseAnalytics mFirebaseAnalytics;

    public TrackingSdkWrapper() {

    }

    static public void trackingInit(String gameKey, String secretKey, boolean debug) {

        // Returning here leaves both SDKs uninitialized and the Firebase field null.
        if (Utils.appActivity == null) {
            LogUtil.e(TAG, "trackingInit no activity");
            return;
        }

        GameAnalytics.configureAutoDetectAppVersion(true);
        GameAnalytics.initialize(Utils.appActivity, gameKey, secretKey);
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(Utils.appActivity);
    }

    static public void logEvent(String event) {
        LogUtil.d(TAG, "logEvent : " + event);
        GameAnalytics.addDesignEvent(event);
    }

    static public void logEventWithParam(String event, String param) {
        LogUtil.d(TAG, "logEventWithParam : " + event + ", paramJson: " + param);
        try {
            Gson gson = new Gson();
            // The anonymous TypeToken subclass keeps the Map<String, Object> type at runtime; Gson
            // reads JSON numbers into such a map as Double.
            Map<String, Object> paramMap = gson.fromJson(param,
                    new TypeToken<Map<String, Object>>() {
                    }.getType());
            GameAnalytics.addDesignEvent(event, paramMap);
        } catch (Exception e) {
            LogUtil.e("logEventWithParam err:" + e);
        }
    }


    static public void firebaseLogEvent(String event) {
        LogUtil.d(TAG, "logEvent : " + event);
        if (mFirebaseAnalytics != null) {
            Bundle bundle = new Bundle();
            mFirebaseAnalytics.logEvent(event, bundle);
        }
    }

    static public void firebaseLogEventWithParam(String event, String param) {
        LogUtil.d(TAG, "firebaseLogEventWithParam : " + event + ", paramJson: " + param);

        try {
            Gson gson = new Gson();
            Map<String, Object> paramMap = gson.fromJson(param,
                    new TypeToken<Map<String, Object>>() {
                    }.getType());
            // Parsing happens before this check, so bad JSON is logged even when Firebase was
            // never initialized.
            if (mFirebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                Set<Map.Entry<String, Object>> entries = paramMap.entrySet();
                for (Map.Entry<String, Object> entry : entries) {
                    // Every value becomes a string, so {"level":3} is sent as level="3.0". A JSON
                    // null value makes toString throw, which the catch below logs, and the whole
                    // event is lost.
                    bundle.putString(entry.getKey().toString(), entry.getValue().toString());
                }
                mFirebaseAnalytics.logEvent(event, bundle);
            }
        } catch (Exception e) {
            LogUtil.e("firebaseLogEventWithParam err:" + e);
        }
    }

    static public void firebaseAcLogEvent(String event, String param) {
        LogUtil.d(TAG, "firebaseLogEvent: " + event);
        try {
            Gson gson = new Gson();
            FirebaseLogEventParamObject paramObject = gson.fromJson(param,
                    FirebaseLogEventParamObject.class);
            Bundle bundle = new Bundle();
            // Only this event name gets the six ad-revenue keys; every other name gets just value
            // and currency.
            if (event.equals("Ad_Impression_Revenue")) {
                bundle.putString("advertisingID", paramObject.advertisingID);
                bundle.putString("adNetwork", paramObject.adNetwork);
                bundle.putDouble("value", paramObject.adImpressionRevenue);
                bundle.putString("precisionType", paramObject.precisionType);
                bundle.putString("countryCode", paramObject.countryCode);
                bundle.putString("date", paramObject.date);
            } else {
                bundle.putDouble("value", paramObject.adImpressionRevenue);
                bundle.putString("currency", paramObject.currency);
            }

            // Fetches the instance directly instead of reading the cached field.
            FirebaseAnalytics.getInstance(Utils.appActivity).logEvent(event, bundle);

        } catch (Exception e) {
            LogUtil.e("firebaseLogEvent err:" + e);
        }
    }


}
