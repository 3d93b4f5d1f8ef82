// Stand-in for the billing library's SkuDetails: id, type, price in micros, currency,
// free-trial period, introductory price and its period ("" where there is none).
package com.android.billingclient.api;

public class SkuDetails {
    private final String g;
    private final String h;
    private final long d;
    private final String e;
    private final String a;
    private final String b;
    private final String c;

    /**
     * Takes each value as given, where the billing library's SkuDetails parses them from its JSON
     * string.
     */
    public SkuDetails(String id, String type, long micros, String currency, String freeTrialPeriod,
                      String introPrice, String introPeriod) {
        g = id;
        h = type;
        d = micros;
        e = currency;
        a = freeTrialPeriod;
        b = introPrice;
        c = introPeriod;
    }

    public String a() {
        return a;
    }

    public String b() {
        return b;
    }

    public String c() {
        return c;
    }

    public long d() {
        return d;
    }

    public String e() {
        return e;
    }

    public String g() {
        return g;
    }

    public String h() {
        return h;
    }
}
