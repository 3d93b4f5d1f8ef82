/*
 * Singleton that stands between the game and the AdMob layer: configureSdk binds an activity,
 * grants all four Firebase Analytics consent types, starts UMP consent gathering and creates the
 * AdMob SDK once UMP allows ad requests. Every ad call is forwarded to mAdMobSDK and becomes a
 * no-op, or returns false, while the SDK is still null. An initAllAd request that arrives before
 * the SDK exists is remembered in a flag and replayed when the SDK is created. The splash priority
 * string is saved to and removed from private shared preferences.
 */
package com.cocos.game.admediator;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.cocos.game.LogUtil;
import com.cocos.game.admediator.admob.AdMobSDK;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.EnumMap;
import java.util.Map;

public class AdMediator {
    private static final String TAG = "AdMediator";
    private Activity mActivity;
    private AdMobSDK mAdMobSDK;
    private SharedPreferences mSharedPreferences;
    private GoogleMobileAdsConsentManager googleMobileAdsConsentManager;
    /**
     * Set when initAllAd is called before the SDK exists, and cleared once init actually runs, so
     * the deferred init is run at most once per request.
     */
    private boolean needInitWhenConfig = false;

    /**
     * Holder idiom: the instance is created when getInstance first touches this class, and JVM
     * class initialisation makes that creation happen once.
     */
    private static abstract class InstanceHolder {
        private static final AdMediator instance = new AdMediator();
    }

    public static AdMediator getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Only reached once canRequestAds() reports true, from either the consent callback or the
     * startup check. Whichever comes second finds the SDK already created for this activity.
     */
    private void initializeMobileAdsSdk() {
        if (mAdMobSDK != null) {
            return;
        }
        mAdMobSDK = new AdMobSDK(mActivity);
        mAdMobSDK.configureSdk();

        // run the ad init that was requested before the SDK existed
        if (needInitWhenConfig) {
            // The replay passes an empty priority string, not the value given to the earlier
            // initAllAd call.
            this.initAllAd("");
        }
    }
    public void configureSdk(Activity activity) {
        mActivity = activity;
        // Dropping the previous SDK lets initializeMobileAdsSdk build a fresh one bound to the new
        // activity; without this its null guard would keep the old one.
        mAdMobSDK = null;
        mSharedPreferences = activity.getSharedPreferences("SHARE_PREFERENCE_AD", Context.MODE_PRIVATE);

        // These settings mark analytics storage, ad storage, ad user data and ad personalization
        // as GRANTED, whatever the UMP dialog later returns.
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(mActivity);
        Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentSettings = new EnumMap<>(FirebaseAnalytics.ConsentType.class);
        consentSettings.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
        consentSettings.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
        consentSettings.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.GRANTED);
        consentSettings.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.GRANTED);
        firebaseAnalytics.setConsent(consentSettings);

        googleMobileAdsConsentManager = GoogleMobileAdsConsentManager.getInstance(mActivity);
        googleMobileAdsConsentManager.gatherConsent(
                mActivity,
                error -> {
                    // A UMP error is only logged; consent stored from an earlier session may still
                    // allow ads, so canRequestAds is checked either way.
                    if (error != null) {
                        Log.w(TAG, String.format("UMP %s: %s", error.getErrorCode(), error.getMessage()));
                    }
                    if (googleMobileAdsConsentManager.canRequestAds()) {
                        initializeMobileAdsSdk();
                    }
                }
        );

        // Consent stored from an earlier session can already allow ads, so the SDK is created here
        // without waiting for the callback; when the callback fires later, the guard in
        // initializeMobileAdsSdk returns early.
        if (googleMobileAdsConsentManager.canRequestAds()) {
            initializeMobileAdsSdk();
        }
    }

    public boolean hasInterstitialLoaded() {
        if (mAdMobSDK == null) {
            return false;
        }

        return mAdMobSDK.hasInterstitialLoaded();
    }

    public boolean hasRewardVideoLoaded() {
        if (mAdMobSDK == null) {
            return false;
        }

        return mAdMobSDK.hasRewardVideoLoaded();
    }

    public boolean hasRewardVideoLoadedByType(final String type) {
        if (mAdMobSDK == null) {
            return false;
        }

        return mAdMobSDK.hasRewardVideoLoadedByType(type);
    }

    public void hideBannerAd() {
    }

    public void initAllAd(String priorityStr) {
        LogUtil.d(TAG, "initAllAd priorityStr = " + priorityStr);

        // Before consent allows the SDK to exist, the request is only recorded;
        // initializeMobileAdsSdk runs it later.
        if (mAdMobSDK == null) {
            needInitWhenConfig = true;
            return;
        }
        // Clearing the flag stops a later SDK creation from running init again.
        needInitWhenConfig = false;
        mAdMobSDK.init(priorityStr);
    }

    public void onDestroy() {
        if (mAdMobSDK == null) {
            return;
        }

        mAdMobSDK.onDestroy();
    }

    public void onResume() {
    }


    public void reloadRewardAds() {
        if (mAdMobSDK == null) {
            return;
        }

        mAdMobSDK.reloadRewardAds();
    }

    public void reloadRewardAdsByType(final String type) {
        if (mAdMobSDK == null) {
            return;
        }
        mAdMobSDK.reloadRewardAdsByType(type);
    }

    public void removeSplashAdLocal() {
        LogUtil.d(TAG, "removeSplashAdLocal mSharedPreferences: " + mSharedPreferences);
        // Preferences are set only by configureSdk, so earlier calls are dropped.
        if (mSharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.remove("priorityStr");
        // commit writes synchronously, so the removal is on disk before this returns;
        // saveSplashAdLocal writes the same "priorityStr" key.
        editor.commit();
    }

    public void runAdTest() {
        if (mAdMobSDK == null) {
            return;
        }
        mAdMobSDK.adTest();
    }

    public void saveSplashAdLocal(String priorityStr) {
        LogUtil.d(TAG, "saveSplashAdLocal: " + priorityStr + ", mSharedPreferences: " + mSharedPreferences);
        if (mSharedPreferences == null) {
            return;
        }
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putString("priorityStr", priorityStr);
        editor.commit();
    }

    public void showBannerAd() {
    }

    public void showInterstitialAd() {
        if (mAdMobSDK == null) {
            return;
        }

        mAdMobSDK.showInterstitialAd();
    }

    public void showRewardAd() {
        LogUtil.d(TAG, "showRewardAd");
        if (mAdMobSDK == null) {
            return;
        }

        mAdMobSDK.showRewardVideo();
    }

    public void showRewardAdByType(final String type) {
        LogUtil.d(TAG, "showRewardAdByType type:" + type);
        if (mAdMobSDK == null) {
            return;
        }

        mAdMobSDK.showRewardAdByType(type);
    }

    public void showSplashAd(boolean isLoading) {
        String msg = "showSplashAd isLoading: " + isLoading + ", mSharedPreferences: " + mSharedPreferences + ", mActivity: " + mActivity;
        LogUtil.d(TAG, msg);
    }

    private AdMediator() {

    }
}
