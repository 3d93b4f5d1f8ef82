// Stand-in for the billing library's Purchase: order id, JSON, state (1 purchased, 2 pending), token, products.
package com.android.billingclient.api;

import java.util.Collections;
import java.util.List;

public class Purchase {
    private final String a;
    private final String b;
    private final int c;
    private final String d;
    private final List<String> f;
    boolean g;

    /**
     * Takes each value as given, where the billing library's Purchase parses them from its JSON
     * string.
     */
    public Purchase(String orderId, String json, int state, String token, String product) {
        a = orderId;
        b = json;
        c = state;
        d = token;
        f = Collections.singletonList(product);
    }

    public String a() {
        return a;
    }

    public String b() {
        return b;
    }

    public int c() {
        return c;
    }

    public String d() {
        return d;
    }

    public List<String> f() {
        return f;
    }

    public boolean g() {
        return g;
    }
}
