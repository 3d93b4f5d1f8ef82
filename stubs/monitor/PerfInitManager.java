// Stand-in for the outside perf init manager: keeps the context it was initialized with and reports
// each config update to its config listeners.
package monitor;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class PerfInitManager {
    private static final PerfInitManager INSTANCE = new PerfInitManager();

    private final List<ConfigListener> listeners = new CopyOnWriteArrayList<>();
    private Context context;

    public interface ConfigListener {
        void onConfigUpdated(Bundle config);
    }

    public static PerfInitManager inst() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public void addConfigListener(ConfigListener listener) {
        listeners.add(listener);
    }

    public void updateConfig(Bundle config) {
        for (ConfigListener listener : listeners) {
            listener.onConfigUpdated(config);
        }
    }
}
