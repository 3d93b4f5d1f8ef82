// Stand-in for play-services' GoogleApiClient: one Api with its client, already connected. i() gives
// the live clients; k() has no connection to restore, so a client that uses sign-in is signed in
// again at once.
package com.google.android.gms.common.api;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.api.internal.SignInConnectionListener;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.WeakHashMap;

public class GoogleApiClient {
    private static final Set<GoogleApiClient> a = Collections.newSetFromMap(new WeakHashMap<>());
    private final Api b;
    private final Api.AnyClient c;

    public GoogleApiClient(Api api, Api.AnyClient anyClient) {
        this.b = api;
        this.c = anyClient;
        synchronized (a) {
            a.add(this);
        }
    }

    public static Set<GoogleApiClient> i() {
        synchronized (a) {
            return new HashSet<>(a);
        }
    }

    public Api.AnyClient getClient(Api api) {
        return api == b ? c : null;
    }

    public <T extends BaseImplementation.ApiMethodImpl> T execute(T call) {
        call.run(getClient(call.getApi()));
        return call;
    }

    public boolean k(SignInConnectionListener listener) {
        if (b != Auth.c) {
            return false;
        }
        listener.a();
        return true;
    }
}
