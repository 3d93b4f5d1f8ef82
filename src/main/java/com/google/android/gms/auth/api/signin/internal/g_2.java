/*
 * Base for b_2, d_2 and f_2, binding each call to Auth.c and the given client.
 */
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.internal.BaseImplementation;

abstract class g_2 extends BaseImplementation.ApiMethodImpl {
    public g_2(GoogleApiClient googleApiClient) {
        super(Auth.c, googleApiClient);
    }

    @Override
    public final void b(Object obj) {
        // Callbacks pass results in through here; the cast means a non-Result argument throws
        // ClassCastException before reaching the base.
        super.b((Result) obj);
    }
}
