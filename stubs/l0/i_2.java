// Stand-in for the billing library's purchases-updated listener (the end of a purchase flow).
package l0;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.d_2;

import java.util.List;

public interface i_2 {
    void a(d_2 result, List<Purchase> purchases);
}
