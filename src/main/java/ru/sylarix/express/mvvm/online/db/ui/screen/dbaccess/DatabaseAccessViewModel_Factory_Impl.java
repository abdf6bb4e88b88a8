/*
 * Adapts DatabaseAccessViewModel_Factory to the DatabaseAccessViewModel.Factory interface:
 * create(dbId, openedItem) forwards straight to the delegate's get, so callers supply only the
 * runtime values. The two static methods each wrap a new adapter in an InstanceFactory, one typed
 * as javax.inject.Provider and one as dagger.internal.Provider, which hands back that same adapter
 * on every get.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.dbaccess;

import dagger.internal.InstanceFactory;

import javax.inject.Provider;

import ru.sylarix.express.mvvm.online.db.domain.content.database.PendingDatabaseAccessStore;

public final class DatabaseAccessViewModel_Factory_Impl implements DatabaseAccessViewModel.Factory {
  private final DatabaseAccessViewModel_Factory delegateFactory;

  DatabaseAccessViewModel_Factory_Impl(DatabaseAccessViewModel_Factory delegateFactory) {
    this.delegateFactory = delegateFactory;
  }

  @Override
  public DatabaseAccessViewModel create(long dbId,
      PendingDatabaseAccessStore.Payload openedItem) {
    return delegateFactory.get(dbId, openedItem);
  }

  public static Provider<DatabaseAccessViewModel.Factory> create(
      DatabaseAccessViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new DatabaseAccessViewModel_Factory_Impl(delegateFactory));
  }

  public static dagger.internal.Provider<DatabaseAccessViewModel.Factory> createFactoryProvider(
      DatabaseAccessViewModel_Factory delegateFactory) {
    return InstanceFactory.create(new DatabaseAccessViewModel_Factory_Impl(delegateFactory));
  }
}
