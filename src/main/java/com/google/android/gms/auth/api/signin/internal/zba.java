/*
 * Default callbacks where H, e2 and k2 each throw UnsupportedOperationException. Each subclass
 * overrides just the one its call expects, so any other callback that arrives fails loudly instead
 * of being ignored.
 */
package com.google.android.gms.auth.api.signin.internal;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public class zba extends zbq {
    @Override
    public void H(Status status) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void e2(Status status) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void k2(GoogleSignInAccount googleSignInAccount, Status status) {
        throw new UnsupportedOperationException();
    }
}
