/*
 * Checks that PerfFactory calls no provider when it is created, calls all seven on each get and
 * builds a new instance each time, and that a provider of the wrong type fails only on get.
 */
package app.perf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;

import org.junit.Test;

import com.google.firebase.perf.config.ConfigResolver;
import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;

import core.FirebaseApp;
import events.EventPublisher;
import javax.inject.Provider;
import transport.TransportFactory;

public class PerfFactoryTest {
  private int gets;

  /**
   * The raw Provider type accepts any value at compile time; each get of it increments the shared
   * gets counter.
   */
  private Provider counting(Object value) {
    return () -> {
      gets++;
      return value;
    };
  }

  private PerfFactory factory(Object logTransport) {
    return PerfFactory.create(counting(new FirebaseApp(null)), counting(new TransportFactory()),
        counting(new EventPublisher()), counting(logTransport), counting(new RemoteConfigManager()),
        counting(ConfigResolver.getInstance()), counting(SessionManager.getInstance()));
  }

  @Test
  public void buildsNewInstanceFromAllProvidersOnEveryGet() {
    PerfFactory factory = factory(new TransportFactory());
    assertEquals(0, gets);
    assertNotSame(factory.get(), factory.get());
    // Two gets times seven providers gives 14.
    assertEquals(14, gets);
    assertNotNull(PerfFactory.provideFirebasePerformance(null, null, null, null, null, null, null));
  }

  @Test(expected = ClassCastException.class)
  public void wronglyTypedProviderFails() {
    // An EventPublisher is passed where the log transport belongs; the cast to TransportFactory
    // fails when get calls that provider.
    factory(new EventPublisher()).get();
  }
}
