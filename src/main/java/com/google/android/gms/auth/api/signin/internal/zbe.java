/*
 * Wraps the binder in a zbs once at construction, so getService returns the same object on every
 * call, and O returns the options given to the constructor unchanged.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.IBinder;
import android.os.IInterface;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Api;

/**
 * The sign-in client that the calls run on: the sign-in service and the options it was set up with.
 */
public final class zbe implements Api.AnyClient {
    private final zbs a;
    private final GoogleSignInOptions b;

    public zbe(IBinder iBinder, GoogleSignInOptions googleSignInOptions) {
        this.a = new zbs(iBinder);
        this.b = googleSignInOptions;
    }

    public final IInterface getService() {
        return this.a;
    }

    public final GoogleSignInOptions O() {
        return this.b;
    }
}
