/*
 * Provides a String-typed SecProxyConfigStore by passing the Context from its provider to
 * AppModule.providesSecProxyConfigStore. Each get call resolves the Context again and delegates to
 * the module. A null returned by the module raises an exception.
 */
package ru.sylarix.express.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.sylarix.express.services.http.core.client.connections.proxy.SecProxyConfigStore;

public final class AppModule_ProvidesSecProxyConfigStoreFactory
    implements Factory<SecProxyConfigStore<String>> {
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private AppModule_ProvidesSecProxyConfigStoreFactory(
      AppModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SecProxyConfigStore<String> get() {
    // The Context is fetched on each call, not in the constructor, so building the factory never
    // touches the provider.
    return providesSecProxyConfigStore(module, contextProvider.get());
  }

  public static AppModule_ProvidesSecProxyConfigStoreFactory create(
      AppModule module, Provider<Context> contextProvider) {
    return new AppModule_ProvidesSecProxyConfigStoreFactory(
        module, contextProvider);
  }

  public static SecProxyConfigStore<String> providesSecProxyConfigStore(
      AppModule instance, Context context) {
    // Rejects a null store from the module with a NullPointerException.
    return Preconditions.checkNotNullFromProvides(
        instance.providesSecProxyConfigStore(context));
  }
}
