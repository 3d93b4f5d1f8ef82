/*
 * Callbacks for sign-in results: k2 carries an account and a status, H and e2 only a status.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.IInterface;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public interface zbr extends IInterface {
    void H(Status status);

    void e2(Status status);

    void k2(GoogleSignInAccount googleSignInAccount, Status status);
}
