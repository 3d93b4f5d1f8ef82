// Stand-in for the perf SDK's app-start trace: watches the app's activities and, through its background
// check, notes whether the app started with no activity created.
package com.google.firebase.perf.metrics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

public class AppStartTrace implements Application.ActivityLifecycleCallbacks {
    private static final AppStartTrace INSTANCE = new AppStartTrace();

    private boolean activityCreated;
    private boolean startedFromBackground;

    public static AppStartTrace getInstance() {
        return INSTANCE;
    }

    /**
     * Each call registers again here, while the perf SDK's AppStartTrace skips a second
     * registration.
     */
    public void registerActivityLifecycleCallbacks(Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(this);
    }

    public boolean isStartedFromBackground() {
        return startedFromBackground;
    }

    /**
     * Only sets a flag here; the perf SDK's trace also records the creation time and goes on to
     * time the app start.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activityCreated = true;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    public static class StartFromBackgroundRunnable implements Runnable {
        private final AppStartTrace trace;

        public StartFromBackgroundRunnable(AppStartTrace trace) {
            this.trace = trace;
        }

        @Override
        public void run() {
            trace.startedFromBackground = !trace.activityCreated;
        }
    }
}
