/*
 * Holds the seven dependencies of performance monitoring in final fields, set once by a
 * package-private constructor, so only code in app.perf can build one.
 */
package app.perf;

import core.FirebaseApp;
import events.EventPublisher;
import transport.TransportFactory;

import com.google.firebase.perf.config.ConfigResolver;
import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;

/**
 * The performance-monitoring entry point, holding the seven dependencies that PerfFactory builds it
 * from.
 */
public class FirebasePerformance {
  private final FirebaseApp firebaseApp;

  private final TransportFactory transportFactory;

  private final EventPublisher subscriber;

  private final TransportFactory logTransport;

  private final RemoteConfigManager remoteConfigManager;

  private final ConfigResolver configResolver;

  private final SessionManager sessionManager;

  /**
   * transportFactory and logTransport share the type TransportFactory, so passing them in swapped
   * order still compiles; callers must keep the parameter order exactly as declared.
   */
  FirebasePerformance(FirebaseApp firebaseApp, TransportFactory transportFactory,
      EventPublisher subscriber, TransportFactory logTransport,
      RemoteConfigManager remoteConfigManager, ConfigResolver configResolver,
      SessionManager sessionManager) {
    this.firebaseApp = firebaseApp;
    this.transportFactory = transportFactory;
    this.subscriber = subscriber;
    this.logTransport = logTransport;
    this.remoteConfigManager = remoteConfigManager;
    this.configResolver = configResolver;
    this.sessionManager = sessionManager;
  }
}
