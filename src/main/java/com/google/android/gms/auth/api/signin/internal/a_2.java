/*
 * Sign-in callback for b_2: only k2 is overridden, so the other callbacks still throw from zba.
 */
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Status;

final class a_2 extends zba {
    final b_2 b;

    a_2(b_2 signInMethod) {
        super();
        this.b = signInMethod;
    }

    @Override
    public final void k2(GoogleSignInAccount googleSignInAccount, Status status) {
        if (googleSignInAccount != null) {
            // A null account skips storing through zbn, but the result with its status is still
            // delivered to b_2.
            zbn.c(this.b.s).e(this.b.t, googleSignInAccount);
        }
        this.b.b(new GoogleSignInResult(googleSignInAccount, status));
    }
}
