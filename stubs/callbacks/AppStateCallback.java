// Stand-in for the outside app-state callback and the state event it receives, which names a session.
package callbacks;

public interface AppStateCallback {
    StateCategory getStateCategory();

    boolean isEnabled();

    void onStateEvent(AppStateEvent appStateEvent);

    enum StateCategory {
        PERFORMANCE
    }

    final class AppStateEvent {
        private final String session;

        public AppStateEvent(String session) {
            this.session = session;
        }

        public String getSession() {
            return session;
        }
    }
}
