/*
 * Full-screen event handler for one loaded rewarded ad, using its RewardedLoadCallback to reach
 * the owning AdMobSDK and to know which list and flag to update. On show it clears the loaded flag
 * and starts the next load; on dismissal or failed show it removes the list head.
 */
package com.cocos.game.admediator.admob;

import com.cocos.game.LogUtil;
import com.cocos.game.Utils;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

class FullScreenCallback extends FullScreenContentCallback {
    final RewardedLoadCallback rewardedLoadCallback;

    FullScreenCallback(RewardedLoadCallback rewardedLoadCallback) {
        this.rewardedLoadCallback = rewardedLoadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        LogUtil.d("AdMobSDK", "onRewardedAdClosed");
        // Index 0 is the ad that was shown, because the load started when it began showing appends
        // the new ad after it.
        if (rewardedLoadCallback.isFreeVip) {
            if (rewardedLoadCallback.adMobSDK.freeVipRewardedAdList != null)
                rewardedLoadCallback.adMobSDK.freeVipRewardedAdList.remove(0);
        } else {
            if (rewardedLoadCallback.adMobSDK.rewardedAdList != null)
                rewardedLoadCallback.adMobSDK.rewardedAdList.remove(0);
        }
        Utils.InfoToJs("onRewardedVideoClosed", "");
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        LogUtil.d("AdMobSDK", "onRewardedAdFailedToShow error : " + adError);
        if (rewardedLoadCallback.isFreeVip) {
            if (rewardedLoadCallback.adMobSDK.freeVipRewardedAdList != null)
                rewardedLoadCallback.adMobSDK.freeVipRewardedAdList.remove(0);
        } else {
            if (rewardedLoadCallback.adMobSDK.rewardedAdList != null)
                rewardedLoadCallback.adMobSDK.rewardedAdList.remove(0);
        }

    }

    @Override
    public void onAdShowedFullScreenContent() {

        // Clearing the flag before reloading makes hasRewardVideoLoaded report false until the
        // next ad arrives.
        if (rewardedLoadCallback.isFreeVip)
            rewardedLoadCallback.adMobSDK.isFreeVipLoaded = false;
        else
            rewardedLoadCallback.adMobSDK.isLoaded = false;

        LogUtil.d("AdMobSDK", "The ad was shown.");
        //当广告展示过后，自动加载下一个广告
        rewardedLoadCallback.adMobSDK.loadRewardedAd(rewardedLoadCallback.adUnitId);
        Utils.InfoToJs("onRewardedVideoShown", "");
    }
}
