// Stand-in for the billing library's client. Unpaid by default: it knows no product, owns no
// purchase and a purchase flow ends cancelled; only a test's own static calls (addSku, addProduct,
// own, approve) give it products, owned purchases or a successful purchase.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import l0.a_2;
import l0.b_2;
import l0.c_2;
import l0.i_2;
import l0.j_2;
import l0.k_2;
import l0.l_2;
import l0.m_2;
import l0.n_2;

public class g_2 {
    private static final d_2 OK = new d_2(0, "");
    private static final List<SkuDetails> skus = new ArrayList<>();
    private static final List<f_2> products = new ArrayList<>();
    private static final Map<String, List<Purchase>> owned = new HashMap<>();
    private static Purchase approved;
    private static boolean productDetails = true;

    private final i_2 listener;
    private boolean ready;

    public g_2(Context context, i_2 purchasesListener) {
        listener = purchasesListener;
    }

    public static void reset() {
        skus.clear();
        products.clear();
        owned.clear();
        approved = null;
        productDetails = true;
    }

    public static void addSku(SkuDetails details) {
        skus.add(details);
    }

    public static void addProduct(f_2 details) {
        products.add(details);
    }

    public static void own(String type, Purchase purchase) {
        owned(type).add(purchase);
    }

    /** Every later purchase flow ends with this purchase. */
    public static void approve(Purchase purchase) {
        approved = purchase;
    }

    public static void productDetails(boolean supported) {
        productDetails = supported;
    }

    public static List<Purchase> owned(String type) {
        return owned.computeIfAbsent(type, t -> new ArrayList<>());
    }

    /** Starts the connection. */
    public void f(c_2 stateListener) {
        ready = true;
        // Answers at once, on the calling thread and always with OK, where the billing library
        // reports the end of setup later, on the main thread, and setup can fail.
        stateListener.a(OK);
    }

    /** Whether the connection is up. */
    public boolean d() {
        return ready;
    }

    /** Ends the connection. */
    public void c() {
        ready = false;
    }

    /** Whether product details can be queried. */
    public boolean e() {
        return productDetails;
    }

    /**
     * This query and the other calls below answer OK whatever d() says, before f() or after c().
     * The billing library's client answers SERVICE_DISCONNECTED (-1) while it is not connected.
     */
    public void g(h_2 params, l_2 detailsListener) {
        List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails details : skus) {
            if (details.h().equals(params.a()) && params.b().contains(details.g())) {
                found.add(details);
            }
        }
        detailsListener.a(OK, found);
    }

    public void h(h_2 params, m_2 detailsListener) {
        List<f_2> found = new ArrayList<>();
        for (f_2 details : products) {
            if (details.c().equals(params.a()) && params.b().contains(details.b())) {
                found.add(details);
            }
        }
        detailsListener.a(OK, found);
    }

    public void i(String type, n_2 purchasesListener) {
        purchasesListener.a(OK, new ArrayList<>(owned(type)));
    }

    /** Launches the purchase flow for a SKU (the tag is the flow's account tag). */
    public void j(Activity activity, SkuDetails details, String tag) {
        flow(details.h());
    }

    /** Launches the purchase flow for a product (the tag is the flow's account tag). */
    public void k(Activity activity, f_2 details, String tag) {
        flow(details.c());
    }

    private void flow(String type) {
        if (approved == null) {
            listener.a(new d_2(1, "cancelled"), null);
        } else {
            owned(type).add(approved);
            listener.a(OK, Collections.singletonList(approved));
        }
    }

    /** Acknowledges an owned purchase. */
    public void a(a_2 params, b_2 acknowledgeListener) {
        for (List<Purchase> purchases : owned.values()) {
            for (Purchase purchase : purchases) {
                if (purchase.d().equals(params.a())) {
                    purchase.g = true;
                    acknowledgeListener.a(OK);
                    return;
                }
            }
        }
        acknowledgeListener.a(new d_2(8, "not owned"));
    }

    /** Consumes an owned purchase: it is owned no more. */
    public void b(j_2 params, k_2 consumeListener) {
        for (List<Purchase> purchases : owned.values()) {
            if (purchases.removeIf(purchase -> purchase.d().equals(params.a()))) {
                consumeListener.a(OK, params.a());
                return;
            }
        }
        consumeListener.a(new d_2(8, "not owned"), null);
    }
}
