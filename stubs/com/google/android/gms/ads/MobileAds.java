// Stand-in for the Google Mobile Ads SDK entry point: initialization reports one adapter, and the
// stand-in ads answer their loads here, on the main thread, with the ad or (after a test's
// setLoadsFail(true)) with a LoadAdError.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Collections;

public class MobileAds {
    public static final String ADAPTER_CLASS_NAME = "com.google.ads.mediation.admob.AdMobAdapter";

    private static boolean loadsFail = false;

    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        InitializationStatus status = new InitializationStatus(
                Collections.singletonMap(ADAPTER_CLASS_NAME, new AdapterStatus("Ready", 0)));
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(status));
    }

    /**
     * For tests: while true, every load answers with a LoadAdError.
     */
    public static void setLoadsFail(boolean fail) {
        loadsFail = fail;
    }

    public static <AdT> void answerLoad(AdLoadCallback<AdT> callback, AdT ad) {
        boolean fail = loadsFail;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fail) {
                callback.onAdFailedToLoad(new LoadAdError(3, "No fill."));
            } else {
                callback.onAdLoaded(ad);
            }
        });
    }
}
