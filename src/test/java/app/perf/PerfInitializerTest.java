/*
 * Runs PerfInitializer under Robolectric with the real application, a fresh AppStateRegistry and
 * an executor that only collects tasks, so the test decides when they run. afterEvent pushes a
 * config through PerfInitManager, sends an app-state event with a session id, then reads the
 * session that SessionManager now holds. The tests compare that session to see whether an event
 * was taken.
 */
package app.perf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.google.firebase.perf.config.ConfigResolver;
import com.google.firebase.perf.metrics.AppStartTrace;
import com.google.firebase.perf.session.SessionManager;

import callbacks.AppStateCallback.AppStateEvent;
import core.FirebaseApp;
import core.FirebaseInitOptions;
import monitor.PerfInitManager;
import registry.AppStateRegistry;
import session.PerfSession;

@RunWith(RobolectricTestRunner.class)
public class PerfInitializerTest {
  private final Application app = RuntimeEnvironment.getApplication();
  private final AppStateRegistry registry = new AppStateRegistry();
  private final List<Runnable> tasks = new ArrayList<>();

  private void init(FirebaseInitOptions options) {
    new PerfInitializer(new FirebaseApp(app), registry, options, tasks::add);
  }

  private PerfSession afterEvent(Boolean collectionEnabled, String session) {
    Bundle config = new Bundle();
    // A null collectionEnabled leaves the key out, to test a config with no value at all.
    if (collectionEnabled != null) {
      config.putBoolean(ConfigResolver.COLLECTION_ENABLED, collectionEnabled);
    }
    PerfInitManager.inst().updateConfig(config);
    registry.sendStateEvent(new AppStateEvent(session));
    return SessionManager.getInstance().perfSession();
  }

  @Test
  public void startsMonitoringWithAppStartTrace() {
    init(new FirebaseInitOptions());
    assertSame(app, ConfigResolver.getInstance().getApplicationContext());
    assertSame(app, PerfInitManager.inst().getContext());
    assertTrue(SessionManager.getInstance().isGaugeCollectionStarted());
    assertEquals("s1", afterEvent(true, "s1").sessionId());
    assertEquals("s2", afterEvent(true, "s2").sessionId());

    // With options, exactly one task is queued. Running it before any activity exists reports a
    // start from background; after Robolectric creates an activity, the same task reports false.
    assertEquals(1, tasks.size());
    tasks.get(0).run();
    assertTrue(AppStartTrace.getInstance().isStartedFromBackground());
    Robolectric.buildActivity(Activity.class).create();
    tasks.get(0).run();
    assertFalse(AppStartTrace.getInstance().isStartedFromBackground());
  }

  @Test
  public void withoutOptionsNoAppStartTrace() {
    init(null);
    assertTrue(tasks.isEmpty());
  }

  @Test
  public void callbackTakesEventsOnlyWithCollectionValueAndMonitoringOn() {
    init(null);
    PerfSession before = afterEvent(true, "kept");
    // Neither a missing value nor false lets the event replace the session, so the same object
    // comes back.
    assertSame(before, afterEvent(null, "absent"));
    assertSame(before, afterEvent(false, "off"));
  }
}
