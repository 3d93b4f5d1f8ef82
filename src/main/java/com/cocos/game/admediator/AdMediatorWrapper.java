/*
 * Static facade over the AdMediator singleton for callers that do not hold an instance. Control
 * methods forward unchanged to AdMediator.getInstance(), so they inherit its rule that ad calls do
 * nothing until configureSdk has run and consent allows the SDK. The on* methods go the other way
 * and report ad events through Utils.InfoToJs under fixed event names, each with an empty second
 * argument.
 */
package com.cocos.game.admediator;

import android.app.Activity;

import com.cocos.game.LogUtil;
import com.cocos.game.Utils;

public class AdMediatorWrapper {
    private static final String TAG = "AdMediatorWrapper";

    /**
     * Must run first; every other control call here is dropped or returns false until the SDK
     * behind AdMediator exists.
     */
    public static void configureSdk(Activity activity) {
        AdMediator.getInstance().configureSdk(activity);
    }

    public static boolean hasRewardVideoLoaded() {
        return AdMediator.getInstance().hasRewardVideoLoaded();
    }

    public static boolean hasRewardVideoLoadedByType(final String type) {
        return AdMediator.getInstance().hasRewardVideoLoadedByType(type);
    }

    public static void hideBannerAd() {
        AdMediator.getInstance().hideBannerAd();
    }

    public static void hideInterstitialAd() {
        AdMediator.getInstance().hasInterstitialLoaded();
    }

    /**
     * Safe to call before consent completes: AdMediator stores the request and replays it once the
     * SDK is created.
     */
    public static void initAllAd(String priorityConfig) {
        LogUtil.d(TAG, "initAllAd priorityCNStr = " + priorityConfig);

        AdMediator.getInstance().initAllAd(priorityConfig);
    }

    /**
     * The four rewarded-video events use names that differ from these method names, for example
     * onADClosed sends "onRewardedVideoClosed".
     */
    public static void onADClosed() {
        Utils.InfoToJs("onRewardedVideoClosed", "");
    }

    public static void onADFinished() {
        Utils.InfoToJs("onRewardedVideoFinished", "");
    }

    public static void onADLoad() {
        Utils.InfoToJs("onRewardedVideoLoaded", "");
    }

    public static void onADShow() {
        Utils.InfoToJs("onRewardedVideoShown", "");
    }

    public static void onDestroy() {
        AdMediator.getInstance().onDestroy();
    }

    public static void onInterstitialAdClosed() {
        Utils.InfoToJs("onInterstitialAdClosed", "");
    }

    public static void onInterstitialAdError() {
        Utils.InfoToJs("onInterstitialAdError", "");
    }

    public static void onResume() {
        AdMediator.getInstance().onResume();
    }

    /**
     * Sent separately from onADFinished, as "onRewarded" rather than "onRewardedVideoFinished".
     */
    public static void onReward() {
        Utils.InfoToJs("onRewarded", "");
    }

    public static void onVideoAdError() {
        Utils.InfoToJs("onVideoAdError", "");
    }

    public static void reloadRewardAds() {
        AdMediator.getInstance().reloadRewardAds();
    }

    public static void reloadRewardAdsByType(final String type) {
        AdMediator.getInstance().reloadRewardAdsByType(type);
    }

    public static void removeSplashAdLocal() {
        AdMediator.getInstance().removeSplashAdLocal();
    }

    public static void runAdTest() {
        AdMediator.getInstance().runAdTest();
    }

    public static void saveSplashAdLocal(String priorityConfig) {
        AdMediator.getInstance().saveSplashAdLocal(priorityConfig);
    }

    public static void showBannerAd() {
        AdMediator.getInstance().showBannerAd();
    }

    public static void showInterstitialAd() {
        AdMediator.getInstance().showInterstitialAd();
    }

    public static void showRewardAd() {
        LogUtil.d(TAG, "showRewardAd");
        AdMediator.getInstance().showRewardAd();
    }

    public static void showRewardAdByType(final String type) {
        AdMediator.getInstance().showRewardAdByType(type);
    }

    /**
     * Always passes false as the isLoading flag.
     */
    public static void showSplashAd() {
        AdMediator.getInstance().showSplashAd(false);
    }
}
