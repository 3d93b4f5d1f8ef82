// Stand-in for the sign-in service behind ISignInService. It reads requests 101 to 103 (callbacks
// binder, then options) and answers on the callbacks binder with the same code. 101 signs nobody in
// (a null account and a failure status) unless a test's own call gave it an account; 102 (sign-out)
// and 103 (revoke access) answer a success status.
package com.google.android.gms.auth.api.signin;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.auth_api.zbc;

public final class SignInService extends Binder {
    private GoogleSignInAccount account;

    public void signIn(GoogleSignInAccount account) {
        this.account = account;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        if (code < 101 || code > 103) {
            return super.onTransact(code, data, reply, flags);
        }
        data.enforceInterface("com.google.android.gms.auth.api.signin.internal.ISignInService");
        IBinder callbacks = data.readStrongBinder();
        zbc.a(data, GoogleSignInOptions.CREATOR);
        Parcel answer = Parcel.obtain();
        Parcel answerReply = Parcel.obtain();
        try {
            answer.writeInterfaceToken(callbacks.getInterfaceDescriptor());
            if (code == 101) {
                zbc.c(answer, account);
                // 0 is success, 4 is "sign-in required"
                zbc.c(answer, new Status(account != null ? 0 : 4));
            } else {
                zbc.c(answer, new Status(0));
            }
            callbacks.transact(code, answer, answerReply, 0);
        } finally {
            answer.recycle();
            answerReply.recycle();
        }
        return true;
    }
}
