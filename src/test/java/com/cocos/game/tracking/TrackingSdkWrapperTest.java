/*
 * Checks that TrackingSdkWrapper forwards events to GameAnalytics and to Firebase Analytics,
 * reading what each received from log lines under those tags. The Firebase handle is static, so
 * notInitialized() clears it before every test, and each test starts uninitialized whatever ran
 * before it.
 */
package com.cocos.game.tracking;

import static org.junit.Assert.assertEquals;

import com.cocos.game.AppActivity;
import com.cocos.game.Utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class TrackingSdkWrapperTest {

    @Before
    public void notInitialized() throws Exception {
        // The field is private and static, so it is reached through reflection and set with a null
        // target.
        Field field = TrackingSdkWrapper.class.getDeclaredField("mFirebaseAnalytics");
        field.setAccessible(true);
        field.set(null, null);
    }

    /** What the analytics stand-in received, the consent call left out. */
    private static List<String> sent(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (!item.msg.startsWith("setConsent")) {
                messages.add(item.msg);
            }
        }
        return messages;
    }

    @Test
    public void eventsReachGameAnalyticsAndFirebase() {
        Robolectric.buildActivity(AppActivity.class).setup();
        TrackingSdkWrapper.trackingInit("gameKey", "secretKey", false);
        TrackingSdkWrapper.logEvent("level_start");
        TrackingSdkWrapper.logEventWithParam("level_end", "{\"score\":3}");
        TrackingSdkWrapper.logEventWithParam("broken", "{score");
        TrackingSdkWrapper.firebaseLogEvent("open");
        TrackingSdkWrapper.firebaseLogEventWithParam("buy", "{\"item\":\"sword\",\"count\":3}");

        // The secret key never appears; JSON numbers come through as doubles, so 3 shows as 3.0,
        // and the malformed {score adds no event.
        assertEquals(Arrays.asList("configureAutoDetectAppVersion true", "initialize gameKey",
                "addDesignEvent level_start", "addDesignEvent level_end {score=3.0}"), sent("GameAnalytics"));
        // A plain Firebase event carries an empty bundle, and parameters are expected in key
        // order.
        assertEquals(Arrays.asList("logEvent open {}", "logEvent buy {count=3.0, item=sword}"),
                sent("FirebaseAnalytics"));
    }

    @Test
    public void adRevenueGetsTheFullBreakdownAndOtherEventsValueAndCurrency() {
        Robolectric.buildActivity(AppActivity.class).setup();
        String param = "{\"advertisingID\":\"unit\",\"adNetwork\":\"net\",\"adImpressionRevenue\":2500,"
                + "\"precisionType\":\"1\",\"countryCode\":\"DE\",\"date\":\"d\",\"currency\":\"USD\"}";
        TrackingSdkWrapper.firebaseAcLogEvent("Ad_Impression_Revenue", param);
        TrackingSdkWrapper.firebaseAcLogEvent("iap_revenue", param);

        // The revenue event gets every field except currency, with adImpressionRevenue renamed to
        // value; any other event name gets only currency and value.
        assertEquals(Arrays.asList("logEvent Ad_Impression_Revenue {adNetwork=net, advertisingID=unit, "
                        + "countryCode=DE, date=d, precisionType=1, value=2500.0}",
                "logEvent iap_revenue {currency=USD, value=2500.0}"), sent("FirebaseAnalytics"));
    }

    @Test
    public void firebaseEventsWithoutInitOrWithBadParamsAreDropped() {
        // Both Firebase events sent here, before any Firebase setup, are expected to be dropped.
        Utils.appActivity = null;
        TrackingSdkWrapper.trackingInit("gameKey", "secretKey", false);
        TrackingSdkWrapper.firebaseLogEvent("open");
        TrackingSdkWrapper.firebaseLogEventWithParam("buy", "{\"item\":\"sword\"}");

        Robolectric.buildActivity(AppActivity.class).setup();
        // This one is sent after the activity exists but before trackingInit, so it is still
        // dropped.
        TrackingSdkWrapper.firebaseLogEvent("open");
        TrackingSdkWrapper.trackingInit("gameKey", "secretKey", false);
        TrackingSdkWrapper.firebaseLogEventWithParam("broken", "{item");
        // Malformed JSON or a null value each drop the whole event.
        TrackingSdkWrapper.firebaseLogEventWithParam("nullItem", "{\"item\":null}");

        // The two trackingInit calls produce only one GameAnalytics initialisation between them.
        assertEquals(Arrays.asList("configureAutoDetectAppVersion true", "initialize gameKey"),
                sent("GameAnalytics"));
        assertEquals(Arrays.asList(), sent("FirebaseAnalytics"));
    }
}
