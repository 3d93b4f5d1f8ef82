/*
 * Proxy for the ISignInService binder. Each method fills a parcel from O() with the callback
 * binder and then the options, and sends it through d2 under its own code: H4 103, I4 102 and J4
 * 101.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

public final class zbs extends com.google.android.gms.internal.auth_api.zba implements IInterface {
    zbs(IBinder iBinder) {
        super(iBinder, "com.google.android.gms.auth.api.signin.internal.ISignInService");
    }

    public final void H4(zbr callbacks, GoogleSignInOptions googleSignInOptions) {
        Parcel parcel = O();
        // Callback first, then options; the receiving side must read them in this order.
        com.google.android.gms.internal.auth_api.zbc.d(parcel, callbacks);
        com.google.android.gms.internal.auth_api.zbc.c(parcel, googleSignInOptions);
        // f_2 calls this with an e_2, whose e2 handles code 103.
        d2(103, parcel);
    }

    public final void I4(zbr callbacks, GoogleSignInOptions googleSignInOptions) {
        Parcel parcel = O();
        com.google.android.gms.internal.auth_api.zbc.d(parcel, callbacks);
        com.google.android.gms.internal.auth_api.zbc.c(parcel, googleSignInOptions);
        // d_2 calls this with a c_2, whose H handles code 102.
        d2(102, parcel);
    }

    public final void J4(zbr callbacks, GoogleSignInOptions googleSignInOptions) {
        Parcel parcel = O();
        com.google.android.gms.internal.auth_api.zbc.d(parcel, callbacks);
        com.google.android.gms.internal.auth_api.zbc.c(parcel, googleSignInOptions);
        // b_2 calls this with an a_2, which receives the account through k2.
        d2(101, parcel);
    }
}
