/*
 * Loader callbacks for SignInHubActivity: b creates a zbc loader over the set from
 * GoogleApiClient.i(). When loading ends, a copies E and F of the activity into its result and
 * finishes it. c does nothing.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

final class h_2 implements androidx.loader.app.a_2.a_3 {
    final SignInHubActivity a;

    @Override
    public final void a(K.b_2 loader, Object obj) {
        SignInHubActivity hubActivity = this.a;
        hubActivity.setResult(SignInHubActivity.E(hubActivity), SignInHubActivity.F(hubActivity));
        this.a.finish();
    }

    @Override
    public final K.b_2 b(int i, Bundle bundle) {
        return new zbc(this.a, GoogleApiClient.i());
    }

    @Override
    public final void c(K.b_2 loader) {
    }

    h_2(SignInHubActivity signInHubActivity, zbv zbv) {
        this.a = signInHubActivity;
    }
}
