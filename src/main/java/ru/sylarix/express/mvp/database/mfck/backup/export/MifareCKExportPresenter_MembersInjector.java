/*
 * Prepares a MifareCKExportPresenter by assigning its logger, IkeyExpressDatabase and Android
 * Context after construction. injectMembers reads the three stored providers in the order logger,
 * database, context and writes each result through its static setter.
 */
package ru.sylarix.express.mvp.database.mfck.backup.export;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase;
import ru.sylarix.express.utils.log.ILogger;

public final class MifareCKExportPresenter_MembersInjector
    implements MembersInjector<MifareCKExportPresenter> {

  private final Provider<ILogger> loggerProvider;

  private final Provider<IkeyExpressDatabase> databaseProvider;

  private final Provider<Context> contextProvider;

  private MifareCKExportPresenter_MembersInjector(
      Provider<ILogger> loggerProvider,
      Provider<IkeyExpressDatabase> databaseProvider,
      Provider<Context> contextProvider) {
    this.loggerProvider = loggerProvider;
    this.databaseProvider = databaseProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * If fetching the database throws, the logger is already set but context is not, so the
   * presenter is left partly filled.
   */
  @Override
  public void injectMembers(MifareCKExportPresenter instance) {
    injectL(instance, loggerProvider.get());
    injectDatabase(instance, databaseProvider.get());
    injectContext(instance, contextProvider.get());
  }

  /**
   * This is the only public way to get an injector, since the constructor is private. The
   * arguments go to the constructor in the same order and are held for later injectMembers calls.
   */
  public static MembersInjector<MifareCKExportPresenter> create(
      Provider<ILogger> loggerProvider,
      Provider<IkeyExpressDatabase> databaseProvider,
      Provider<Context> contextProvider) {
    return new MifareCKExportPresenter_MembersInjector(
        loggerProvider, databaseProvider, contextProvider);
  }

  public static void injectL(MifareCKExportPresenter instance, ILogger l) {
    instance.l = l;
  }

  public static void injectDatabase(
      MifareCKExportPresenter instance, IkeyExpressDatabase database) {
    instance.database = database;
  }

  public static void injectContext(MifareCKExportPresenter instance, Context context) {
    instance.context = context;
  }
}
