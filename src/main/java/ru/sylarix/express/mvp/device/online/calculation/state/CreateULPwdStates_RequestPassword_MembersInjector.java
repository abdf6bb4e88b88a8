/*
 * Prepares a CreateULPwdStates.RequestPassword by setting contextDep, httpClientFactory and appId.
 * Context and appId are fetched eagerly on each injectMembers call. The HTTP client factory is
 * handed over as a Lazy wrapper, so its provider is not called during injection.
 */
package ru.sylarix.express.mvp.device.online.calculation.state;

import android.content.Context;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;

import javax.inject.Provider;

import ru.sylarix.express.services.http.core.client.IkeyOKHttpClientFactory;

public final class CreateULPwdStates_RequestPassword_MembersInjector implements MembersInjector<CreateULPwdStates.RequestPassword> {
  private final Provider<Context> contextDepProvider;

  private final Provider<IkeyOKHttpClientFactory> httpClientFactoryProvider;

  /**
   * A plain String provider; its value is read once per injection and stored as appId.
   */
  private final Provider<String> appIdProvider;

  public CreateULPwdStates_RequestPassword_MembersInjector(Provider<Context> contextDepProvider,
      Provider<IkeyOKHttpClientFactory> httpClientFactoryProvider,
      Provider<String> appIdProvider) {
    this.contextDepProvider = contextDepProvider;
    this.httpClientFactoryProvider = httpClientFactoryProvider;
    this.appIdProvider = appIdProvider;
  }

  public static MembersInjector<CreateULPwdStates.RequestPassword> create(
      Provider<Context> contextDepProvider,
      Provider<IkeyOKHttpClientFactory> httpClientFactoryProvider,
      Provider<String> appIdProvider) {
    return new CreateULPwdStates_RequestPassword_MembersInjector(contextDepProvider, httpClientFactoryProvider, appIdProvider);
  }

  @Override
  public void injectMembers(CreateULPwdStates.RequestPassword instance) {
    injectContextDep(instance, contextDepProvider.get());
    // DoubleCheck.lazy wraps the provider so the factory is created only on the first Lazy.get and
    // is cached for later calls on that wrapper. Each injection builds a new wrapper.
    injectHttpClientFactory(instance, DoubleCheck.lazy(httpClientFactoryProvider));
    injectAppId(instance, appIdProvider.get());
  }

  public static void injectContextDep(
      CreateULPwdStates.RequestPassword instance, Context contextDep) {
    instance.contextDep = contextDep;
  }

  /**
   * Takes a Lazy, not the factory itself. A caller setting this by hand must supply a Lazy.
   */
  public static void injectHttpClientFactory(
      CreateULPwdStates.RequestPassword instance, Lazy<IkeyOKHttpClientFactory> httpClientFactory) {
    instance.httpClientFactory = httpClientFactory;
  }

  public static void injectAppId(CreateULPwdStates.RequestPassword instance, String appId) {
    instance.appId = appId;
  }
}
