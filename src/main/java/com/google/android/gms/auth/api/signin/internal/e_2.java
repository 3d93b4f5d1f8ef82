/*
 * Callback for f_2: the status arriving in e2, code 103, becomes f_2's result through b.
 */
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.common.api.Status;

final class e_2 extends zba {
    final f_2 b;

    e_2(f_2 apiMethod) {
        super();
        this.b = apiMethod;
    }

    @Override
    public final void e2(Status status) {
        this.b.b(status);
    }
}
