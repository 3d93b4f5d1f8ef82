// Stand-in for the billing library's SKU details response listener.
package l0;

import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.d_2;

import java.util.List;

public interface l_2 {
    void a(d_2 result, List<SkuDetails> details);
}
