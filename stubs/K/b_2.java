// Stand-in for androidx.loader's Loader: a listener registered by its manager (r), a start (s) that
// runs the p() hook, a reset (t) after which nothing is delivered, and c() to deliver a result.
package K;

import android.content.Context;

import java.util.function.Consumer;

public class b_2 {
    private Consumer<Object> a;

    public b_2(Context context) {
    }

    /**
     * Replaces any listener already set; the androidx Loader throws IllegalStateException when a
     * listener is already registered.
     */
    public final void r(Consumer<Object> listener) {
        this.a = listener;
    }

    public final void s() {
        p();
    }

    public final void t() {
        this.a = null;
    }

    protected void p() {
    }

    protected final void c(Object data) {
        Consumer<Object> listener = this.a;
        if (listener != null) {
            listener.accept(data);
        }
    }
}
