/*
 * Provides a String-typed SecProxy from the module's providesSecProxy, given the Context from its
 * provider. Each get resolves the Context and asks the module again, and a null result is
 * rejected.
 */
package ru.sylarix.express.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.sylarix.express.services.http.core.client.connections.proxy.SecProxy;

public final class AppModule_ProvidesSecProxyFactory
    implements Factory<SecProxy<String>> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private AppModule_ProvidesSecProxyFactory(
      AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SecProxy<String> get() {
    return providesSecProxy(module, contextProvider.get());
  }

  public static AppModule_ProvidesSecProxyFactory create(
      AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvidesSecProxyFactory(module, contextProvider);
  }

  /**
   * Entry point that skips the Provider when a Context is already at hand.
   * checkNotNullFromProvides throws a NullPointerException if the module returns null.
   */
  public static SecProxy<String> providesSecProxy(
      AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(
        instance.providesSecProxy(context));
  }
}
