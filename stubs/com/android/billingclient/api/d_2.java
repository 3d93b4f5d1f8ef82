// Stand-in for the billing library's result: a() the debug message, b() the response code
// (0 ok, 1 cancelled by the user, 4 item unavailable, 8 item not owned).
package com.android.billingclient.api;

public final class d_2 {
    private final int b;
    private final String a;

    public d_2(int code, String message) {
        b = code;
        a = message;
    }

    public String a() {
        return a;
    }

    public int b() {
        return b;
    }
}
