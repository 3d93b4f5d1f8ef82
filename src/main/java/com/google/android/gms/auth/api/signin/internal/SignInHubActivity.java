/*
 * Records the code of each activity result in b and its data in c, then calls a.c with a new h_2
 * for this activity; the static E and F return those two fields to other code in the package. A
 * later result overwrites the earlier one.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;

/**
 * Keeps the sign-in result it receives and hands it back once every client has signed in again
 * (the loader that h_2 starts).
 */
public final class SignInHubActivity extends Activity {
    private final androidx.loader.app.a_2 a = new androidx.loader.app.a_2();
    private int b;
    private Intent c;

    static int E(SignInHubActivity signInHubActivity) {
        return signInHubActivity.b;
    }

    static Intent F(SignInHubActivity signInHubActivity) {
        return signInHubActivity.c;
    }

    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        this.b = resultCode;
        this.c = data;
        this.a.c(0, null, new h_2(this, null));
    }
}
