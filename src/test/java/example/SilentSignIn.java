/*
 * Runs silent sign-in twice on one client, first before the service has an account and then after,
 * and prints the success flag, the account's email or none, and the status each time. It asserts
 * nothing and follows the same flow that SignInTest checks.
 */
package example;

import android.content.Context;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.auth.api.signin.SignInService;
import com.google.android.gms.auth.api.signin.internal.zbd;
import com.google.android.gms.auth.api.signin.internal.zbe;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** README example: runs a silent sign-in as a caller would, before and after the service has an account. */
@RunWith(RobolectricTestRunner.class)
public class SilentSignIn {
    @Test
    public void run() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SignInService service = new SignInService();
        GoogleApiClient client = new GoogleApiClient(Auth.c, new zbe(service, new GoogleSignInOptions("email")));

        print("Silent sign-in, nobody signed in", client, context);
        // Signing in on the service itself is what lets the second silent sign-in return an
        // account.
        service.signIn(new GoogleSignInAccount("player@example.com"));
        print("Silent sign-in, player signed in", client, context);
    }

    private static void print(String what, GoogleApiClient client, Context context) throws InterruptedException {
        // await blocks for up to five seconds for the pending result, and the cast relies on zbd.a
        // completing with a GoogleSignInResult, as SignInTest does.
        GoogleSignInResult result = (GoogleSignInResult) zbd.a(client, context).await(5, TimeUnit.SECONDS);
        GoogleSignInAccount account = result.getSignInAccount();
        System.out.println(what + ": success=" + result.isSuccess() + ", account="
                + (account == null ? "none" : account.getEmail()) + ", " + result.getStatus());
    }
}
