// Stand-in for the billing library's acknowledge response listener.
package l0;

import com.android.billingclient.api.d_2;

public interface b_2 {
    void a(d_2 result);
}
