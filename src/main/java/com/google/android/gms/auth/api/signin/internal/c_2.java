/*
 * Callback for d_2: the status arriving in H, code 102, becomes d_2's result through b.
 */
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.common.api.Status;

final class c_2 extends zba {
    final d_2 b;

    c_2(d_2 apiMethod) {
        super();
        this.b = apiMethod;
    }

    @Override
    public final void H(Status status) {
        this.b.b(status);
    }
}
