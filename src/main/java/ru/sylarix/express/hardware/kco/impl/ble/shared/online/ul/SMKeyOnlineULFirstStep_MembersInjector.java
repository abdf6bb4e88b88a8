/*
 * Fills the two fields of an SMKeyOnlineULFirstStep. The appId string is fetched from its Provider
 * during injection, while the HTTP client factory is passed as a Lazy, so it is not obtained until
 * the job first asks for it.
 */
package ru.sylarix.express.hardware.kco.impl.ble.shared.online.ul;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import ru.sylarix.express.services.http.core.client.IkeyOKHttpClientFactory;

public final class SMKeyOnlineULFirstStep_MembersInjector implements MembersInjector<SMKeyOnlineULFirstStep> {
  private final Provider<String> appIdProvider;

  private final Provider<IkeyOKHttpClientFactory> httpClientFactoryProvider;

  public SMKeyOnlineULFirstStep_MembersInjector(Provider<String> appIdProvider,
      Provider<IkeyOKHttpClientFactory> httpClientFactoryProvider) {
    this.appIdProvider = appIdProvider;
    this.httpClientFactoryProvider = httpClientFactoryProvider;
  }

  public static MembersInjector<SMKeyOnlineULFirstStep> create(Provider<String> appIdProvider,
      Provider<IkeyOKHttpClientFactory> httpClientFactoryProvider) {
    return new SMKeyOnlineULFirstStep_MembersInjector(appIdProvider, httpClientFactoryProvider);
  }

  @Override
  public void injectMembers(SMKeyOnlineULFirstStep instance) {
    injectAppId(instance, appIdProvider.get());
    // DoubleCheck.lazy wraps the provider so that the factory is obtained on the first Lazy.get()
    // and the same object is returned by later get() calls on that Lazy.
    injectHttpClientFactory(instance, DoubleCheck.lazy(httpClientFactoryProvider));
  }

  public static void injectAppId(SMKeyOnlineULFirstStep instance, String appId) {
    instance.appId = appId;
  }

  public static void injectHttpClientFactory(SMKeyOnlineULFirstStep instance,
      Lazy<IkeyOKHttpClientFactory> httpClientFactory) {
    // Stores the Lazy wrapper, not the factory; the job has to call get() on it to reach the
    // factory.
    instance.httpClientFactory = httpClientFactory;
  }
}
