/*
 * Receiving side of the sign-in callbacks under the ISignInCallbacks descriptor: O decodes each
 * known transaction and calls k2, H or e2, which zba and its subclasses implement. The codes line
 * up with the service calls in zbs. J4, I4 and H4 send 101, 102 and 103 with a_2, c_2 and e_2,
 * which override k2, H and e2 in turn.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.os.Parcel;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Status;

public abstract class zbq extends com.google.android.gms.internal.auth_api.zbb implements zbr {
    public zbq() {
        super("com.google.android.gms.auth.api.signin.internal.ISignInCallbacks");
    }

    // Dispatches incoming binder transactions 101-103 to the matching callback.
    @Override
    protected final boolean O(int i, Parcel parcel, Parcel parcel2, int i2) {
        switch (i) {
            case 101: {
                // Read order must match the sender: account first, then status.
                GoogleSignInAccount googleSignInAccount = (GoogleSignInAccount) com.google.android.gms.internal.auth_api.zbc.a(parcel,
                        GoogleSignInAccount.CREATOR);
                Status status = (Status) com.google.android.gms.internal.auth_api.zbc.a(parcel, Status.CREATOR);
                com.google.android.gms.internal.auth_api.zbc.b(parcel);
                k2(googleSignInAccount, status);
                break;
            }
            case 102: {
                Status status = (Status) com.google.android.gms.internal.auth_api.zbc.a(parcel, Status.CREATOR);
                com.google.android.gms.internal.auth_api.zbc.b(parcel);
                H(status);
                break;
            }
            case 103: {
                Status status = (Status) com.google.android.gms.internal.auth_api.zbc.a(parcel, Status.CREATOR);
                com.google.android.gms.internal.auth_api.zbc.b(parcel);
                e2(status);
                break;
            }
            // Unknown codes return false with no reply written.
            default:
                return false;
        }
        // Reached only after the callback returns; an exception such as zba's
        // UnsupportedOperationException skips this reply.
        parcel2.writeNoException();
        return true;
    }
}
