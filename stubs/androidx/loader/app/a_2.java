// Stand-in for androidx.loader's LoaderManager with its LoaderCallbacks (a_3: b creates a loader, a
// gets its result on the main thread, c is told when it is reset). c() starts a loader for an id,
// resetting the one that id had before.
package androidx.loader.app;

import android.os.Bundle;
import android.util.SparseArray;

public class a_2 {
    private final SparseArray<Runnable> a = new SparseArray<>();

    public interface a_3 {
        void a(K.b_2 loader, Object data);

        K.b_2 b(int id, Bundle args);

        void c(K.b_2 loader);
    }

    /**
     * Runs on any thread without a check, unlike androidx.loader's LoaderManager, which throws
     * IllegalStateException when called off the main thread.
     */
    public final void c(int id, Bundle args, a_3 callbacks) {
        Runnable reset = a.get(id);
        if (reset != null) {
            reset.run();
        }
        K.b_2 loader = callbacks.b(id, args);
        loader.r(data -> callbacks.a(loader, data));
        a.put(id, () -> {
            loader.t();
            callbacks.c(loader);
        });
        loader.s();
    }
}
