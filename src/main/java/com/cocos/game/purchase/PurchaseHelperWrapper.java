/*
 * Bridges the game's script layer and a PurchaseHelper instance through static calls: entry points
 * take ";"-separated product id strings, ask the helper for details, history or a billing flow,
 * and the helper's listener answers by sending named events and ";"-joined strings through
 * Utils.InfoToJs. State is shared statically: the helper itself, the per-query list of trial day
 * counts read by getSubsFreeTrialStr, and the last accepted purchase time and order value used to
 * drop repeated update callbacks. init must run before any other entry point, since most of them
 * use purchaseHelper without a null check.
 */
package com.cocos.game.purchase;

import android.content.Context;
import android.util.Log;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.d_2;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.h_2;
import com.cocos.game.LogUtil;
import com.cocos.game.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import l0.a_2;
import l0.b_2;
import l0.j_2;
import l0.k_2;

public class PurchaseHelperWrapper {
    private static final String SKU_SUPERPASS1 = "superpass";
    private static String TAG = "PurchaseHelperWrapper";
    /**
     * Maps a SKU string to the exact purchase.b() value that should be consumed when it appears in
     * history; while this is null, history items are never consumed.
     */
    private static HashMap<String, String> needConsumeProducts = null;
    public static PurchaseHelper purchaseHelper;
    private static boolean isPurchaseQueryPending = false;
    /**
     * A value of 0 means no purchase update has been accepted yet, which makes the next one pass
     * without a duplicate check.
     */
    private static Long lastPurchaseTime = Long.valueOf(0);
    private static String lastPurchaseOrderId;

    /**
     * One entry per matched subscription product, in query order, holding a day count or an empty
     * string; rebuilt on each subs query response and joined by getSubsFreeTrialStr.
     */
    private static List<String> subsFreeTrialStr = new ArrayList<>();
    private static Map<String, Object> purchaseInfoMap = new HashMap<>();

    private static void consumePurchase(Purchase purchase) {
        // Only the first entry of f() picks the route, matched by substring, so an id such as
        // "superpass_year" is also acknowledged rather than consumed.
        String skuProductInfo = purchase.f().get(0);
        if(skuProductInfo.contains(SKU_SUPERPASS1)) {
            // subscriptions are acknowledged, not consumed
            if (purchase.c() == 1 && !purchase.g()) {
                // Built only when c() returns 1 and g() is false; in any other state nothing is
                // sent for a superpass item.
                a_2 acknowledgePurchaseParams =
                        a_2.b()
                                .b(purchase.d())
                                .a();
                // The acknowledge result is only logged, so no state here changes and nothing is
                // reported to the script layer.
                purchaseHelper.getBillingClient().a(
                        acknowledgePurchaseParams,
                        new b_2() {
                            @Override
                            public void a(d_2 billingResult) {
                                int responseCode = billingResult.b();
                                String debugMessage = billingResult.a();
                                Log.d(TAG, "consumePurchase acknowledgePurchase: " + responseCode + " "
                                        + debugMessage);
                            }
                        });
            }
        } else {
            //consume onetime product.
            j_2 consumeParams =
                    j_2.b()
                            .b(purchase.d())
                            .a();

            k_2 listener = new k_2() {
                @Override
                public void a(d_2 billingResult, String purchaseToken) {
                    int responseCode = billingResult.b();
                    // Success is logged only when the code is 0 and a token came back; every other
                    // outcome is logged as an error without a retry.
                    if(responseCode == 0 && purchaseToken != null)
                    {
                        LogUtil.d(TAG,"onConsumeResponse consume ok");

                    } else
                    {
                        LogUtil.e(TAG,"onConsumeResponse consume error responseCode = " + responseCode);
                    }
                }
            };

            purchaseHelper.getBillingClient().b(consumeParams,listener);
        }
    }

    private static PurchaseHelper.PurchaseHelperListener getPurchaseHelperListener() {
        return new PurchaseHelper.PurchaseHelperListener() {
            @Override
            public void onProductQueryResponse(List<f_2> productDetails, List<String> productIds) {
                LogUtil.d(TAG, "onProductQueryResponse productDetails: " + productDetails);
                String prices = "";
                // Unless the first detail's c() equals "subs", prices stays empty and that empty
                // string is still sent at the end.
                if(productDetails.size() > 0 && productDetails.get(0).c().equals("subs"))
                {
                    try {
                        // Clearing per response means the trial list reflects only the most recent
                        // subscription query.
                        subsFreeTrialStr.clear();
                    }catch( Exception e) {
                        LogUtil.e(TAG,"onProductQueryResponse subsFreeTrialStr err: " + e);
                    }

                    //loop to calc the price of each product.
                    for (int i = 0, len = productIds.size(); i < len; i++) {
                        final String productId = productIds.get(i);
                        LogUtil.d(TAG, "onProductQueryResponse productId : " + productId);
                        String priceTemp = "";
                        //loop dataset to find match productId price.
                        for (int j = 0, len2 = productDetails.size(); j < len2; j++) {
                            final f_2 skuDetails = productDetails.get(j);
                            if (skuDetails.b().equals(productId)) {
                                List<f_2.e_2> offerDetails = skuDetails.d();
                                //check is has subscription detail.
                                if (offerDetails == null) {
                                    // With no offer list, priceTemp stays empty (later
                                    // "null;null") and no trial entry is added for this id.
                                    break;
                                }
                                float purePrice = 0;
                                String introPriceStr = "";
                                String introPeriodStr = "";
                                String currencyStr = "";
                                String freeTrialPeriodStr = "";
                                boolean isFreeTrial = false;
                                // The first offer that yields a positive price sets purePrice and
                                // currency; intro and trial strings are overwritten by each later
                                // offer that has them.
                                for (f_2.e_2 oder : offerDetails) {
                                    f_2.c_2 pricingPhase = oder.b().a().get(0);
                                    // a free first phase is a trial; the paid phase follows it.
                                    if (pricingPhase.c() == 0) {
                                        freeTrialPeriodStr = pricingPhase.a();
                                        // If an earlier offer already set a price, this free offer
                                        // only raises the trial flag.
                                        if(purePrice <= 0) {
                                            isFreeTrial = true;
                                            f_2.c_2 pricingPhase2 = oder.b().a().get(1);
                                            // The second phase is read as the paid price; for
                                            // example a c() value of 4990000 becomes 4.99.
                                            purePrice = pricingPhase2.c()/1000000.0f;
                                            currencyStr = pricingPhase2.b();
                                        } else {
                                            isFreeTrial = true;
                                        }
                                    } else if (oder.b().a().size() > 1) {
                                        introPriceStr = pricingPhase.b();
                                        introPeriodStr = pricingPhase.a();
                                        if(purePrice <= 0) {
                                            f_2.c_2 pricingPhase2 = oder.b().a().get(1);
                                            purePrice = pricingPhase2.c()/1000000.0f;
                                            currencyStr = pricingPhase2.b();
                                        }
                                    } else {
                                        // A single-phase offer supplies the regular price
                                        // directly.
                                        if(purePrice <= 0) {
                                            purePrice = pricingPhase.c()/1000000.0f;
                                            currencyStr = pricingPhase.b();
                                        }
                                    }
                                }
                                LogUtil.d(TAG, "onProductQueryResponse subs purePrice : " + purePrice);
                                if (introPriceStr.isEmpty()) {
                                    priceTemp = purePrice + ";" + currencyStr;
                                } else {
                                    // Intro price and period are joined with ":" inside the
                                    // currency field, so each product still adds exactly two
                                    // ";"-separated fields, such as "4.99;CUR:intro:period".
                                    priceTemp = purePrice + ";" + currencyStr.concat(":").concat(introPriceStr).concat(":").concat(introPeriodStr);
                                }
                                if (isFreeTrial) {
                                    // period such as "P3D" or "P1W": number between prefix and unit
                                    int numberNumber = Integer.parseInt(freeTrialPeriodStr.substring(1, freeTrialPeriodStr.length() - 1));
                                    String umberUnit = freeTrialPeriodStr.substring(freeTrialPeriodStr.length() - 1);
                                    LogUtil.d(TAG, "onProductQueryResponse subs freeTrialPeriod : " + freeTrialPeriodStr);
                                    if(umberUnit.equalsIgnoreCase("W")){
                                        numberNumber = numberNumber * 7;
                                    }
                                    LogUtil.d(TAG, "onProductQueryResponse subs trialDays : " + numberNumber);
                                    subsFreeTrialStr.add("" + numberNumber);
                                } else {
                                    subsFreeTrialStr.add("");
                                }

                                break;
                            }
                        }
                        // "null;null" keeps two fields for a missing id so positions of the ids
                        // after it do not shift.
                        if(priceTemp.isEmpty()) {
                            LogUtil.e(TAG, "onProductQueryResponse invalid productId: empty price" );
                            priceTemp = "null;null";
                        }
                        // For ids A and B where only A matched at 4.99, the result is
                        // "4.99;CUR;null;null".
                        if (i == 0) {
                            prices = priceTemp;
                        } else {
                            prices += ";" + priceTemp;
                        }
                    }
                }
                LogUtil.d(TAG, "onProductQueryResponse prices: " + prices);
                Utils.InfoToJs("queryProductPriceSuccess", prices+"");
            }

            @Override
            public void onPurchasehistoryResponse(List<Purchase> purchasedItems) {
                LogUtil.d(TAG, "onPurchasehistoryResponse purchasedItems: " + purchasedItems);
                if (purchasedItems != null) {
                    Map<String, String> purchasedMap = new HashMap<>();
                    for (Purchase purchase : purchasedItems) {
                        String skuProductInfo = purchase.f().get(0);
                        String purchaseToken = purchase.b();
                        LogUtil.d(TAG,"onPurchasehistoryResponse consumePurchase sku: " + purchase.f().get(0));
                        // Consumed only when the stored value matches this purchase's b() exactly;
                        // every other item is recorded in purchasedMap instead.
                        if(needConsumeProducts != null && needConsumeProducts.containsKey(skuProductInfo) && needConsumeProducts.get(skuProductInfo).equals(purchaseToken)) {
                            LogUtil.d(TAG,"onPurchasehistoryResponse consume sku: " + skuProductInfo);
                            consumePurchase(purchase);
                        } else {
                            purchasedMap.put(skuProductInfo,purchaseToken);
                        }

                        LogUtil.d(TAG,"onPurchasehistoryResponse sku: " + skuProductInfo);
                        // The token event is sent for every superpass item, whether or not it was
                        // consumed above.
                        if (skuProductInfo.contains(SKU_SUPERPASS1)) {
                            Utils.InfoToJs("SubscribeTokenUpdate", purchase.b());
                        }
                    }

                }
            }

            @Override
            public void onPurchasesUpdated(int responseCode, List<Purchase> purchases) {
                LogUtil.d(TAG, "onPurchasesUpdated responseCode: " + responseCode);
                LogUtil.d(TAG, "onPurchasesUpdated purchases: " + purchases);
                // Only the first purchase in the list is handled; any others in the same callback
                // are ignored.
                if (responseCode == 0 && purchases != null) {
                    Purchase purchase = purchases.get(0);
                    if (lastPurchaseTime.equals(Long.valueOf(0))) {
                        lastPurchaseTime = System.currentTimeMillis();
                        lastPurchaseOrderId = purchase.a();
                    } else {
                        // ignore the same order reported twice in quick succession
                        if (((System.currentTimeMillis() - lastPurchaseTime) < 600) && purchase.a().equals(lastPurchaseOrderId)) {
                            // For example, a second callback 400 ms after the accepted one with
                            // the same a() value returns here, before any consume or event.
                            LogUtil.d(TAG, "purchase response twice error");
                            return;
                        } else {
                            // The 600 ms window restarts only from an accepted callback; dropped
                            // ones leave the time unchanged.
                            lastPurchaseTime = System.currentTimeMillis();
                            lastPurchaseOrderId = purchase.a();
                            purchase.d();
                        }
                    }

                    // Acknowledge or consume is requested before the success event, and the script
                    // layer receives purchase.b() as the payload.
                    consumePurchase(purchase);
                    String json = purchase.b();
                    LogUtil.d(TAG, "onPurchasesUpdated json  = " + json);
                    Utils.InfoToJs("onPurchasesSuccess", json);
                } else if (responseCode == 1) {
                    // A code of 1 sends a cancel event with an empty payload.
                    Utils.InfoToJs("onPurchasesCancel", "");
                } else {
                    // Every other case, including code 0 with a null list, sends the code as a
                    // string.
                    Utils.InfoToJs("onPurchasesFail", responseCode + "");
                }
            }

            @Override
            public void onServiceConnected(final int responseCode) {
                LogUtil.d(TAG, "onServiceConnected: " + responseCode);
                // Clears the flag set by init when the helper was not yet connected.
                if (isPurchaseQueryPending) {
                    isPurchaseQueryPending = false;
                }
            }

            @Override
            public void onSkuQueryResponse(List<SkuDetails> skuDetails, h_2 skusList) {
                LogUtil.d(TAG, "onSkuQueryResponse skuDetails: " + skuDetails);
                String prices = "";
                // Mirrors onProductQueryResponse for SkuDetails results: subscriptions build
                // prices and trial entries, anything else takes the one-time branch below.
                if(skuDetails.size() > 0 && skuDetails.get(0).h().equals("subs"))
                {
                    try {
                        subsFreeTrialStr.clear();
                    }catch( Exception e) {
                        LogUtil.e(TAG,"onSkuQueryResponse subsFreeTrialStr err: " + e);
                    }

                    // Order follows skusList.b(), so prices line up with the ids that were
                    // requested.
                    for (int i = 0, len = skusList.b().size(); i < len; i++) {
                        String priceTemp = "";
                        final String productId = skusList.b().get(i);
                        LogUtil.d(TAG, "onSkuQueryResponse subs productId : " + productId);

                        for (int j = 0, len2 = skuDetails.size(); j < len2; j++) {
                            SkuDetails skuInfo = skuDetails.get(j);
                            if (skuInfo.g().equals(productId)) {
                                String pricingPeriodStr = skuInfo.b();
                                String pricingCurrencyStr = skuInfo.e();
                                String pricingIntroPeriodStr = skuInfo.c();
                                // For example, a d() value of 990000 becomes 0.99.
                                float purePrice = skuInfo.d() / 1000000.0F;
                                LogUtil.d(TAG, "onSkuQueryResponse subs purePrice : " + purePrice);
                                // Here the choice depends on pricingPeriodStr, and when it is
                                // present the second field carries currency, b() and c() joined
                                // with ":".
                                if (pricingPeriodStr.isEmpty()) {
                                    priceTemp = purePrice + ";" + pricingCurrencyStr;
                                } else {
                                    priceTemp = purePrice + ";" + pricingCurrencyStr.concat(":").concat(pricingPeriodStr).concat(":").concat(pricingIntroPeriodStr);
                                }
                                //freetrial:
                                String freeTrialPeriodStr = skuInfo.a();
                                // An empty a() adds an empty entry; otherwise the same day
                                // conversion applies, so "P2W" becomes 14.
                                if (freeTrialPeriodStr.isEmpty() == false) {
                                    int numberNumber = Integer.parseInt(freeTrialPeriodStr.substring(1, freeTrialPeriodStr.length() - 1));
                                    String umberUnit = freeTrialPeriodStr.substring(freeTrialPeriodStr.length() - 1);
                                    LogUtil.d(TAG, "onSkuQueryResponse subs freeTrialPeriod : " + freeTrialPeriodStr);
                                    if(umberUnit.equalsIgnoreCase("W")){
                                        numberNumber = numberNumber * 7;
                                    }
                                    LogUtil.d(TAG, "onSkuQueryResponse subs freeTrialPeriod : " + numberNumber);
                                    subsFreeTrialStr.add("" + numberNumber);
                                } else {
                                    subsFreeTrialStr.add("");
                                }
                                break;
                            }
                        }
                        // Missing subscription ids become "null;null", matching the other
                        // listener.
                        if(priceTemp.isEmpty()) {
                            priceTemp = "null;null";
                        }
                        if (i == 0) {
                            prices = priceTemp;
                        } else {
                            prices += ";" + priceTemp;
                        }
                    }
                } else {
                    // One-time products: an unmatched id leaves an empty entry with no
                    // "null;null", so ids A and B with only B at 0.99 give ";0.99;CUR".
                    LogUtil.d(TAG, "onSkuQueryResponse skusList : " + skusList.b());
                    for (int i = 0, len = skusList.b().size(); i < len; i++) {
                        String priceTemp = "";
                        final String productId = skusList.b().get(i);
                        for (int j = 0, len2 = skuDetails.size(); j < len2; j++) {
                            if (skuDetails.get(j).g().equals(productId)) {
                                final String pricingCurrencyStr = skuDetails.get(j).e();
                                final float purePrice = skuDetails.get(j).d() / 1000000.0F;
                                LogUtil.d(TAG, "onSkuQueryResponse subs purePrice : " + purePrice);
                                priceTemp = purePrice + ";" + pricingCurrencyStr;
                                break;
                            }
                        }
                        if (i == 0) {
                            prices = priceTemp;
                        } else {
                            prices += ";" + priceTemp;
                        }
                    }
                }
                LogUtil.d(TAG, "onSkuQueryResponse prices: " + prices);
                Utils.InfoToJs("queryProductPriceSuccess", prices+"");
            }
        };
    }

    /**
     * Joins with ";" and keeps empty entries, so ["7", "", "3"] gives "7;;3" and an empty list
     * gives "".
     */
    public static String getSubsFreeTrialStr() {
        String result = "";
        for(int i = 0, isize= subsFreeTrialStr.size(); i< isize; i++) {
            if(i==0) {
                result = subsFreeTrialStr.get(i);
            } else {
                result +=  ";" +  subsFreeTrialStr.get(i);
            }
        }
        return  result;
    }

    public static void init(Context context) {
        // Creating the helper wires in the listener, so every later query and purchase result is
        // routed through it.
        purchaseHelper = new PurchaseHelper(context, getPurchaseHelperListener());

        // The pending flag records that the service was not connected at start, and is cleared in
        // onServiceConnected.
        if (!purchaseHelper.isServiceConnected()) {
            isPurchaseQueryPending = true;
        }
    }

    public static boolean isSupportFreeTrialDetect() {
        // Needs init to have run; purchaseHelper is used without a null check.
        return purchaseHelper.isSupportFreeTrialDetect();
    }

    public static void onResume() {
    }

    public static void onDestroy() {
        // The null check lets onDestroy run even if init never did.
        if (purchaseHelper != null) {
            purchaseHelper.endConnection();
        }
    }

    public static void manageSubscription() {
        LogUtil.d(TAG, "manageSubscription");
        purchaseHelper.gotoManageSubscription();
    }

    public static void restoreSubscription() {
        LogUtil.d(TAG, "restoreSubscription");
        // Both product types are queried only while the service is connected; otherwise nothing is
        // sent or deferred.
        if (purchaseHelper != null && purchaseHelper.isServiceConnected() == true) {
            purchaseHelper.getPurchasedItems("inapp");
            purchaseHelper.getPurchasedItems("subs");
        }
    }

    public static void queryDetailByProductIds(String productids) {
        LogUtil.d(TAG, "queryDetailByProductId productIds = " + productids);
        // String.split drops trailing empty strings, so "a;b;" gives two ids, but an empty input
        // gives one empty id.
        String[] idsArray = productids.split(";");
        List<String> skuList = new ArrayList<>();

        for(String curId : idsArray) {
            // The literal "undefined" is skipped, so "a;undefined;b" queries [a, b].
            if(!curId.equals( "undefined")) {
                skuList.add(curId);
            }
        }
        LogUtil.d(TAG, "queryDetailByProductId skuList = " + skuList);
        purchaseHelper.getSkuDetails(skuList, "inapp");
    }

    public static void querySubsByProductIds(String productids) {
        LogUtil.d(TAG, "querySubsByProductIds productIds = " + productids);
        String[] idsArray = productids.split(";");
        List<String> skuList = new ArrayList<>();
        // Unlike the one-time query, every piece is kept, including "undefined".
        for(String curId : idsArray) {
            skuList.add(curId);
        }
        LogUtil.d(TAG, "queryDetailByProductId skuList = " + skuList);
        purchaseHelper.getSkuDetails(skuList, "subs");
    }

    public static void showNativePurchase(String curId) {
        LogUtil.d(TAG, "showNativePurchase productId = " + curId);
        purchaseHelper.launchBillingFLow("inapp", curId);
    }

    public static void showSubsPurchase(String curId, String tag) {
        LogUtil.d(TAG, "showSubsPurchase productId = " + curId);
        // Picks the product-based flow with the tag when free-trial detection is supported,
        // otherwise the SKU-based flow with the same tag.
        if(purchaseHelper.isSupportFreeTrialDetect() == true) {
            purchaseHelper.launchProductBillingFLow("subs", curId, tag);
        } else {
            purchaseHelper.launchBillingFLow("subs", curId, tag);
        }
    }

    public static void queryFinishedPurchases() {
        // Same queries as restoreSubscription, and likewise nothing happens while disconnected or
        // before init.
        if (purchaseHelper != null && purchaseHelper.isServiceConnected() == true) {
            purchaseHelper.getPurchasedItems("inapp");
            purchaseHelper.getPurchasedItems("subs");
        }
    }
}
