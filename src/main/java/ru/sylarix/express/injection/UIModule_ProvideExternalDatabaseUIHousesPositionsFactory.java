/*
 * Supplies ExternalDatabaseUIHousesPositions. It resolves an IB2LocalDatabaseManager from its
 * provider and passes it to UIModule.provideExternalDatabaseUIHousesPositions. The database
 * manager is requested on each get(), not when the factory is created, so the factory can be wired
 * before the manager exists.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager;
import ru.sylarix.express.view.model.ExternalDatabaseUIHousesPositions;

public final class UIModule_ProvideExternalDatabaseUIHousesPositionsFactory implements Factory<ExternalDatabaseUIHousesPositions> {
  private final UIModule module;

  private final Provider<IB2LocalDatabaseManager> databaseProvider;

  private UIModule_ProvideExternalDatabaseUIHousesPositionsFactory(UIModule module,
      Provider<IB2LocalDatabaseManager> databaseProvider) {
    this.module = module;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public ExternalDatabaseUIHousesPositions get() {
    // Every call resolves the manager again and invokes the module again. Two get() calls
    // therefore give the same object only if the provider or the module reuses one.
    return provideExternalDatabaseUIHousesPositions(module, databaseProvider.get());
  }

  public static UIModule_ProvideExternalDatabaseUIHousesPositionsFactory create(UIModule module,
      Provider<IB2LocalDatabaseManager> databaseProvider) {
    return new UIModule_ProvideExternalDatabaseUIHousesPositionsFactory(module, databaseProvider);
  }

  public static ExternalDatabaseUIHousesPositions provideExternalDatabaseUIHousesPositions(
      UIModule instance, IB2LocalDatabaseManager database) {
    // A null from the module throws NullPointerException here instead of reaching injection sites.
    return Preconditions.checkNotNullFromProvides(instance.provideExternalDatabaseUIHousesPositions(database));
  }
}
