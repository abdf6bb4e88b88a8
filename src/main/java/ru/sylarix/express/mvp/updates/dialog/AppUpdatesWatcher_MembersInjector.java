/*
 * Sets four fields on an AppUpdatesWatcher that has already been built: the context, the logger,
 * the key server client and the update-available live data. create stores the four providers once.
 * Each injectMembers call then asks every provider for a value and hands it to the matching static
 * setter. Each static setter writes one field and can be called directly to set that field without
 * the providers.
 */
package ru.sylarix.express.mvp.updates.dialog;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.services.repository.client.IKeyServerClient;
import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.view.model.AppUpdateAvailableLiveData;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class AppUpdatesWatcher_MembersInjector implements MembersInjector<AppUpdatesWatcher> {
  private final Provider<Context> contextProvider;

  private final Provider<ILogger> loggerProvider;

  private final Provider<IKeyServerClient> serverProvider;

  private final Provider<AppUpdateAvailableLiveData> appUpdateAvailableLiveDataProvider;

  private AppUpdatesWatcher_MembersInjector(Provider<Context> contextProvider,
      Provider<ILogger> loggerProvider, Provider<IKeyServerClient> serverProvider,
      Provider<AppUpdateAvailableLiveData> appUpdateAvailableLiveDataProvider) {
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
    this.serverProvider = serverProvider;
    this.appUpdateAvailableLiveDataProvider = appUpdateAvailableLiveDataProvider;
  }

  public static MembersInjector<AppUpdatesWatcher> create(Provider<Context> contextProvider,
      Provider<ILogger> loggerProvider, Provider<IKeyServerClient> serverProvider,
      Provider<AppUpdateAvailableLiveData> appUpdateAvailableLiveDataProvider) {
    return new AppUpdatesWatcher_MembersInjector(contextProvider, loggerProvider, serverProvider, appUpdateAvailableLiveDataProvider);
  }

  // Fields are written in a fixed order: context, l, server, then the live data. If a provider's
  // get() throws, the fields before it are already set and the ones after it stay untouched.
  @Override
  public void injectMembers(AppUpdatesWatcher instance) {
    injectContext(instance, contextProvider.get());
    injectL(instance, loggerProvider.get());
    injectServer(instance, serverProvider.get());
    injectAppUpdateAvailableLiveData(instance, appUpdateAvailableLiveDataProvider.get());
  }

  public static void injectContext(AppUpdatesWatcher instance, Context context) {
    instance.context = context;
  }

  // The logger is stored in the field named l, and the setter's name follows that field rather
  // than its parameter.
  public static void injectL(AppUpdatesWatcher instance, ILogger logger) {
    instance.l = logger;
  }

  public static void injectServer(AppUpdatesWatcher instance, IKeyServerClient server) {
    instance.server = server;
  }

  public static void injectAppUpdateAvailableLiveData(AppUpdatesWatcher instance,
      AppUpdateAvailableLiveData appUpdateAvailableLiveData) {
    instance.appUpdateAvailableLiveData = appUpdateAvailableLiveData;
  }
}
