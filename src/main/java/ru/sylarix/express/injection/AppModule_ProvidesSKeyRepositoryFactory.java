/*
 * Builds a SecuredKeyRepository from a Context, an IkeyExpressDatabase, DatabaseSettings and an
 * ILogger, each pulled from its provider and passed to AppModule.providesSKeyRepository. The
 * create method stores the providers once. Each get call then resolves all four again and hands
 * them to the static helper, which also rejects a null result.
 */
package ru.sylarix.express.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase;
import ru.sylarix.express.preferences.DatabaseSettings;
import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.utils.security.database.key.SecuredKeyRepository;

public final class AppModule_ProvidesSKeyRepositoryFactory
    implements Factory<SecuredKeyRepository> {
  /**
   * Module whose providesSKeyRepository method builds the repository; the static helper is called
   * with it as the instance.
   */
  private final AppModule module;

  private final Provider<Context> contextProvider;

  private final Provider<IkeyExpressDatabase> databaseProvider;

  private final Provider<DatabaseSettings> dbsProvider;

  private final Provider<ILogger> loggerProvider;

  private AppModule_ProvidesSKeyRepositoryFactory(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<IkeyExpressDatabase> databaseProvider,
      Provider<DatabaseSettings> dbsProvider,
      Provider<ILogger> loggerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.databaseProvider = databaseProvider;
    this.dbsProvider = dbsProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public SecuredKeyRepository get() {
    return providesSKeyRepository(
        module,
        contextProvider.get(),
        databaseProvider.get(),
        dbsProvider.get(),
        loggerProvider.get());
  }

  public static AppModule_ProvidesSKeyRepositoryFactory create(
      AppModule module,
      Provider<Context> contextProvider,
      Provider<IkeyExpressDatabase> databaseProvider,
      Provider<DatabaseSettings> dbsProvider,
      Provider<ILogger> loggerProvider) {
    return new AppModule_ProvidesSKeyRepositoryFactory(
        module, contextProvider, databaseProvider, dbsProvider, loggerProvider);
  }

  public static SecuredKeyRepository providesSKeyRepository(
      AppModule instance,
      Context context,
      IkeyExpressDatabase database,
      DatabaseSettings dbs,
      ILogger logger) {
    // checkNotNullFromProvides throws a NullPointerException if the module method returns null, so
    // a null never reaches an injection site.
    return Preconditions.checkNotNullFromProvides(
        instance.providesSKeyRepository(context, database, dbs, logger));
  }
}
