/*
 * Sets the context and the external database manager on a DatabaseMapLocationPresenter. On each
 * call, injectMembers reads each of the two providers once and passes the value to a static setter
 * that assigns the presenter's field directly, context first.
 */
package ru.sylarix.express.mvp.database.external.map;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager;

public final class DatabaseMapLocationPresenter_MembersInjector implements MembersInjector<DatabaseMapLocationPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<IB2LocalDatabaseManager> externalDatabaseProvider;

  private DatabaseMapLocationPresenter_MembersInjector(Provider<Context> contextProvider,
      Provider<IB2LocalDatabaseManager> externalDatabaseProvider) {
    this.contextProvider = contextProvider;
    this.externalDatabaseProvider = externalDatabaseProvider;
  }

  /**
   * Only way to get an instance, since the constructor is private; the providers are stored as
   * given, without checks.
   */
  public static MembersInjector<DatabaseMapLocationPresenter> create(
      Provider<Context> contextProvider,
      Provider<IB2LocalDatabaseManager> externalDatabaseProvider) {
    return new DatabaseMapLocationPresenter_MembersInjector(contextProvider, externalDatabaseProvider);
  }

  @Override
  public void injectMembers(DatabaseMapLocationPresenter instance) {
    // Arguments are evaluated first, so with a null instance the provider's get still runs before
    // the field write throws NullPointerException.
    injectContext(instance, contextProvider.get());
    injectExternalDatabase(instance, externalDatabaseProvider.get());
  }

  public static void injectContext(DatabaseMapLocationPresenter instance, Context context) {
    instance.context = context;
  }

  public static void injectExternalDatabase(DatabaseMapLocationPresenter instance,
      IB2LocalDatabaseManager externalDatabase) {
    instance.externalDatabase = externalDatabase;
  }
}
