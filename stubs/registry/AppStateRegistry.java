// Stand-in for the outside app-state registry: keeps the registered callbacks and delivers each state
// event to those that are enabled at that moment.
package registry;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import callbacks.AppStateCallback;

public class AppStateRegistry {
    private final List<AppStateCallback> callbacks = new CopyOnWriteArrayList<>();

    public void registerCallback(AppStateCallback callback) {
        callbacks.add(callback);
    }

    public void sendStateEvent(AppStateCallback.AppStateEvent event) {
        for (AppStateCallback callback : callbacks) {
            if (callback.isEnabled()) {
                callback.onStateEvent(event);
            }
        }
    }
}
