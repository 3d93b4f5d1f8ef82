/*
 * Wires performance monitoring into startup, all inside the constructor. It gives the config
 * resolver the application context and starts the init manager with a config listener. When
 * options are given, it also starts app-start tracing. It registers a PERFORMANCE app-state
 * callback that feeds session events into the SessionManager, and finally starts gauge collection.
 */
package app.perf;

import android.content.Context;

import com.google.firebase.perf.config.ConfigResolver;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.google.firebase.perf.session.SessionManager;

import java.util.concurrent.Executor;

import callbacks.AppStateCallback;
import core.FirebaseApp;
import core.FirebaseInitOptions;
import monitor.PerfInitManager;
import registry.AppStateRegistry;
import session.PerfSession;

public class PerfInitializer {

  public PerfInitializer(
          FirebaseApp firebaseApp,
          AppStateRegistry appStateRegistry,
          FirebaseInitOptions initOptions,
          Executor lateInitExecutor) {
    Context context = firebaseApp.getApplicationContext();

    ConfigResolver configResolver = ConfigResolver.getInstance();
    configResolver.setApplicationContext(context);

    PerfInitManager perfInitManager = PerfInitManager.inst();
    perfInitManager.initialize(context);

    perfInitManager.addConfigListener(new PerfConfigListener());

    // App start tracing only runs when startup options were provided
    if (initOptions != null) {
      AppStartTrace trace = AppStartTrace.getInstance();
      trace.registerActivityLifecycleCallbacks(context);

      // Lifecycle callbacks are registered first, and the background-start runnable then runs on
      // lateInitExecutor rather than on the constructing thread. The executor is only used when
      // initOptions is non-null.
      lateInitExecutor.execute(new AppStartTrace.StartFromBackgroundRunnable(trace));
    }

    appStateRegistry.registerCallback(
            new AppStateCallback() {
              @Override
              public StateCategory getStateCategory() {
                return StateCategory.PERFORMANCE;
              }

              @Override
              public boolean isEnabled() {
                // Reports disabled until a collection-enabled config value exists, and after that
                // follows the performance-monitoring flag.
                return configResolver.isCollectionEnabledConfigValueAvailable()
                        && ConfigResolver.getInstance().isPerformanceMonitoringEnabled();
              }

              @Override
              public void onStateEvent(AppStateEvent appStateEvent) {
                // Each state event replaces the SessionManager's current perf session with one
                // built from the event's session.
                PerfSession perfSession = PerfSession.of(appStateEvent.getSession());
                SessionManager.getInstance().updatePerfSession(perfSession);
              }
            });

    SessionManager.getInstance().initializeGaugeCollection();
  }
}
