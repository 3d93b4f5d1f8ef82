/*
 * Forwards each AdMob paid event for a rewarded ad to JS as "onAdPaidEvent". The ad unit id,
 * mediation adapter class name, value in micros and precision type are copied into a
 * FirebaseLogEventParamObject and serialized with Gson. Any exception is logged and not passed on.
 */
package com.cocos.game.admediator.admob;

import com.cocos.game.FirebaseLogEventParamObject;
import com.cocos.game.LogUtil;
import com.cocos.game.Utils;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.gson.Gson;

class PaidEventListener implements OnPaidEventListener {
    final RewardedLoadCallback rewardedLoadCallback;

    final RewardedAd rewardedAd;

    PaidEventListener(RewardedLoadCallback rewardedLoadCallback, RewardedAd rewardedAd) {
        this.rewardedLoadCallback = rewardedLoadCallback;
        this.rewardedAd = rewardedAd;
    }

    @Override
    public void onPaidEvent(AdValue adValue) {
        try {
            LogUtil.d("AdMobSDK", String.format("Paid event of value %d microcents in currency %s of precision %s%n"
                            + " occurred for ad unit %s from ad network %s.", adValue.getValueMicros(), adValue.getCurrencyCode(),
                    adValue.getPrecisionType(), rewardedAd.getAdUnitId(), rewardedAd.getResponseInfo().getMediationAdapterClassName()));

            //转发信息给js
            FirebaseLogEventParamObject logEventParamObject = new FirebaseLogEventParamObject();
            logEventParamObject.advertisingID = rewardedAd.getAdUnitId();
            logEventParamObject.adNetwork = rewardedAd.getResponseInfo().getMediationAdapterClassName();
            // Example: a getValueMicros of 2500000 means 2.5 units of the currency from
            // getCurrencyCode.
            logEventParamObject.adImpressionRevenue = adValue.getValueMicros();//价格单元：微(%10^-6)
            logEventParamObject.precisionType = String.valueOf(adValue.getPrecisionType());

            Utils.InfoToJs("onAdPaidEvent", new Gson().toJson(logEventParamObject, FirebaseLogEventParamObject.class));

        } catch (Exception e) {
            LogUtil.e("onAdPaidEvent err:" + e);
        }
    }
}
