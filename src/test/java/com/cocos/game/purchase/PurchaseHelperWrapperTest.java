/*
 * Drives the static calls of PurchaseHelperWrapper against g_2 and checks what reaches script.
 * Event data is read back from CocosJavascriptJavaBridge log lines and counted through
 * ScriptEvents. Products are added with g_2.addSku and g_2.addProduct, and purchases with
 * g_2.approve and g_2.own. g_2 is reset before the activity is built, so each test starts from
 * empty g_2 state.
 */
package com.cocos.game.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.f_2;
import com.android.billingclient.api.g_2;
import com.cocos.game.AppActivity;
import com.cocos.game.ScriptEvents;
import com.cocos.lib.CocosJavascriptJavaBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PurchaseHelperWrapperTest {
    private ActivityController<AppActivity> controller;

    @Before
    public void start() {
        g_2.reset();
        controller = Robolectric.buildActivity(AppActivity.class).setup();
    }

    /** The data of the last script event of that name, or null. */
    private static String sent(String event) {
        // Matches lines of the form JavaToJs("event","data"); the data runs from just after the
        // head to the last closing quote and paren, so JavaToJs("onPurchasesFail","4") gives 4.
        String head = "JavaToJs(\"" + event + "\",\"";
        String data = null;
        // Every match overwrites data, so the last event sent wins; Robolectric clears ShadowLog
        // between tests, so null means no such event was sent in this test.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(CocosJavascriptJavaBridge.TAG)) {
            int at = item.msg.indexOf(head);
            if (at >= 0) {
                data = item.msg.substring(at + head.length(), item.msg.lastIndexOf("\")"));
            }
        }
        return data;
    }

    private static SkuDetails sku(String id, String type, long micros, String trial, String introPrice, String introPeriod) {
        // Every SKU is priced in USD, and the amount is in millionths, so 990_000 reads back as
        // 0.99.
        return new SkuDetails(id, type, micros, "USD", trial, introPrice, introPeriod);
    }

    private static f_2.e_2 offer(String period, String price, long micros, String nextPrice, long nextMicros) {
        f_2.c_2 first = new f_2.c_2(period, price, micros);
        // The second phase, when there is one, always bills monthly at nextPrice.
        return nextPrice == null ? new f_2.e_2(first) : new f_2.e_2(first, new f_2.c_2("P1M", nextPrice, nextMicros));
    }

    @Test
    public void oneTimePricesSkipUndefinedAndKeepThePlaceOfAnUnknownId() {
        g_2.addSku(sku("a", "inapp", 990_000, "", "", ""));
        g_2.addSku(sku("b", "inapp", 1_990_000, "", "", ""));
        PurchaseHelperWrapper.queryDetailByProductIds("a;undefined;x;b");
        // undefined is dropped, x is unknown and leaves an empty slot, and each known id gives
        // price;currency, so the parts are 0.99;USD, then an empty slot, then 1.99;USD.
        assertEquals("0.99;USD;;1.99;USD", sent("queryProductPriceSuccess"));
    }

    @Test
    public void subscriptionPricesAndTrialDaysThroughProductAndSkuDetails() {
        g_2.addProduct(new f_2("superpass_m", "subs", offer("P1M", "$4.99", 4_990_000, null, 0)));
        g_2.addProduct(new f_2("superpass_i", "subs", offer("P1M", "$0.99", 990_000, "$4.99", 4_990_000)));
        g_2.addProduct(new f_2("superpass_t", "subs", offer("P1W", "Free", 0, "$4.99", 4_990_000)));
        g_2.addProduct(new f_2("superpass_b", "subs",
                offer("P1M", "$2.99", 2_990_000, null, 0), offer("P3D", "Free", 0, "$2.99", 2_990_000)));
        PurchaseHelperWrapper.querySubsByProductIds("superpass_m;superpass_i;superpass_t;superpass_b;gone");
        // Each id gives two fields, the recurring price and its formatted form, with
        // :introPrice:period added for a paid first phase as on superpass_i; a free first phase
        // adds nothing here, and an unknown id gives null;null.
        assertEquals("4.99;$4.99;4.99;$4.99:$0.99:P1M;4.99;$4.99;2.99;$2.99;null;null", sent("queryProductPriceSuccess"));
        // There is one entry per id that was found, empty when the product has no trial: P1W gives
        // 7 and P3D gives 3, and gone adds no entry.
        assertEquals(";;7;3", PurchaseHelperWrapper.getSubsFreeTrialStr());

        g_2.productDetails(false);
        // With productDetails off, the wrapper falls back to SKU details: the second field becomes
        // the currency code, and P2W becomes 14 trial days.
        assertFalse(PurchaseHelperWrapper.isSupportFreeTrialDetect());
        g_2.addSku(sku("superpass_m", "subs", 4_990_000, "", "", ""));
        g_2.addSku(sku("superpass_i", "subs", 4_990_000, "", "$0.99", "P1M"));
        g_2.addSku(sku("superpass_t", "subs", 4_990_000, "P2W", "", ""));
        PurchaseHelperWrapper.querySubsByProductIds("superpass_m;superpass_i;superpass_t;gone");
        assertEquals("4.99;USD;4.99;USD:$0.99:P1M;4.99;USD;null;null", sent("queryProductPriceSuccess"));
        assertEquals(";;14", PurchaseHelperWrapper.getSubsFreeTrialStr());
    }

    @Test
    public void purchasesEndFailedOrCancelledByDefault() {
        PurchaseHelperWrapper.showNativePurchase("gem");
        // An id with no SKU fails at once with 4.
        assertEquals("4", sent("onPurchasesFail"));

        g_2.addSku(sku("gem", "inapp", 990_000, "", "", ""));
        g_2.addProduct(new f_2("superpass_m", "subs", offer("P1M", "$4.99", 4_990_000, null, 0)));
        PurchaseHelperWrapper.showNativePurchase("gem");
        PurchaseHelperWrapper.showSubsPurchase("superpass_m", "tag");
        // Known products with nothing approved end in a cancel each, never in a success.
        assertEquals(2, ScriptEvents.count("onPurchasesCancel"));
        assertFalse(ScriptEvents.got("onPurchasesSuccess"));
    }

    @Test
    public void aProductIsConsumedAndTheSameOrderCountsOnceWithin600Ms() throws InterruptedException {
        g_2.addSku(sku("gem", "inapp", 990_000, "", "", ""));
        g_2.approve(new Purchase("order-gem", "{gem}", 1, "token-gem", "gem"));
        PurchaseHelperWrapper.showNativePurchase("gem");
        assertEquals("{gem}", sent("onPurchasesSuccess"));
        // The product that was bought is consumed, so nothing stays owned.
        assertTrue(g_2.owned("inapp").isEmpty());

        PurchaseHelperWrapper.showNativePurchase("gem");
        // A second call within 600 ms, with no new purchase approved, adds no success and leaves
        // one purchase owned.
        assertEquals(1, ScriptEvents.count("onPurchasesSuccess"));
        assertEquals(1, g_2.owned("inapp").size());

        g_2.approve(new Purchase("order-gem2", "{gem2}", 1, "token-gem2", "gem"));
        PurchaseHelperWrapper.showNativePurchase("gem");
        assertEquals("{gem2}", sent("onPurchasesSuccess"));
        g_2.approve(new Purchase("order-gem", "{gem}", 1, "token-gem", "gem"));
        // order-gem2 counted at once because it is a different order; after 600 ms the repeated
        // order-gem counts again, making three successes in all.
        Thread.sleep(600);
        PurchaseHelperWrapper.showNativePurchase("gem");
        assertEquals(3, ScriptEvents.count("onPurchasesSuccess"));
    }

    @Test
    public void aSubscriptionIsAcknowledgedOnlyOncePurchased() {
        g_2.productDetails(false);
        g_2.addSku(sku("superpass_m", "subs", 4_990_000, "", "", ""));
        Purchase pending = new Purchase("order-pending", "{pending}", 2, "token-pending", "superpass_m");
        g_2.approve(pending);
        PurchaseHelperWrapper.showSubsPurchase("superpass_m", "tag");
        // A purchase in state 2, which Play Billing uses for pending, is not acknowledged.
        assertFalse(pending.g());

        Purchase pass = new Purchase("order-pass", "{pass}", 1, "token-pass", "superpass_m");
        g_2.approve(pass);
        PurchaseHelperWrapper.showSubsPurchase("superpass_m", "tag");
        assertEquals("{pass}", sent("onPurchasesSuccess"));
        assertTrue(pass.g());
        // Subscriptions are acknowledged rather than consumed, so both stay owned, the pending one
        // included.
        assertEquals(2, g_2.owned("subs").size());
    }

    @Test
    public void restoreReportsOnlyOwnedSubscriptions() {
        PurchaseHelperWrapper.restoreSubscription();
        assertFalse(ScriptEvents.got("SubscribeTokenUpdate"));

        g_2.own("subs", new Purchase("order-y", "{year}", 1, "token-y", "superpass_y"));
        g_2.own("inapp", new Purchase("order-g", "{gem}", 1, "token-g", "gem"));
        PurchaseHelperWrapper.restoreSubscription();
        // Only the subscription's JSON is sent, not the owned inapp purchase.
        assertEquals("{year}", sent("SubscribeTokenUpdate"));
        PurchaseHelperWrapper.queryFinishedPurchases();
        // queryFinishedPurchases sends the subscription a second time and still leaves the inapp
        // purchase owned.
        assertEquals(2, ScriptEvents.count("SubscribeTokenUpdate"));
        assertEquals(1, g_2.owned("inapp").size());
    }

    @Test
    public void manageOpensTheSubscriptionPageAndDestroyEndsTheConnection() {
        PurchaseHelperWrapper.manageSubscription();
        Intent page = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://play.google.com/store/account/subscriptions?package=com.cocos.game", page.getDataString());

        controller.destroy();
        // Destroying the activity ends the service connection; after that, restore reports nothing
        // even while a subscription is owned.
        assertFalse(PurchaseHelperWrapper.purchaseHelper.isServiceConnected());
        g_2.own("subs", new Purchase("order-d", "{pass}", 1, "token-d", "superpass_m"));
        PurchaseHelperWrapper.restoreSubscription();
        assertNull(sent("SubscribeTokenUpdate"));
    }
}
