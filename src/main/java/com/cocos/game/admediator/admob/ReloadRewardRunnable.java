/*
 * Posted to the UI thread after a failed normal rewarded load, retrying the same unit id.
 */
package com.cocos.game.admediator.admob;

class ReloadRewardRunnable implements Runnable{
    final RewardedLoadCallback rewardedLoadCallback;
    ReloadRewardRunnable(RewardedLoadCallback rewardedLoadCallback) {
        this.rewardedLoadCallback = rewardedLoadCallback;
    }

    @Override
    public void run() {
        rewardedLoadCallback.adMobSDK.loadRewardedAd(rewardedLoadCallback.adUnitId);
    }
}
