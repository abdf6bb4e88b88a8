/*
 * Fills four fields of DatabaseCorrectionPresenter through Dagger's MembersInjector. Three of them
 * receive a value from their provider at injection time, while the correction repository is
 * wrapped in a Lazy, so it is only obtained when the presenter first asks for it. Each static
 * setter writes one field directly and can be used without an injector instance.
 */
package ru.sylarix.express.mvp.database.external.tools.correction;

import android.content.Context;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

import ru.sylarix.express.database.ExternalDatabaseUI;
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager;

public final class DatabaseCorrectionPresenter_MembersInjector implements MembersInjector<DatabaseCorrectionPresenter> {
  private final Provider<DatabaseCorrectionRepository> databaseCorrectionRepositoryProvider;

  private final Provider<Context> contextProvider;

  private final Provider<ExternalDatabaseUI> databaseUIProvider;

  private final Provider<IB2LocalDatabaseManager> externalDatabaseProvider;

  private DatabaseCorrectionPresenter_MembersInjector(
      Provider<DatabaseCorrectionRepository> databaseCorrectionRepositoryProvider,
      Provider<Context> contextProvider, Provider<ExternalDatabaseUI> databaseUIProvider,
      Provider<IB2LocalDatabaseManager> externalDatabaseProvider) {
    this.databaseCorrectionRepositoryProvider = databaseCorrectionRepositoryProvider;
    this.contextProvider = contextProvider;
    this.databaseUIProvider = databaseUIProvider;
    this.externalDatabaseProvider = externalDatabaseProvider;
  }

  public static MembersInjector<DatabaseCorrectionPresenter> create(
      Provider<DatabaseCorrectionRepository> databaseCorrectionRepositoryProvider,
      Provider<Context> contextProvider, Provider<ExternalDatabaseUI> databaseUIProvider,
      Provider<IB2LocalDatabaseManager> externalDatabaseProvider) {
    return new DatabaseCorrectionPresenter_MembersInjector(databaseCorrectionRepositoryProvider, contextProvider, databaseUIProvider, externalDatabaseProvider);
  }

  @Override
  public void injectMembers(DatabaseCorrectionPresenter instance) {
    // DoubleCheck.lazy wraps the provider so that the first Lazy.get() call invokes it and later
    // calls return that same object, with locking so concurrent first calls still yield one
    // instance; building the repository is thus put off until the presenter uses it.
    injectDatabaseCorrectionRepository(instance, DoubleCheck.lazy(databaseCorrectionRepositoryProvider));
    // The other three dependencies are fetched eagerly here, so a failing provider stops injection
    // before the later fields are set.
    injectContext(instance, contextProvider.get());
    injectDatabaseUI(instance, databaseUIProvider.get());
    injectExternalDatabase(instance, externalDatabaseProvider.get());
  }

  /**
   * Takes the Lazy itself, not the repository, so code setting this field by hand must supply a
   * Lazy too.
   */
  public static void injectDatabaseCorrectionRepository(DatabaseCorrectionPresenter instance,
      Lazy<DatabaseCorrectionRepository> databaseCorrectionRepository) {
    instance.databaseCorrectionRepository = databaseCorrectionRepository;
  }

  public static void injectContext(DatabaseCorrectionPresenter instance, Context context) {
    instance.context = context;
  }

  public static void injectDatabaseUI(DatabaseCorrectionPresenter instance,
      ExternalDatabaseUI databaseUI) {
    instance.databaseUI = databaseUI;
  }

  public static void injectExternalDatabase(DatabaseCorrectionPresenter instance,
      IB2LocalDatabaseManager externalDatabase) {
    instance.externalDatabase = externalDatabase;
  }
}
