/*
 * Supplies a CachedDeviceFilterAdapterRepository that AppModule builds from the
 * IkeyExpressDatabase. The database Provider is resolved on every get() and passed to
 * provideCacheFilterRepository. A null repository causes an exception.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase;
import ru.sylarix.express.ikeysql.repository.internal.CachedDeviceFilterAdapterRepository;

public final class AppModule_ProvideCacheFilterRepositoryFactory implements Factory<CachedDeviceFilterAdapterRepository> {
  private final AppModule module;

  /**
   * Read only inside get(), so create() can run before the database object is available.
   */
  private final Provider<IkeyExpressDatabase> databaseProvider;

  private AppModule_ProvideCacheFilterRepositoryFactory(AppModule module,
      Provider<IkeyExpressDatabase> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public CachedDeviceFilterAdapterRepository get() {
    // The database is fetched first; if that Provider throws, no repository is built.
    return provideCacheFilterRepository(module, databaseProvider.get());
  }

  public static AppModule_ProvideCacheFilterRepositoryFactory create(AppModule module,
      Provider<IkeyExpressDatabase> databaseProvider) {
    return new AppModule_ProvideCacheFilterRepositoryFactory(module, databaseProvider);
  }

  /**
   * Static path for a caller that already holds the database; it keeps the same null check on the
   * module's result.
   */
  public static CachedDeviceFilterAdapterRepository provideCacheFilterRepository(AppModule instance,
      IkeyExpressDatabase database) {
    return Preconditions.checkNotNullFromProvides(instance.provideCacheFilterRepository(database));
  }
}
