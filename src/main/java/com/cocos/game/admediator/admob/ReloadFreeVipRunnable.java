/*
 * Posted to the UI thread after a failed free-VIP load, retrying the same unit id.
 */
package com.cocos.game.admediator.admob;

class ReloadFreeVipRunnable implements Runnable{
    final RewardedLoadCallback rewardedLoadCallback;
    ReloadFreeVipRunnable(RewardedLoadCallback rewardedLoadCallback) {
        this.rewardedLoadCallback = rewardedLoadCallback;
    }

    @Override
    public void run() {
        rewardedLoadCallback.adMobSDK.loadRewardedAd(rewardedLoadCallback.adUnitId);
    }
}
