/*
 * Sets the logger, Android Context and IkeyExpressDatabase on a MifareCryptoKeyListPresenter that
 * has already been constructed. Each of the three providers is queried once per injectMembers
 * call. The static setters write the results in the order logger, context, database.
 */
package ru.sylarix.express.mvp.database.mfck;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase;
import ru.sylarix.express.utils.log.ILogger;

public final class MifareCryptoKeyListPresenter_MembersInjector implements MembersInjector<MifareCryptoKeyListPresenter> {

  /**
   * Providers are held instead of values, so the database object is requested only when
   * injectMembers runs, not when create is called.
   */
  private final Provider<ILogger> loggerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<IkeyExpressDatabase> databaseProvider;

  private MifareCryptoKeyListPresenter_MembersInjector(
      Provider<ILogger> loggerProvider,
      Provider<Context> contextProvider,
      Provider<IkeyExpressDatabase> databaseProvider) {
    this.loggerProvider = loggerProvider;
    this.contextProvider = contextProvider;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public void injectMembers(MifareCryptoKeyListPresenter instance) {
    injectL(instance, loggerProvider.get());
    injectContext(instance, contextProvider.get());
    injectDatabase(instance, databaseProvider.get());
  }

  public static MembersInjector<MifareCryptoKeyListPresenter> create(
      Provider<ILogger> loggerProvider,
      Provider<Context> contextProvider,
      Provider<IkeyExpressDatabase> databaseProvider) {
    return new MifareCryptoKeyListPresenter_MembersInjector(
        loggerProvider, contextProvider, databaseProvider);
  }

  public static void injectL(MifareCryptoKeyListPresenter instance, ILogger l) {
    instance.l = l;
  }

  public static void injectContext(MifareCryptoKeyListPresenter instance, Context context) {
    instance.context = context;
  }

  /**
   * Stores the given database without any checks, so calling it directly replaces the presenter's
   * database with whatever object is passed.
   */
  public static void injectDatabase(
      MifareCryptoKeyListPresenter instance, IkeyExpressDatabase database) {
    instance.database = database;
  }
}
