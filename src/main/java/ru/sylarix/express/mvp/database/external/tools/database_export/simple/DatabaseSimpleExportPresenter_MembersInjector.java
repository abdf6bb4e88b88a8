/*
 * Injects the logger l, the Android Context, the secured key repository and the external database
 * manager into DatabaseSimpleExportPresenter through Dagger's MembersInjector. create captures one
 * Provider for each, and injectMembers pulls all four eagerly in that order, routing each value
 * through a static setter that assigns the presenter field directly. Because values are fetched on
 * each call, repeated injection may store new objects or shared ones, depending on how each
 * binding is scoped.
 */
package ru.sylarix.express.mvp.database.external.tools.database_export.simple;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager;
import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.utils.security.database.key.SecuredKeyRepository;

public final class DatabaseSimpleExportPresenter_MembersInjector implements MembersInjector<DatabaseSimpleExportPresenter> {
  private final Provider<ILogger> lProvider;

  /**
   * Whatever Context the binding supplies is stored as is; this injector does not choose between
   * an application and an activity context.
   */
  private final Provider<Context> contextProvider;

  private final Provider<SecuredKeyRepository> securedKeyRepositoryProvider;

  private final Provider<IB2LocalDatabaseManager> externalDatabaseProvider;

  private DatabaseSimpleExportPresenter_MembersInjector(Provider<ILogger> lProvider,
      Provider<Context> contextProvider,
      Provider<SecuredKeyRepository> securedKeyRepositoryProvider,
      Provider<IB2LocalDatabaseManager> externalDatabaseProvider) {
    this.lProvider = lProvider;
    this.contextProvider = contextProvider;
    this.securedKeyRepositoryProvider = securedKeyRepositoryProvider;
    this.externalDatabaseProvider = externalDatabaseProvider;
  }

  public static MembersInjector<DatabaseSimpleExportPresenter> create(Provider<ILogger> lProvider,
      Provider<Context> contextProvider,
      Provider<SecuredKeyRepository> securedKeyRepositoryProvider,
      Provider<IB2LocalDatabaseManager> externalDatabaseProvider) {
    return new DatabaseSimpleExportPresenter_MembersInjector(lProvider, contextProvider, securedKeyRepositoryProvider, externalDatabaseProvider);
  }

  @Override
  public void injectMembers(DatabaseSimpleExportPresenter instance) {
    // A throw from any get leaves the fields after it unassigned, while the earlier ones are
    // already written.
    injectL(instance, lProvider.get());
    injectContext(instance, contextProvider.get());
    injectSecuredKeyRepository(instance, securedKeyRepositoryProvider.get());
    injectExternalDatabase(instance, externalDatabaseProvider.get());
  }

  public static void injectL(DatabaseSimpleExportPresenter instance, ILogger l) {
    instance.l = l;
  }

  public static void injectContext(DatabaseSimpleExportPresenter instance, Context context) {
    instance.context = context;
  }

  public static void injectSecuredKeyRepository(DatabaseSimpleExportPresenter instance,
      SecuredKeyRepository securedKeyRepository) {
    // No null check, so the presenter receives exactly what the provider returned.
    instance.securedKeyRepository = securedKeyRepository;
  }

  public static void injectExternalDatabase(DatabaseSimpleExportPresenter instance,
      IB2LocalDatabaseManager externalDatabase) {
    instance.externalDatabase = externalDatabase;
  }
}
