/*
 * Produces an IPaymentsServer by resolving an Android Context, an IKeyServerClient and an ILogger
 * from their providers. These are passed with the held UIModule to the module's
 * providePaymentsServer. get() does the resolving, and the static method does the call and the
 * null check. No instance is cached here.
 */
package ru.sylarix.express.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.sylarix.express.services.repository.client.IKeyServerClient;
import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.utils.tbank.acquiring.IPaymentsServer;

public final class UIModule_ProvidePaymentsServerFactory implements Factory<IPaymentsServer> {
  private final UIModule module;

  private final Provider<Context> contextProvider;

  private final Provider<IKeyServerClient> serverProvider;

  private final Provider<ILogger> loggerProvider;

  private UIModule_ProvidePaymentsServerFactory(UIModule module,
      Provider<Context> contextProvider, Provider<IKeyServerClient> serverProvider,
      Provider<ILogger> loggerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.serverProvider = serverProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public IPaymentsServer get() {
    // The Context, server client and logger are fetched in this order on every call, and a failure
    // in any provider stops the module method from running.
    return providePaymentsServer(module, contextProvider.get(), serverProvider.get(), loggerProvider.get());
  }

  public static UIModule_ProvidePaymentsServerFactory create(UIModule module,
      Provider<Context> contextProvider, Provider<IKeyServerClient> serverProvider,
      Provider<ILogger> loggerProvider) {
    return new UIModule_ProvidePaymentsServerFactory(module, contextProvider, serverProvider, loggerProvider);
  }

  public static IPaymentsServer providePaymentsServer(UIModule instance, Context context,
      IKeyServerClient server, ILogger logger) {
    // checkNotNullFromProvides throws a NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.providePaymentsServer(context, server, logger));
  }
}
