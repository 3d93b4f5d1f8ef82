// Stand-in for the billing library's product details: b() the id, c() the type, d() the
// subscription offers (null for a one-time product), each with its pricing phases
// (billing period, price, price in micros).
package com.android.billingclient.api;

import java.util.Arrays;
import java.util.List;

public class f_2 {
    private final String b;
    private final String c;
    private final List<e_2> d;

    /**
     * Takes each value as given, where the billing library's product details are parsed from their
     * JSON string.
     */
    public f_2(String id, String type, e_2... offers) {
        b = id;
        c = type;
        d = offers.length == 0 ? null : Arrays.asList(offers);
    }

    public String b() {
        return b;
    }

    public String c() {
        return c;
    }

    public List<e_2> d() {
        return d;
    }

    public static final class e_2 {
        private final d_2 b;

        public e_2(c_2... phases) {
            b = new d_2(Arrays.asList(phases));
        }

        public d_2 b() {
            return b;
        }
    }

    public static final class d_2 {
        private final List<c_2> a;

        d_2(List<c_2> phases) {
            a = phases;
        }

        public List<c_2> a() {
            return a;
        }
    }

    public static final class c_2 {
        private final String a;
        private final String b;
        private final long c;

        public c_2(String period, String price, long micros) {
            a = period;
            b = price;
            c = micros;
        }

        public String a() {
            return a;
        }

        public String b() {
            return b;
        }

        public long c() {
            return c;
        }
    }
}
