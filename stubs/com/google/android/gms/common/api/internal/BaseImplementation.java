// Stand-in for play-services' BaseImplementation.ApiMethodImpl: a pending call that runs (r) on its
// Api's client and completes (b) with a Result; a failure in r completes it with f's result, and
// await() gives f's result for a call that has not completed in time.
package com.google.android.gms.common.api.internal;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public final class BaseImplementation {
    private BaseImplementation() {
    }

    public abstract static class ApiMethodImpl {
        private final CountDownLatch a = new CountDownLatch(1);
        private final Api c;
        private volatile Result e;

        protected ApiMethodImpl(Api api, GoogleApiClient googleApiClient) {
            this.c = api;
        }

        protected abstract Result f(Status status);

        protected abstract void r(Api.AnyClient anyClient);

        public void b(Object obj) {
            this.e = (Result) obj;
            this.a.countDown();
        }

        public final Api getApi() {
            return c;
        }

        public final void run(Api.AnyClient anyClient) {
            try {
                r(anyClient);
            } catch (RuntimeException e) {
                // 8 is "internal error"
                b(f(new Status(8)));
            }
        }

        public final Result await(long time, TimeUnit unit) throws InterruptedException {
            // 15 is "timeout"
            return this.a.await(time, unit) ? this.e : f(new Status(15));
        }
    }
}
