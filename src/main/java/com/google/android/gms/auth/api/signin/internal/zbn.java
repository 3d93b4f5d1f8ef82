/*
 * Creates one instance per process on first use, under the class lock, from the application
 * context so that no Activity is kept alive. e stores the account and the options as Gson JSON
 * under two keys in one editor, and apply writes both together in the background, overwriting any
 * earlier pair.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.gson.Gson;

/**
 * The app's one sign-in store, kept in its SharedPreferences.
 */
public final class zbn {
    private static zbn a;
    private final SharedPreferences b;

    private zbn(Context context) {
        this.b = context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    public static synchronized zbn c(Context context) {
        if (a == null) {
            a = new zbn(context.getApplicationContext());
        }
        return a;
    }

    public final void e(GoogleSignInOptions googleSignInOptions, GoogleSignInAccount googleSignInAccount) {
        Gson gson = new Gson();
        this.b.edit()
                .putString("googleSignInAccount", gson.toJson(googleSignInAccount))
                .putString("googleSignInOptions", gson.toJson(googleSignInOptions))
                .apply();
    }
}
