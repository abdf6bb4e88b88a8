/*
 * Injects contextDep and database into a CreateULPwdStates.GetBookmarksEntity. Each injectMembers
 * call takes one value from the Context provider and one from the IkeyExpressDatabase provider and
 * writes them to the fields in that order.
 */
package ru.sylarix.express.mvp.device.online.calculation.state;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase;

public final class CreateULPwdStates_GetBookmarksEntity_MembersInjector implements MembersInjector<CreateULPwdStates.GetBookmarksEntity> {
  private final Provider<Context> contextDepProvider;

  /**
   * The database type here is IkeyExpressDatabase. This differs from the ExternalDatabase that
   * GetDatabaseEntity receives under the same field name.
   */
  private final Provider<IkeyExpressDatabase> databaseProvider;

  public CreateULPwdStates_GetBookmarksEntity_MembersInjector(
      Provider<Context> contextDepProvider,
      Provider<IkeyExpressDatabase> databaseProvider) {
    this.contextDepProvider = contextDepProvider;
    this.databaseProvider = databaseProvider;
  }

  public static MembersInjector<CreateULPwdStates.GetBookmarksEntity> create(
      Provider<Context> contextDepProvider,
      Provider<IkeyExpressDatabase> databaseProvider) {
    return new CreateULPwdStates_GetBookmarksEntity_MembersInjector(contextDepProvider, databaseProvider);
  }

  @Override
  public void injectMembers(CreateULPwdStates.GetBookmarksEntity instance) {
    injectContextDep(instance, contextDepProvider.get());
    // Runs after the context assignment. If the database provider throws, contextDep is already
    // set but database is not.
    injectDatabase(instance, databaseProvider.get());
  }

  public static void injectContextDep(
      CreateULPwdStates.GetBookmarksEntity instance, Context contextDep) {
    instance.contextDep = contextDep;
  }

  public static void injectDatabase(
      CreateULPwdStates.GetBookmarksEntity instance, IkeyExpressDatabase database) {
    instance.database = database;
  }
}
