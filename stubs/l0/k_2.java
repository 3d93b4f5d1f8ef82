// Stand-in for the billing library's consume response listener (the result and the consumed token).
package l0;

import com.android.billingclient.api.d_2;

public interface k_2 {
    void a(d_2 result, String token);
}
