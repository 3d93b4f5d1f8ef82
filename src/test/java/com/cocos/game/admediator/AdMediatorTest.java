/*
 * Tests AdMediator and its static AdMediatorWrapper under Robolectric, against a MobileAds whose
 * loads can be told to fail. fresh clears the consent and ad singletons by reflection, then builds
 * the activity without starting it, so each test picks when it is created. What the scripts
 * receive is read back from the bridge log, either as event names or as event and data pairs.
 * Failed rewarded loads are counted from the AdMobSDK debug log, and most effects appear only
 * after the main looper is idled.
 */
package com.cocos.game.admediator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.util.Log;

import com.cocos.game.AppActivity;
import com.cocos.game.FirebaseLogEventParamObject;
import com.cocos.game.LogUtil;
import com.cocos.game.ScriptEvents;
import com.cocos.lib.CocosJavascriptJavaBridge;
import com.google.android.gms.ads.MobileAds;
import com.google.gson.Gson;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdMediatorTest {
    private static final String FREE_VIP = "freeVip";
    private ActivityController<AppActivity> controller;

    @Before
    public void fresh() throws Exception {
        // The singletons outlive a test: each test starts with no consent and no ad SDK.
        set(GoogleMobileAdsConsentManager.class, null, "instance", null);
        set(AdMediator.class, AdMediator.getInstance(), "mAdMobSDK", null);
        set(AdMediator.class, AdMediator.getInstance(), "needInitWhenConfig", false);
        // Only built here: the consent test calls initAllAd before create.
        controller = Robolectric.buildActivity(AppActivity.class);
        // The ad layer's progress is logged at debug level.
        LogUtil.init(true, Log.DEBUG);
    }

    @After
    public void loadsSucceed() {
        MobileAds.setLoadsFail(false);
        // Back to logging errors only, once the test is done.
        LogUtil.init(true, Log.ERROR);
    }

    /**
     * A null target sets a static field.
     */
    private static void set(Class<?> type, Object target, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each {event, data} the scripts received, in order. */
    private static List<List<String>> scripts() throws Exception {
        List<List<String>> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(CocosJavascriptJavaBridge.TAG)) {
            // Skips the nine characters of JavaToJs( and drops the final two characters of the
            // message, leaving the two quoted arguments, which parse as a JSON array of event and
            // data.
            String args = item.msg.substring(item.msg.lastIndexOf("JavaToJs(") + 9, item.msg.length() - 2);
            JSONArray call = new JSONArray("[" + args + "]");
            calls.add(Arrays.asList(call.getString(0), call.getString(1)));
        }
        return calls;
    }

    private static List<String> events() throws Exception {
        List<String> names = new ArrayList<>();
        for (List<String> call : scripts()) {
            names.add(call.get(0));
        }
        return names;
    }

    private static int failedLoads() {
        int count = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AdMobSDK")) {
            // Each failed rewarded load logs this line, so the count is the number of attempts.
            if (item.msg.startsWith("onRewardedVideoAdFailedToLoad reloadTimes")) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void consentIsGatheredThenTheSdkStartsOnceAndAnEarlyInitAllAdIsReplayed() {
        // Called before the activity exists; the ad start is held and replayed once the activity
        // has been created.
        AdMediatorWrapper.initAllAd("cn");
        controller.create();
        AdMediatorWrapper.showRewardAd();
        assertFalse(AdMediatorWrapper.hasRewardVideoLoaded());
        // Before the looper runs, nothing is loaded and the SDK has logged nothing under MyApp.
        assertTrue(ShadowLog.getLogsForTag("MyApp").isEmpty());

        idle();
        assertEquals(1, ShadowLog.getLogsForTag("MyApp").size());
        assertEquals(1, ScriptEvents.count("onRewardedVideoLoaded"));
        assertTrue(AdMediatorWrapper.hasRewardVideoLoaded());

        // The next activity finds consent already given: the startup check and the callback
        // both allow ads, and the SDK starts once, for the new activity.
        controller.destroy();
        Robolectric.buildActivity(AppActivity.class).setup();
        AdMediatorWrapper.initAllAd("");
        idle();
        // A second MyApp line, not a third, shows exactly one more start, for the new activity.
        assertEquals(2, ShadowLog.getLogsForTag("MyApp").size());
        assertTrue(AdMediatorWrapper.hasRewardVideoLoaded());
    }

    @Test
    public void rewardedAdShowsReloadsAndRetries() throws Exception {
        controller.setup();
        AdMediatorWrapper.initAllAd("");
        idle();
        assertEquals(Arrays.asList("onRewardedVideoLoaded"), events());
        assertTrue(AdMediatorWrapper.hasRewardVideoLoaded());

        AdMediatorWrapper.showRewardAd();
        assertEquals(Arrays.asList("onRewardedVideoLoaded", "onRewardedVideoShown", "onAdPaidEvent",
                "onRewarded", "onRewardedVideoClosed"), events());
        // The paid event's data is the parameter object as JSON: unit id, adapter class, revenue
        // 2500 and precision "1".
        FirebaseLogEventParamObject paid = new Gson().fromJson(scripts().get(2).get(1),
                FirebaseLogEventParamObject.class);
        assertEquals("YOUR_REWARDED_AD_UNIT_ID", paid.advertisingID);
        assertEquals(MobileAds.ADAPTER_CLASS_NAME, paid.adNetwork);
        assertEquals(2500f, paid.adImpressionRevenue, 0f);
        assertEquals("1", paid.precisionType);
        // Showing used the ad up; idling the looper then loads the next one, which is the second
        // load.
        assertFalse(AdMediatorWrapper.hasRewardVideoLoaded());
        idle();
        assertEquals(2, ScriptEvents.count("onRewardedVideoLoaded"));
        assertTrue(AdMediatorWrapper.hasRewardVideoLoaded());

        AdMediatorWrapper.reloadRewardAds();
        idle();
        assertEquals(3, ScriptEvents.count("onRewardedVideoLoaded"));

        MobileAds.setLoadsFail(true);
        AdMediatorWrapper.reloadRewardAds();
        idle();
        // With loads failing, one reload makes six attempts and only then reports a single failure
        // to the scripts.
        assertEquals(6, failedLoads());
        assertEquals(1, ScriptEvents.count("onRewardedVideoFailedToLoad"));
        assertFalse(AdMediatorWrapper.hasRewardVideoLoaded());

        MobileAds.setLoadsFail(false);
        controller.pause().stop().destroy();
        AdMediatorWrapper.reloadRewardAds();
        AdMediatorWrapper.showRewardAd();
        idle();
        // After destroy, reload and show load nothing, so the count stays at 3.
        assertEquals(3, ScriptEvents.count("onRewardedVideoLoaded"));
    }

    @Test
    public void aLoadAfterFailuresResetsTheRetriesAndDestroyStopsThem() {
        controller.setup();
        MobileAds.setLoadsFail(true);
        AdMediatorWrapper.initAllAd("");
        idle();
        MobileAds.setLoadsFail(false);
        AdMediatorWrapper.reloadRewardAds();
        idle();
        MobileAds.setLoadsFail(true);
        AdMediatorWrapper.reloadRewardAds();
        idle();
        // The successful load between the two failing runs reset the retries, so the second run
        // again made six attempts: 12 in all and two reports.
        assertEquals(12, failedLoads());
        assertEquals(2, ScriptEvents.count("onRewardedVideoFailedToLoad"));

        MobileAds.setLoadsFail(false);
        AdMediatorWrapper.reloadRewardAds();
        idle();
        MobileAds.setLoadsFail(true);
        AdMediatorWrapper.reloadRewardAds();
        controller.pause().stop().destroy();
        idle();
        // Destroying before the looper runs lets the first failing attempt happen and be reported
        // but stops its retries: one more attempt, 13 in all, and a third report.
        assertEquals(13, failedLoads());
        assertEquals(3, ScriptEvents.count("onRewardedVideoFailedToLoad"));
    }

    @Test
    public void freeVipAdsLoadAndShowOnTheirOwnList() throws Exception {
        controller.setup();
        AdMediatorWrapper.reloadRewardAdsByType(FREE_VIP);
        // The reload has not finished before the looper runs.
        assertFalse(AdMediatorWrapper.hasRewardVideoLoadedByType(FREE_VIP));

        AdMediatorWrapper.showRewardAdByType(FREE_VIP);
        idle();
        assertEquals(Arrays.asList("onRewardedVideoLoaded"), events());
        // After idling, the free-VIP list holds one loaded ad while the default rewarded list
        // holds none.
        assertTrue(AdMediatorWrapper.hasRewardVideoLoadedByType(FREE_VIP));
        assertFalse(AdMediatorWrapper.hasRewardVideoLoaded());

        AdMediatorWrapper.showRewardAdByType(FREE_VIP);
        // Showing takes the loaded ad at once; the reload after it is the last event.
        assertFalse(AdMediatorWrapper.hasRewardVideoLoadedByType(FREE_VIP));
        idle();
        assertEquals(Arrays.asList("onRewardedVideoLoaded", "onRewardedVideoShown", "onAdPaidEvent",
                "onRewarded", "onRewardedVideoClosed", "onRewardedVideoLoaded"), events());
        // The paid data names the free-VIP ad unit.
        assertTrue(scripts().get(2).get(1).contains("YOUR_FREE_VIP_REWARDED_AD_UNIT_ID"));
        assertTrue(AdMediatorWrapper.hasRewardVideoLoadedByType(FREE_VIP));

        AdMediatorWrapper.reloadRewardAdsByType(FREE_VIP);
        idle();
        // A reload while an ad is already loaded still loads again, on the free-VIP list only.
        assertEquals(3, ScriptEvents.count("onRewardedVideoLoaded"));
        assertFalse(AdMediatorWrapper.hasRewardVideoLoaded());
    }

    @Test
    public void interstitialShowsAndReloadsAndReportsAFailedLoad() {
        controller.setup();
        assertTrue(AdMediator.getInstance().hasInterstitialLoaded());
        AdMediatorWrapper.showInterstitialAd();
        // The close is reported during the show; the next interstitial loads after idling.
        assertEquals(1, ScriptEvents.count("onInterstitialAdClosed"));
        idle();
        assertTrue(AdMediator.getInstance().hasInterstitialLoaded());

        MobileAds.setLoadsFail(true);
        AdMediatorWrapper.showInterstitialAd();
        idle();
        assertEquals(2, ScriptEvents.count("onInterstitialAdClosed"));
        // Closing still reports, but the reload fails: one error and no interstitial loaded.
        assertEquals(1, ScriptEvents.count("onInterstitialAdError"));
        assertFalse(AdMediator.getInstance().hasInterstitialLoaded());

        MobileAds.setLoadsFail(false);
        AdMediatorWrapper.showInterstitialAd();
        idle();
        // With nothing loaded, the show reports no close but still loads an interstitial.
        assertEquals(2, ScriptEvents.count("onInterstitialAdClosed"));
        assertTrue(AdMediator.getInstance().hasInterstitialLoaded());
    }

    @Test
    public void splashPriorityIsSavedAndRemoved() {
        AppActivity activity = controller.setup().get();
        AdMediatorWrapper.saveSplashAdLocal("admob,max");
        // The priority string is kept in the SHARE_PREFERENCE_AD preferences under priorityStr,
        // and removing it deletes the key.
        assertEquals("admob,max", activity.getSharedPreferences("SHARE_PREFERENCE_AD", Context.MODE_PRIVATE)
                .getString("priorityStr", null));

        AdMediatorWrapper.removeSplashAdLocal();
        assertNull(activity.getSharedPreferences("SHARE_PREFERENCE_AD", Context.MODE_PRIVATE)
                .getString("priorityStr", null));
    }
}
