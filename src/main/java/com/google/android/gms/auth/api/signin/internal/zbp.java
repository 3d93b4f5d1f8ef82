/*
 * Binder interface declaring two no-argument calls, X0 and l0.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.IInterface;

public interface zbp extends IInterface {
    void X0();

    void l0();
}
