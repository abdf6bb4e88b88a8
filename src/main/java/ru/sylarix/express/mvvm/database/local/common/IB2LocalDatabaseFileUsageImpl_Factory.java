/*
 * Builds IB2LocalDatabaseFileUsageImpl objects through their constructor, which takes an
 * IB2LocalDatabaseManager. get asks the stored provider for a manager on every call and passes it
 * to newInstance, so each get returns a new object. newInstance alone builds one from a manager
 * already in hand.
 */
package ru.sylarix.express.mvvm.database.local.common;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class IB2LocalDatabaseFileUsageImpl_Factory implements Factory<IB2LocalDatabaseFileUsageImpl> {
  private final Provider<IB2LocalDatabaseManager> databaseProvider;

  private IB2LocalDatabaseFileUsageImpl_Factory(
      Provider<IB2LocalDatabaseManager> databaseProvider) {
    this.databaseProvider = databaseProvider;
  }

  @Override
  public IB2LocalDatabaseFileUsageImpl get() {
    return newInstance(databaseProvider.get());
  }

  public static IB2LocalDatabaseFileUsageImpl_Factory create(
      Provider<IB2LocalDatabaseManager> databaseProvider) {
    return new IB2LocalDatabaseFileUsageImpl_Factory(databaseProvider);
  }

  public static IB2LocalDatabaseFileUsageImpl newInstance(IB2LocalDatabaseManager database) {
    return new IB2LocalDatabaseFileUsageImpl(database);
  }
}
