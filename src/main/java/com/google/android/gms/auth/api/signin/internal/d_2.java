/*
 * Call that sends I4, code 102, with a c_2 callback and the options from the client's O(). Its
 * result is the bare Status, since f returns the status itself.
 */
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

final class d_2 extends g_2 {
    d_2(GoogleApiClient googleApiClient) {
        super(googleApiClient);
    }

    @Override
    protected final Result f(Status status) {
        return status;
    }

    @Override
    protected final void r(Api.AnyClient anyClient) {
        zbe signInClient = (zbe) anyClient;
        ((zbs) signInClient.getService()).I4(new c_2(this), signInClient.O());
    }
}
