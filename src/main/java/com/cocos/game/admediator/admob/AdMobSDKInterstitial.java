/*
 * Loads and shows at most one AdMob interstitial, keeping the ad reference and loaded/loading
 * flags in this object. loadAd asks the SDK for an ad on the UI thread. On success a full-screen
 * callback is attached that clears the ad when it is shown or fails, reports to AdMediatorWrapper,
 * and calls loadAd again so the next ad is ready. showAd shows the held ad, or else starts a load.
 */
package com.cocos.game.admediator.admob;

import com.cocos.game.AppActivity;
import com.cocos.game.LogUtil;
import com.cocos.game.admediator.AdMediatorWrapper;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

/**
 * Holds at most one interstitial. mInterstitialAd is non-null from a successful load until the ad
 * is shown or fails to show.
 */
public class AdMobSDKInterstitial {

    private static final String TAG = "AdMobSDKInterstitial";

    //广告id
    private String unitId = "";

    private boolean isLoaded = false;
    /**
     * Raised in loadAd before the request is posted and lowered only by the load callbacks, so
     * calls made while a request is outstanding return at once.
     */
    private boolean isLoading = false;
    private InterstitialAd mInterstitialAd;

    private AppActivity appActivity;

    public AdMobSDKInterstitial(AppActivity activity) {
        appActivity = activity;
    }

    public boolean hasAdLoaded() {
        if (mInterstitialAd == null) return false;
        return isLoaded;
    }

    /**
     * 初始化广告
     */
    public void initAd() {
        loadAd();
    }

    /**
     * 加载广告
     */
    public void loadAd() {
        // With a request in flight or an ad already held, nothing new is requested.
        if (isLoading) return;

        if (isLoaded) return;

        isLoading = true;

        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AdRequest adRequest = new AdRequest.Builder().build();

                InterstitialAd.load(appActivity, unitId, adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(InterstitialAd interstitialAd) {
                        // The mInterstitialAd reference will be null until
                        // an ad is loaded.

                        LogUtil.d(TAG, "onAdLoaded");
                        mInterstitialAd = interstitialAd;
                        isLoaded = true;
                        isLoading = false;

                        // A fresh callback is attached to each newly loaded ad, because each ad
                        // instance carries its own callback.
                        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when fullscreen content is dismissed.
                                LogUtil.d(TAG, "The ad was dismissed.");
                                AdMediatorWrapper.onInterstitialAdClosed();
                                // The next ad loads after dismissal, or after a failed show.
                                loadAd();
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when fullscreen content failed to show.
                                LogUtil.d(TAG, "The ad failed to show.");
                                mInterstitialAd = null;
                                isLoaded = false;
                                AdMediatorWrapper.onInterstitialAdError();
                                // mInterstitialAd and isLoaded are cleared first, otherwise this
                                // loadAd would return early on the isLoaded check.
                                loadAd();
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when fullscreen content is shown.
                                // Make sure to set your reference to null so you don't
                                // show it a second time.
                                mInterstitialAd = null;
                                // Clearing isLoaded here is what lets the loadAd in the dismissal
                                // callback go ahead.
                                isLoaded = false;
                                LogUtil.d(TAG, "The ad was shown.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        // Handle the error
                        LogUtil.e(TAG, "onAdFailedToLoad error : " + loadAdError);
                        // No retry happens on a load failure; the next attempt comes from a later
                        // showAd or a dismissal.
                        mInterstitialAd = null;
                        isLoaded = false;
                        isLoading = false;
                        AdMediatorWrapper.onInterstitialAdError();
                    }
                });
            }
        });
    }

    /**
     * 展示广告
     */
    public void showAd() {

        appActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // If a load is already in flight, the loadAd in the else branch returns at once
                // and nothing is shown for this call.
                if (isLoaded && mInterstitialAd != null) {

                    mInterstitialAd.show(appActivity);

                } else {
                    LogUtil.d(TAG, "The interstitial wasn't loaded yet.");
                    loadAd();
                }
            }
        });

    }
}
