/*
 * Loader whose background work in B returns null once each client that accepted this listener has
 * called a(), or after 5 seconds. The semaphore starts with no permits; each a() adds one.
 */
package com.google.android.gms.auth.api.signin.internal;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.internal.SignInConnectionListener;

import java.util.Set;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

public final class zbc extends K.a_2 implements SignInConnectionListener {
    private final Semaphore o = new Semaphore(0);
    private final Set p;

    public zbc(Context context, Set set) {
        super(context);
        this.p = set;
    }

    @Override
    public final Object B() {
        // Wait up to 5 seconds for every client that started a sign-in to report completion.
        int i = 0;
        for (GoogleApiClient client : (Set<GoogleApiClient>) this.p) {
            if (client.k(this)) {
                i++;
            }
        }
        try {
            // With 3 clients counted and only 2 calls to a(), this times out after 5 seconds and
            // the false result is ignored; with 0 counted it returns at once.
            this.o.tryAcquire(i, 5L, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Log.i("GACSignInLoader", "Unexpected InterruptedException", e);
            // Restores the interrupt flag that the exception cleared.
            Thread.currentThread().interrupt();
        }
        return null;
    }

    @Override
    public final void a() {
        this.o.release();
    }

    @Override
    protected final void p() {
        // Clears permits left from an earlier run so the next count starts at zero.
        this.o.drainPermits();
        i();
    }
}
