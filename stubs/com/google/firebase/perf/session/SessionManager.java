// Stand-in for the perf SDK's session manager: holds the current perf session and notes when gauge
// collection starts.
package com.google.firebase.perf.session;

import session.PerfSession;

public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    private PerfSession perfSession;
    private boolean gaugeCollectionStarted;

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    public void updatePerfSession(PerfSession perfSession) {
        this.perfSession = perfSession;
    }

    /**
     * Null until updatePerfSession is called, while the perf SDK's manager starts out holding a
     * new session.
     */
    public PerfSession perfSession() {
        return perfSession;
    }

    public void initializeGaugeCollection() {
        gaugeCollectionStarted = true;
    }

    public boolean isGaugeCollectionStarted() {
        return gaugeCollectionStarted;
    }
}
