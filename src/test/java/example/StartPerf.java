/*
 * Starts performance monitoring through PerfInitializer and prints the app-start and gauge state.
 * It then sends two app-state events, one before and one after a config that enables collection,
 * and prints the perf session after each.
 */
package example;

import android.app.Application;
import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.firebase.perf.config.ConfigResolver;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.google.firebase.perf.session.SessionManager;

import app.perf.PerfInitializer;
import callbacks.AppStateCallback.AppStateEvent;
import core.FirebaseApp;
import core.FirebaseInitOptions;
import monitor.PerfInitManager;
import registry.AppStateRegistry;

/** README example: starts performance monitoring as the app would and sends it app-state events. */
@RunWith(RobolectricTestRunner.class)
public class StartPerf {
  @Test
  public void run() {
    Application app = RuntimeEnvironment.getApplication();
    AppStateRegistry registry = new AppStateRegistry();
    // The executor runs each late-init task at once on the calling thread after printing its
    // class, so everything set up late is in place before the next line.
    new PerfInitializer(new FirebaseApp(app), registry, new FirebaseInitOptions(), task -> {
      System.out.println("Late-init executor runs " + task.getClass().getSimpleName());
      task.run();
    });
    System.out.println("App started in background: " + AppStartTrace.getInstance().isStartedFromBackground());
    System.out.println("Gauge collection started: " + SessionManager.getInstance().isGaugeCollectionStarted());

    registry.sendStateEvent(new AppStateEvent("session-1"));
    System.out.println("Before any config, perf session: " + SessionManager.getInstance().perfSession());

    Bundle config = new Bundle();
    config.putBoolean(ConfigResolver.COLLECTION_ENABLED, true);
    PerfInitManager.inst().updateConfig(config);
    registry.sendStateEvent(new AppStateEvent("session-2"));
    // sessionId() is read straight off perfSession(), so this line expects a session to exist once
    // collection is enabled and session-2 has been sent.
    System.out.println("With collection enabled, perf session: "
        + SessionManager.getInstance().perfSession().sessionId());
  }
}
