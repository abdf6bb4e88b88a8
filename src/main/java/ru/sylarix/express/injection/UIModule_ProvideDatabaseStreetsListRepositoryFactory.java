/*
 * Supplies a DatabaseStreetsListRepository to Dagger. It takes an IB2LocalDatabaseManager from its
 * provider and passes it to UIModule.provideDatabaseStreetsListRepository. Instances come only
 * from create(). Each get() resolves the database manager again and calls the module again, so any
 * reuse of one repository depends on how the provider and the module are scoped.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.sylarix.express.mvp.database.repository.database.DatabaseStreetsListRepository;
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager;

public final class UIModule_ProvideDatabaseStreetsListRepositoryFactory implements Factory<DatabaseStreetsListRepository> {
  private final UIModule module;

  private final Provider<IB2LocalDatabaseManager> dbProvider;

  private UIModule_ProvideDatabaseStreetsListRepositoryFactory(UIModule module,
      Provider<IB2LocalDatabaseManager> dbProvider) {
    this.module = module;
    this.dbProvider = dbProvider;
  }

  @Override
  public DatabaseStreetsListRepository get() {
    // The manager is requested here at call time, not in the constructor, so the factory can be
    // wired before the database manager itself exists.
    return provideDatabaseStreetsListRepository(module, dbProvider.get());
  }

  public static UIModule_ProvideDatabaseStreetsListRepositoryFactory create(UIModule module,
      Provider<IB2LocalDatabaseManager> dbProvider) {
    return new UIModule_ProvideDatabaseStreetsListRepositoryFactory(module, dbProvider);
  }

  public static DatabaseStreetsListRepository provideDatabaseStreetsListRepository(
      UIModule instance, IB2LocalDatabaseManager db) {
    // If the module method returns null, checkNotNullFromProvides throws NullPointerException
    // here, so the null never reaches an injection site.
    return Preconditions.checkNotNullFromProvides(instance.provideDatabaseStreetsListRepository(db));
  }
}
