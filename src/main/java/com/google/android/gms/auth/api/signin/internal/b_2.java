/*
 * Call that starts a sign-in: r takes the service from the client cast to zbe and calls J4, code
 * 101, with an a_2 callback and the stored options. a_2 later completes this call through b. The
 * context and options are kept as fields so a_2 can hand them to zbn.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class b_2 extends g_2 {
    final Context s;
    final GoogleSignInOptions t;

    b_2(GoogleApiClient googleApiClient, Context context, GoogleSignInOptions googleSignInOptions) {
        super(googleApiClient);
        this.s = context;
        this.t = googleSignInOptions;
    }

    @Override
    protected final Result f(Status status) {
        // Carries only the status, with no account.
        return new GoogleSignInResult(null, status);
    }

    @Override
    protected final void r(Api.AnyClient anyClient) {
        ((zbs) ((zbe) anyClient).getService()).J4(new a_2(this), this.t);
    }
}
