/*
 * Static-only helpers with a private constructor; each creates a call object for the given client,
 * hands it to googleApiClient.execute and returns what execute returns.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.BaseImplementation;

/**
 * Runs the sign-in calls on a client's zbe. Each returns the pending call; await(time, unit) gives its
 * result: a GoogleSignInResult for a, a Status for b and c.
 */
public final class zbd {
    private zbd() {
    }

    // Silent sign-in.
    public static BaseImplementation.ApiMethodImpl a(GoogleApiClient googleApiClient, Context context) {
        // The cast requires that the client registered under Auth.c is a zbe; its options from O()
        // are passed into the call together with the context.
        zbe signInClient = (zbe) googleApiClient.getClient(Auth.c);
        return googleApiClient.execute(new b_2(googleApiClient, context, signInClient.O()));
    }

    // Sign-out.
    public static BaseImplementation.ApiMethodImpl b(GoogleApiClient googleApiClient) {
        return googleApiClient.execute(new d_2(googleApiClient));
    }

    // Revoke access.
    public static BaseImplementation.ApiMethodImpl c(GoogleApiClient googleApiClient) {
        return googleApiClient.execute(new f_2(googleApiClient));
    }
}
