/*
 * Loads, tracks and shows AdMob rewarded ads for two ad units: a normal one and a separate
 * free-VIP one. Interstitials are handed off to AdMobSDKInterstitial. Each rewarded load goes
 * through loadRewardedAd, which creates a RewardedLoadCallback; that callback, FullScreenCallback
 * and the reload runnables write back into this class's package-visible lists, flags and retry
 * counters. Loaded ads are appended to a list and shown from index 0, and results are sent to the
 * JS side through Utils.InfoToJs. configureSdk is the only place that creates the interstitial
 * helper, so it must run before the interstitial methods are called.
 */
package com.cocos.game.admediator.admob;

import android.app.Activity;

import com.cocos.game.AppActivity;
import com.cocos.game.LogUtil;
import com.cocos.game.Utils;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;

import java.util.ArrayList;
import java.util.Map;

public class AdMobSDK {

    private static final String TAG = "AdMobSDK";
    /**
     * Used to post work to the UI thread and as the context for loading and showing ads.
     */
    Activity mActivity;

    /**
     * Assigned only in configureSdk; hasInterstitialLoaded and showInterstitialAd dereference it
     * directly.
     */
    private AdMobSDKInterstitial adMobSDKInterstitial;

    //广告id
    private final String unitId = "YOUR_REWARDED_AD_UNIT_ID";

    private final String freeVipUnitId = "YOUR_FREE_VIP_REWARDED_AD_UNIT_ID";


    //广告实例数组
    ArrayList<RewardedAd> rewardedAdList;
    /**
     * This list and the one above stay null until init or showRewardAdByType creates them.
     * RewardedLoadCallback appends loaded ads at the end, shows always use index 0, and
     * FullScreenCallback removes index 0 after a dismissal or a failed show.
     */
    ArrayList<RewardedAd> freeVipRewardedAdList;

    //是否完成加载,默认false
    boolean isLoaded = false;
    //是否完成加载免费vip广告,默认false
    boolean isFreeVipLoaded = false;
    //是否正在加载中，防止重复创建对象默认false
    boolean isLoading = false;
    //是否正在加载中，防止重复创建对象默认false
    boolean isFreeVipLoading = false;

    //加载失败后，重新加载广告次数
    final int reloadLimitTimes = 5;

    /**
     * Reset to 0 by every successful load and by configureSdk. RewardedLoadCallback retries while
     * the counter is below reloadLimitTimes.
     */
    int currentReloadTimes = 0;
    /**
     * Same retry rule for the free-VIP unit, sharing the limit of 5, so each unit can make one
     * load plus up to 5 retries.
     */
    int currentFreeVipReloadTimes = 0;


    public AdMobSDK(Activity activity) {
        mActivity = activity;
    }

    //免费vip广告单元单独处理
    private boolean checkIsFreeVipAd(String adUnitId) {
        // Only an exact string match selects the free-VIP branch; any other unit id takes the
        // normal rewarded path.
        return freeVipUnitId.equals(adUnitId);
    }

    public boolean hasInterstitialLoaded() {
        return adMobSDKInterstitial.hasAdLoaded();
    }

    /**
     * Set by onDestroy and cleared only by configureSdk. While set, loadRewardedAd returns at once
     * and load-failure retries stop.
     */
    boolean isDestroy = false;

    public void onDestroy() {
        isDestroy = true;
    }

    /**
     * 是否完成任务，有奖广告是否加载完成，防止用户需要点击播放广告两次才能播放出来
     */
    public boolean hasRewardVideoLoaded() {
        // True only when the list exists, holds an ad and isLoaded is set. isLoaded is cleared as
        // soon as an ad starts showing, even though that ad stays at index 0 until it is
        // dismissed.
        if (rewardedAdList == null) {
            return false;
        }

        if (rewardedAdList.size() == 0) {
            return false;
        }

        LogUtil.d(TAG, "isLoaded " + isLoaded);
        return isLoaded;
    }

    /**
     * 是否完成任务，免费vip有奖广告是否加载完成，防止用户需要点击播放广告两次才能播放出来
     */
    public boolean hasRewardVideoLoadedByType(String type) {
        // The free-VIP list is created only by showRewardAdByType, so this stays false until a
        // free-VIP show has been requested once and its load has succeeded.
        if (freeVipRewardedAdList == null) {
            return false;
        }

        if (freeVipRewardedAdList.size() == 0) {
            return false;
        }
        LogUtil.d(TAG, "isFreeVipLoaded " + isFreeVipLoaded);
        return isFreeVipLoaded;
    }

    public void init(String priorityStr) {
        // The list is rebuilt on the UI thread, so any rewarded ads already held are dropped
        // before the new load starts.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                initRewardAdList();
            }
        });
    }

    private void initRewardAdList() {
        rewardedAdList = new ArrayList<>();
        loadRewardedAd(unitId);
    }

    private void initFreeVipRewardAdList() {
        freeVipRewardedAdList = new ArrayList<>();
        loadRewardedAd(freeVipUnitId);
    }

    /**
     * 代码测试用的
     */
    public void adTest() {

    }

    /**
     * 广告重新加载
     */
    public void reloadRewardAds() {
        LogUtil.d(TAG, "reloadRewardAds");

        if (rewardedAdList == null) {
            return;
        }

        // Drops the head ad before requesting a fresh one; does nothing if init has not yet
        // created the list.
        if (rewardedAdList.size() > 0) {
            rewardedAdList.remove(0);
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadRewardedAd(unitId);
            }
        });
    }

    /**
     * 免费vip广告重新加载
     */
    public void reloadRewardAdsByType(String type) {
        LogUtil.d(TAG, "reloadRewardAdsByType");

        if (freeVipRewardedAdList == null) {
            return;
        }

        if (freeVipRewardedAdList.size() > 0) {
            freeVipRewardedAdList.remove(0);
        }

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadRewardedAd(freeVipUnitId);
            }
        });
    }

    /**
     * 展示插屏广告
     */
    public void showInterstitialAd() {
        adMobSDKInterstitial.showAd();
    }

    /**
     * 播放有奖广告
     */
    public void showRewardVideo() {
        // Each reward the SDK reports is forwarded to JS as "onRewarded".
        OnUserEarnedRewardListener onUserEarnedReward = new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                LogUtil.d(TAG, "onUserEarnedReward! : " + rewardItem.getType() + "  amount: " + rewardItem.getAmount());
                Utils.InfoToJs("onRewarded", "");
            }
        };

        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When nothing is loaded and no load is in flight, the list is recreated and a
                // load starts. That first request shows nothing, and the caller hears back through
                // "onRewardedVideoLoaded".
                if (isLoaded) {
                    LogUtil.d(TAG, "show");
                    if (rewardedAdList != null)
                        rewardedAdList.get(0).show(mActivity, onUserEarnedReward);
                } else {
                    LogUtil.d("TAG", "The rewarded ad wasn't loaded yet.");
                    if (!isLoading) {
                        initRewardAdList();
                    }
                }
                LogUtil.d(TAG, "afterShow rewardedAdList = " + rewardedAdList);
            }
        });
    }

    /**
     * 播放免费vip有奖广告
     */
    public void showRewardAdByType(String type) {
        OnUserEarnedRewardListener onUserEarnedReward = new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                LogUtil.d(TAG, "showRewardAdByType onUserEarnedReward! : " + rewardItem.getType() + "  amount: " + rewardItem.getAmount());
                Utils.InfoToJs("onRewarded", "");
            }
        };
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The first free-VIP request always lands in the else branch, because the list and
                // its flag are created lazily there.
                if (isFreeVipLoaded) {
                    LogUtil.d(TAG, "show");
                    if (freeVipRewardedAdList != null) {
                        freeVipRewardedAdList.get(0).show(mActivity, onUserEarnedReward);
                    }
                } else {
                    LogUtil.d("TAG", "showRewardAdByType The rewarded ad wasn't loaded yet.");
                    if (!isFreeVipLoading) {
                        initFreeVipRewardAdList();
                    }
                }
                LogUtil.d(TAG, "showRewardAdByType afterShow rewardedAdList = " + rewardedAdList);
            }
        });
    }

    final void loadRewardedAd(String unitId) {
        // After onDestroy no new request is made here, including retries and the automatic reload
        // after a show.
        if (isDestroy) {
            return;
        }
        //创建AdRequest
        AdRequest adRequest = new AdRequest.Builder().build();
        //判断是否是免费vip广告，用来区分可播放和不可播放状态
        boolean isFreeVip = checkIsFreeVipAd(unitId);
        // The loading flag is raised before the asynchronous load, and RewardedLoadCallback lowers
        // it on success or failure. This method does not check the flag itself; the show paths do.
        if (isFreeVip) {
            isFreeVipLoading = true;
        } else {
            isLoading = true;
        }

        // Each request gets its own callback carrying the branch and unit id, so its events update
        // the right list, flags and counter.
        RewardedAd.load(mActivity, unitId, adRequest,
                new RewardedLoadCallback(this, isFreeVip, unitId));
    }

    /**
     * admob自身初始化
     */
    public void configureSdk() {
        LogUtil.d(TAG, "configureSdk");

        // Resetting the counters lets a new session make the full set of retries again.
        isDestroy = false;
        isLoaded = false;
        isFreeVipLoaded = false;
        isLoading = false;
        currentReloadTimes = 0;
        currentFreeVipReloadTimes = 0;

        // Initialization errors are only logged; the interstitial helper below is still created
        // and starts loading. The completion listener only logs each adapter's status.
        try {
            MobileAds.initialize(mActivity, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                    for (String key : statusMap.keySet()) {
                        AdapterStatus status = statusMap.get(key);
                        LogUtil.d("MyApp", String.format(
                                "Adapter name: %s, Description: %s, Latency: %d", key,
                                status.getDescription(), status.getLatency()));
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e("Focus", "admob init error: " + e);
        }

        // The cast requires mActivity to be an AppActivity.
        adMobSDKInterstitial = new AdMobSDKInterstitial((AppActivity) mActivity);
        adMobSDKInterstitial.initAd();
    }
}
