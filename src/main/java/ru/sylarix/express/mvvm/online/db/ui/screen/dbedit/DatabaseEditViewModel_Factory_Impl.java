/*
 * Exposes DatabaseEditViewModel_Factory through the DatabaseEditViewModel.Factory interface, whose
 * create(dbId) simply calls the delegate's get with the same possibly-null Long. The static create
 * and createFactoryProvider each wrap an adapter in an InstanceFactory, differing only in which
 * Provider type they return.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.dbedit;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

public final class DatabaseEditViewModel_Factory_Impl implements DatabaseEditViewModel.Factory {
  private final DatabaseEditViewModel_Factory delegateFactory;

  DatabaseEditViewModel_Factory_Impl(DatabaseEditViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public DatabaseEditViewModel create(Long dbId) {
    return delegateFactory.get(dbId);
  }

  public static Provider<DatabaseEditViewModel.Factory> create(
      DatabaseEditViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new DatabaseEditViewModel_Factory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<DatabaseEditViewModel.Factory> createFactoryProvider(
      DatabaseEditViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new DatabaseEditViewModel_Factory_Impl(delegateFactory));
  }
}
