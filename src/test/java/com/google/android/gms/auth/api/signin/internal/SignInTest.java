/*
 * Tests the sign-in calls of zbd against a SignInService, together with the result flow of
 * SignInHubActivity, under Robolectric. Each call returns a pending result that done() waits on
 * for up to five seconds. Silent sign-in must store the account and the options in the
 * com.google.android.gms.signin preferences only when the service has an account, and sign-out and
 * revoke must finish with the service's status. zba is checked at the binder level, and the hub
 * must not finish until its client reports sign-in.
 */
package com.google.android.gms.auth.api.signin.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.Parcel;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.SignInService;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.api.internal.BaseImplementation;
import com.google.android.gms.common.api.internal.SignInConnectionListener;

import java.lang.ref.Reference;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final SignInService service = new SignInService();
    /**
     * The options ask for email, which later shows up in the stored options.
     */
    private final GoogleApiClient client = new GoogleApiClient(Auth.c, new zbe(service, new GoogleSignInOptions("email")));

    private static Result done(BaseImplementation.ApiMethodImpl call) throws InterruptedException {
        return call.await(5, TimeUnit.SECONDS);
    }

    private SharedPreferences store() {
        return context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE);
    }

    @Test
    public void silentSignInStoresOnlyAnAccountTheServiceGives() throws Exception {
        GoogleSignInResult nobody = (GoogleSignInResult) done(zbd.a(client, context));
        assertFalse(nobody.isSuccess());
        assertNull(nobody.getSignInAccount());
        assertFalse(store().contains("googleSignInAccount"));

        service.signIn(new GoogleSignInAccount("player@example.com"));
        GoogleSignInResult signedIn = (GoogleSignInResult) done(zbd.a(client, context));
        assertTrue(signedIn.isSuccess());
        assertEquals("player@example.com", signedIn.getSignInAccount().getEmail());
        assertTrue(store().getString("googleSignInAccount", "").contains("player@example.com"));
        assertTrue(store().getString("googleSignInOptions", "").contains("email"));
    }

    @Test
    public void silentSignInThatCannotReachTheServiceFailsWithoutAccount() throws Exception {
        // A zbe with no service models a service that cannot be reached, and the result is a
        // failure with no account.
        GoogleApiClient unbound = new GoogleApiClient(Auth.c, new zbe(null, new GoogleSignInOptions()));
        GoogleSignInResult result = (GoogleSignInResult) done(zbd.a(unbound, context));
        assertFalse(result.isSuccess());
        assertNull(result.getSignInAccount());
    }

    @Test
    public void signOutCompletesWithServiceStatus() throws Exception {
        assertTrue(((Status) done(zbd.b(client))).isSuccess());
    }

    @Test
    public void revokeAccessCompletesWithServiceStatus() throws Exception {
        assertTrue(((Status) done(zbd.c(client))).isSuccess());
    }

    @Test
    public void callbacksAnswerExpectedCodesOnly() throws Exception {
        Status[] got = new Status[1];
        zba signOut = new zba() {
            @Override
            public void H(Status status) {
                got[0] = status;
            }
        };
        Parcel reply = Parcel.obtain();
        // Code 102 with a well-formed request calls H with the decoded Status and writes a
        // no-exception header to the reply, which readException then reads without throwing.
        assertTrue(signOut.transact(102, request(signOut), reply, 0));
        assertEquals(0, got[0].getStatusCode());
        assertTrue(reply.dataSize() > 0);
        reply.setDataPosition(0);
        reply.readException();
        // Any other code, 104 here, is refused with false.
        assertFalse(signOut.transact(104, request(signOut), reply, 0));
        // This subclass leaves e2 alone, and the test expects it to throw
        // UnsupportedOperationException.
        assertThrows(UnsupportedOperationException.class, () -> signOut.e2(new Status(0)));
    }

    private static Parcel request(zba callbacks) {
        Parcel parcel = Parcel.obtain();
        // The interface token has to come first, because the binder checks it before it reads the
        // Status.
        parcel.writeInterfaceToken(callbacks.getInterfaceDescriptor());
        com.google.android.gms.internal.auth_api.zbc.c(parcel, new Status(0));
        return parcel;
    }

    @Test
    public void hubFinishesWithItsResultOnceClientsSignedInAgain() throws Exception {
        CountDownLatch asked = new CountDownLatch(1);
        SignInConnectionListener[] waiting = new SignInConnectionListener[1];
        // This subclass records the listener passed to k and releases the latch, so the test
        // decides when sign-in completes.
        GoogleApiClient late = new GoogleApiClient(Auth.c, null) {
            @Override
            public boolean k(SignInConnectionListener listener) {
                waiting[0] = listener;
                asked.countDown();
                return true;
            }
        };
        SignInHubActivity hub = Robolectric.buildActivity(SignInHubActivity.class).setup().get();
        Intent data = new Intent("signed-in");
        hub.onActivityResult(1, Activity.RESULT_OK, data);

        // Waits until the hub, after receiving the activity result, has called k.
        assertTrue(asked.await(5, TimeUnit.SECONDS));
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        // Even after 200 ms and a drained main looper, the hub is still open and waiting on the
        // listener.
        assertFalse(hub.isFinishing());

        waiting[0].a();
        // Calling a() lets the hub finish, but the finish reaches the main looper later, so this
        // loop polls up to 250 × 20 ms = 5 s and idles the looper each round.
        for (int i = 0; i < 250 && !hub.isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(hub.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(hub).getResultCode());
        // The hub returns the very intent it received.
        assertSame(data, shadowOf(hub).getResultIntent());
        // Keeps late reachable up to this point, so it cannot be collected while the hub still
        // waits on it.
        Reference.reachabilityFence(late);
    }
}
