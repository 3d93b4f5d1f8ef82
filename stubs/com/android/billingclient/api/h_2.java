// Stand-in for the billing library's details query parameters: a() the product type, b() the ids.
package com.android.billingclient.api;

import java.util.List;

public final class h_2 {
    private final String a;
    private final List<String> b;

    public h_2(String type, List<String> ids) {
        a = type;
        b = ids;
    }

    public String a() {
        return a;
    }

    public List<String> b() {
        return b;
    }
}
