// Stand-in for the billing library's connection state listener (the setup result).
package l0;

import com.android.billingclient.api.d_2;

public interface c_2 {
    void a(d_2 result);
}
