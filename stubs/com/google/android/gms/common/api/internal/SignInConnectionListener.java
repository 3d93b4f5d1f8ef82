// Stand-in for play-services' listener that a GoogleApiClient tells (a()) when it has signed in again.
package com.google.android.gms.common.api.internal;

public interface SignInConnectionListener {
    void a();
}
