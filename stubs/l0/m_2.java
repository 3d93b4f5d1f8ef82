// Stand-in for the billing library's product details response listener.
package l0;

import com.android.billingclient.api.d_2;
import com.android.billingclient.api.f_2;

import java.util.List;

public interface m_2 {
    void a(d_2 result, List<f_2> details);
}
