/*
 * Wraps the g_2 held in billingClient and reports every result through one PurchaseHelperListener.
 * The constructor creates the g_2 with a purchase-update callback and calls its f with a
 * connection callback, passing the code from b() to the listener. Queries choose between h, which
 * answers through onProductQueryResponse, and g, which answers through onSkuQueryResponse.
 * Launches first look up the single id the same way, then start the flow with j or k.
 */
package com.cocos.game.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.g_2;
import com.android.billingclient.api.h_2;
import com.cocos.game.LogUtil;

import java.util.Collections;
import java.util.List;

public class PurchaseHelper {
    private static final String TAG = "PurchaseHelper";
    private static final String SUBSCRIPTIONS_URL = "https://play.google.com/store/account/subscriptions?package=";
    /**
     * Passed to onPurchasesUpdated as the response code, with null purchases, when a launch finds
     * no product, so the listener gets this failure through the same callback as real purchase
     * results.
     */
    private static final int ITEM_UNAVAILABLE = 4;

    private final Context context;
    private final PurchaseHelperListener listener;
    private final g_2 billingClient;

    public interface PurchaseHelperListener {
        void onProductQueryResponse(List<f_2> productDetails, List<String> productIds);

        void onPurchasehistoryResponse(List<Purchase> purchasedItems);

        void onPurchasesUpdated(int responseCode, List<Purchase> purchases);

        void onServiceConnected(int responseCode);

        void onSkuQueryResponse(List<SkuDetails> skuDetails, h_2 skusList);
    }

    public PurchaseHelper(Context context, PurchaseHelperListener listener) {
        this.context = context;
        this.listener = listener;
        billingClient = new g_2(context, (result, purchases) -> listener.onPurchasesUpdated(result.b(), purchases));
        billingClient.f(result -> listener.onServiceConnected(result.b()));
    }

    public g_2 getBillingClient() {
        return billingClient;
    }

    public boolean isServiceConnected() {
        return billingClient.d();
    }

    public boolean isSupportFreeTrialDetect() {
        return billingClient.e();
    }

    public void endConnection() {
        billingClient.c();
    }

    public void gotoManageSubscription() {
        // From a context that is not an Activity, Android requires FLAG_ACTIVITY_NEW_TASK, which
        // is not added here, so the context must be an Activity.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(SUBSCRIPTIONS_URL + context.getPackageName())));
    }

    public void getPurchasedItems(String type) {
        billingClient.i(type, (result, purchases) -> listener.onPurchasehistoryResponse(purchases));
    }

    public void getSkuDetails(List<String> ids, String type) {
        h_2 params = new h_2(type, ids);
        // only subscriptions are priced from product details (their offers); one-time products from SKU details
        if (type.equals("subs") && isSupportFreeTrialDetect()) {
            billingClient.h(params, (result, details) -> listener.onProductQueryResponse(details, ids));
        } else {
            billingClient.g(params, (result, details) -> listener.onSkuQueryResponse(details, params));
        }
    }

    public void launchBillingFLow(String type, String id) {
        // Does the same lookup and launch, with a null tag.
        launchBillingFLow(type, id, null);
    }

    public void launchBillingFLow(String type, String id, String tag) {
        // The helper must be built with an Activity, since the launch casts context inside the
        // callback and throws ClassCastException there otherwise.
        billingClient.g(new h_2(type, Collections.singletonList(id)), (result, details) -> {
            if (details.isEmpty()) {
                LogUtil.e(TAG, "launchBillingFLow unknown product: " + id);
                listener.onPurchasesUpdated(ITEM_UNAVAILABLE, null);
            } else {
                // Only the first detail is used, because the query asked for exactly one id.
                billingClient.j((Activity) context, details.get(0), tag);
            }
        });
    }

    public void launchProductBillingFLow(String type, String id, String tag) {
        billingClient.h(new h_2(type, Collections.singletonList(id)), (result, details) -> {
            if (details.isEmpty()) {
                LogUtil.e(TAG, "launchProductBillingFLow unknown product: " + id);
                listener.onPurchasesUpdated(ITEM_UNAVAILABLE, null);
            } else {
                billingClient.k((Activity) context, details.get(0), tag);
            }
        });
    }
}
