// Stand-in for the billing library's purchases response listener (the owned purchases of a type).
package l0;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.d_2;

import java.util.List;

public interface n_2 {
    void a(d_2 result, List<Purchase> purchases);
}
