/*
 * Receives the result of one rewarded ad load and updates the owning AdMobSDK's flags, counters
 * and list for the branch chosen by isFreeVip. On success it resets the retry counter, tells JS,
 * attaches paid-event and full-screen listeners, and keeps the ad. On failure it posts a reload to
 * the UI thread until the limit is reached, then reports the failure to JS.
 */
package com.cocos.game.admediator.admob;

import com.cocos.game.LogUtil;
import com.cocos.game.Utils;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

class RewardedLoadCallback extends RewardedAdLoadCallback {
    final AdMobSDK adMobSDK;
    final boolean isFreeVip;
    final String adUnitId;

    RewardedLoadCallback(AdMobSDK adMobSDK, boolean isFreeVip, String adUnitId) {
        this.adMobSDK = adMobSDK;
        this.isFreeVip = isFreeVip;
        this.adUnitId = adUnitId;
    }

    @Override
    public void onAdLoaded(RewardedAd rewardedAd) {
        LogUtil.d("AdMobSDK", "onRewardedVideoAdLoaded");

        if (isFreeVip) {
            adMobSDK.isFreeVipLoading = false;
            adMobSDK.isFreeVipLoaded = true;
            adMobSDK.currentFreeVipReloadTimes = 0;
        } else {
            adMobSDK.isLoading = false;
            adMobSDK.isLoaded = true;
            adMobSDK.currentReloadTimes = 0;
        }

        Utils.InfoToJs("onRewardedVideoLoaded", "");

        //开启单笔支付事件回调
        rewardedAd.setOnPaidEventListener(new PaidEventListener(this, rewardedAd));

        //开启广告全屏状态回调
        rewardedAd.setFullScreenContentCallback(new FullScreenCallback(this));

        // The ad is kept only if the matching list exists, even though the loaded flag above is
        // already set.
        if (isFreeVip) {
            if (adMobSDK.freeVipRewardedAdList != null)
                adMobSDK.freeVipRewardedAdList.add(rewardedAd);
        } else {
            if (adMobSDK.rewardedAdList != null)
                adMobSDK.rewardedAdList.add(rewardedAd);
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError adError) {
        LogUtil.e("AdMobSDK", "onRewardedVideoAdFailedToLoad " + adError);
        LogUtil.d("AdMobSDK", "onRewardedVideoAdFailedToLoad reloadTimes :" + adMobSDK.currentReloadTimes);

        //最多重新加载5次
        if (isFreeVip) {
            adMobSDK.isFreeVipLoading = false;
            adMobSDK.isFreeVipLoaded = false;

            // Example: a counter at 0 through 4 increments and retries, giving 5 retries. The next
            // failure sees 5, which is not below 5, and falls through to the JS failure notice; a
            // destroyed SDK also falls through at once.
            if (adMobSDK.currentFreeVipReloadTimes < adMobSDK.reloadLimitTimes && !adMobSDK.isDestroy) {
                ++adMobSDK.currentFreeVipReloadTimes;

                adMobSDK.mActivity.runOnUiThread(new ReloadFreeVipRunnable(this));
                return;
            }
        } else {
            adMobSDK.isLoading = false;
            adMobSDK.isLoaded = false;
            if (adMobSDK.currentReloadTimes < adMobSDK.reloadLimitTimes && !adMobSDK.isDestroy) {
                ++adMobSDK.currentReloadTimes;

                adMobSDK.mActivity.runOnUiThread(new ReloadRewardRunnable(this));
                return;
            }
        }

        //重试次数用完，通知js加载失败
        Utils.InfoToJs("onRewardedVideoFailedToLoad", "");
    }
}
