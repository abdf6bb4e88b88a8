/*
 * Fills contextDep and database on a CreateULPwdStates.GetDatabaseEntity. Values come from two
 * providers kept since construction and are fetched again on every injectMembers call.
 */
package ru.sylarix.express.mvp.device.online.calculation.state;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.express.database.ExternalDatabase;

public final class CreateULPwdStates_GetDatabaseEntity_MembersInjector implements MembersInjector<CreateULPwdStates.GetDatabaseEntity> {
  private final Provider<Context> contextDepProvider;

  /**
   * Supplies ExternalDatabase. The database field of this state has that type, not the
   * IkeyExpressDatabase used by GetBookmarksEntity.
   */
  private final Provider<ExternalDatabase> databaseProvider;

  public CreateULPwdStates_GetDatabaseEntity_MembersInjector(Provider<Context> contextDepProvider,
      Provider<ExternalDatabase> databaseProvider) {
    this.contextDepProvider = contextDepProvider;
    this.databaseProvider = databaseProvider;
  }

  public static MembersInjector<CreateULPwdStates.GetDatabaseEntity> create(
      Provider<Context> contextDepProvider,
      Provider<ExternalDatabase> databaseProvider) {
    return new CreateULPwdStates_GetDatabaseEntity_MembersInjector(contextDepProvider, databaseProvider);
  }

  @Override
  public void injectMembers(CreateULPwdStates.GetDatabaseEntity instance) {
    injectContextDep(instance, contextDepProvider.get());
    // The context is set before the database. A failure fetching the database leaves only
    // contextDep assigned.
    injectDatabase(instance, databaseProvider.get());
  }

  public static void injectContextDep(
      CreateULPwdStates.GetDatabaseEntity instance, Context contextDep) {
    instance.contextDep = contextDep;
  }

  public static void injectDatabase(
      CreateULPwdStates.GetDatabaseEntity instance, ExternalDatabase database) {
    instance.database = database;
  }
}
