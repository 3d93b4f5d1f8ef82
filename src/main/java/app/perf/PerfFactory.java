/*
 * Builds FirebasePerformance instances from seven injected providers. get() pulls one value from
 * each provider when it is called and casts it to the matching parameter type. It then passes the
 * values, in order, to the static provideFirebasePerformance, which constructs the instance.
 * create() is a static shortcut for the constructor.
 */
package app.perf;

import transport.TransportFactory;
import events.EventPublisher;
import core.FirebaseApp;

import com.google.firebase.perf.config.ConfigResolver;
import com.google.firebase.perf.config.RemoteConfigManager;
import com.google.firebase.perf.session.SessionManager;

import javax.inject.Provider;

public final class PerfFactory implements Provider {
  private final Provider firebaseAppProvider;

  private final Provider transportFactoryProvider;

  private final Provider subscriberProvider;

  private final Provider logTransportProvider;

  private final Provider remoteConfigManagerProvider;

  private final Provider configResolverProvider;

  private final Provider sessionManagerProvider;

  /**
   * Providers are stored as given with no null checks, so a null provider only fails later, when
   * get() dereferences it.
   */
  public PerfFactory(Provider firebaseAppProvider, Provider transportFactoryProvider,
      Provider subscriberProvider, Provider logTransportProvider,
      Provider remoteConfigManagerProvider, Provider configResolverProvider,
      Provider sessionManagerProvider) {
    this.firebaseAppProvider = firebaseAppProvider;
    this.transportFactoryProvider = transportFactoryProvider;
    this.subscriberProvider = subscriberProvider;
    this.logTransportProvider = logTransportProvider;
    this.remoteConfigManagerProvider = remoteConfigManagerProvider;
    this.configResolverProvider = configResolverProvider;
    this.sessionManagerProvider = sessionManagerProvider;
  }

  @Override
  public FirebasePerformance get() {
    // Each call queries every provider again and returns a new FirebasePerformance. Two providers
    // are both cast to TransportFactory, so only their positions tell them apart. Swapping
    // transportFactoryProvider and logTransportProvider still compiles and runs, but each
    // transport lands in the other's constructor slot. A provider that returns some other type
    // throws ClassCastException here.
    return provideFirebasePerformance((FirebaseApp) firebaseAppProvider.get(), (TransportFactory) transportFactoryProvider.get(), (EventPublisher) subscriberProvider.get(), (TransportFactory) logTransportProvider.get(), (RemoteConfigManager) remoteConfigManagerProvider.get(), (ConfigResolver) configResolverProvider.get(), (SessionManager) sessionManagerProvider.get());
  }

  public static PerfFactory create(Provider firebaseAppProvider,
      Provider transportFactoryProvider, Provider subscriberProvider,
      Provider logTransportProvider, Provider remoteConfigManagerProvider,
      Provider configResolverProvider, Provider sessionManagerProvider) {
    return new PerfFactory(firebaseAppProvider, transportFactoryProvider, subscriberProvider, logTransportProvider, remoteConfigManagerProvider, configResolverProvider, sessionManagerProvider);
  }

  /**
   * Works without a factory instance once all dependencies are already resolved, and forwards its
   * arguments unchanged to the constructor.
   */
  public static FirebasePerformance provideFirebasePerformance(FirebaseApp firebaseApp,
      TransportFactory transportFactory, EventPublisher subscriber,
      TransportFactory logTransport, RemoteConfigManager remoteConfigManager,
      ConfigResolver configResolver,
      SessionManager sessionManager) {
    return new FirebasePerformance(firebaseApp, transportFactory, subscriber, logTransport, remoteConfigManager, configResolver, sessionManager);
  }
}
