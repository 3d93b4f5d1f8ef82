// Stand-in for the outside perf session: the session an app-state event names.
package session;

public final class PerfSession {
    private final String sessionId;

    private PerfSession(String sessionId) {
        this.sessionId = sessionId;
    }

    public static PerfSession of(String sessionId) {
        return new PerfSession(sessionId);
    }

    public String sessionId() {
        return sessionId;
    }
}
