// Stand-in for androidx.loader's AsyncTaskLoader: i() forces a load that runs B() off the main
// thread and delivers its result on the main thread.
package K;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public abstract class a_2 extends b_2 {
    private final Handler a = new Handler(Looper.getMainLooper());

    public a_2(Context context) {
        super(context);
    }

    public abstract Object B();

    public final void i() {
        // Each call starts a fresh thread and never cancels an earlier load, so every result is
        // passed to c; androidx's AsyncTaskLoader cancels a running load when a reload is forced.
        new Thread(() -> {
            Object data = B();
            a.post(() -> c(data));
        }, "a_2").start();
    }
}
