/*
 * Sets five fields of an existing SKeySelectorPresenter: its Context, the secured key repository,
 * database settings, logger and time provider factory. The injector holds one provider per field,
 * and injectMembers reads each provider once and passes the value to a matching static setter. The
 * order is context, repository, settings, logger, factory. The static setters store their argument
 * without checks, so other code can set a single field with a chosen value.
 */
package ru.sylarix.express.mvp.database.external.tools.skey_manager.select;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.preferences.DatabaseSettings;
import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.utils.security.database.key.SecuredKeyRepository;
import ru.sylarix.express.utils.security.database.key.time.TimeProviderFactory;

public final class SKeySelectorPresenter_MembersInjector
    implements MembersInjector<SKeySelectorPresenter> {

  /**
   * Providers are kept instead of values, so every injectMembers call asks them again; whether
   * that yields a fresh or a shared object depends on the provider supplied.
   */
  private final Provider<Context> contextProvider;

  private final Provider<SecuredKeyRepository> skeyRepositoryProvider;

  private final Provider<DatabaseSettings> dbSettingsProvider;

  private final Provider<ILogger> loggerProvider;

  private final Provider<TimeProviderFactory> timeProviderFactoryProvider;

  private SKeySelectorPresenter_MembersInjector(
      Provider<Context> contextProvider,
      Provider<SecuredKeyRepository> skeyRepositoryProvider,
      Provider<DatabaseSettings> dbSettingsProvider,
      Provider<ILogger> loggerProvider,
      Provider<TimeProviderFactory> timeProviderFactoryProvider) {
    this.contextProvider = contextProvider;
    this.skeyRepositoryProvider = skeyRepositoryProvider;
    this.dbSettingsProvider = dbSettingsProvider;
    this.loggerProvider = loggerProvider;
    this.timeProviderFactoryProvider = timeProviderFactoryProvider;
  }

  /**
   * A provider that throws stops the run partway, leaving later fields such as timeProviderFactory
   * unset while earlier ones are already assigned.
   */
  @Override
  public void injectMembers(SKeySelectorPresenter instance) {
    injectContext(instance, contextProvider.get());
    injectSkeyRepository(instance, skeyRepositoryProvider.get());
    injectDbSettings(instance, dbSettingsProvider.get());
    injectL(instance, loggerProvider.get());
    injectTimeProviderFactory(instance, timeProviderFactoryProvider.get());
  }

  /**
   * The constructor is private, so this factory is the only way to build the injector.
   */
  public static MembersInjector<SKeySelectorPresenter> create(
      Provider<Context> contextProvider,
      Provider<SecuredKeyRepository> skeyRepositoryProvider,
      Provider<DatabaseSettings> dbSettingsProvider,
      Provider<ILogger> loggerProvider,
      Provider<TimeProviderFactory> timeProviderFactoryProvider) {
    return new SKeySelectorPresenter_MembersInjector(
        contextProvider,
        skeyRepositoryProvider,
        dbSettingsProvider,
        loggerProvider,
        timeProviderFactoryProvider);
  }

  public static void injectContext(SKeySelectorPresenter instance, Context context) {
    instance.context = context;
  }

  public static void injectSkeyRepository(
      SKeySelectorPresenter instance, SecuredKeyRepository skeyRepository) {
    instance.skeyRepository = skeyRepository;
  }

  public static void injectDbSettings(
      SKeySelectorPresenter instance, DatabaseSettings dbSettings) {
    instance.dbSettings = dbSettings;
  }

  public static void injectL(SKeySelectorPresenter instance, ILogger l) {
    instance.l = l;
  }

  public static void injectTimeProviderFactory(
      SKeySelectorPresenter instance, TimeProviderFactory timeProviderFactory) {
    instance.timeProviderFactory = timeProviderFactory;
  }
}
