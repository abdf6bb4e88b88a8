/*
 * Fills a BookmarksBackupCreatePresenter's logger, express database and Context fields. create
 * stores three providers, and each injectMembers call resolves them in the order l, database,
 * context and assigns the fields through the static inject methods, which write the fields
 * directly.
 */
package ru.sylarix.express.mvp.database.bookmarks.backup.create;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase;
import ru.sylarix.express.utils.log.ILogger;

public final class BookmarksBackupCreatePresenter_MembersInjector implements MembersInjector<BookmarksBackupCreatePresenter> {
  private final Provider<ILogger> lProvider;

  private final Provider<IkeyExpressDatabase> databaseProvider;

  private final Provider<Context> contextProvider;

  private BookmarksBackupCreatePresenter_MembersInjector(
      Provider<ILogger> lProvider,
      Provider<IkeyExpressDatabase> databaseProvider,
      Provider<Context> contextProvider) {
    this.lProvider = lProvider;
    this.databaseProvider = databaseProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public void injectMembers(BookmarksBackupCreatePresenter instance) {
    // The fields are set on a presenter that already exists, so they stay unset until this runs,
    // and the presenter's constructor cannot rely on them.
    injectL(instance, lProvider.get());
    injectDatabase(instance, databaseProvider.get());
    injectContext(instance, contextProvider.get());
  }

  public static MembersInjector<BookmarksBackupCreatePresenter> create(
      Provider<ILogger> lProvider,
      Provider<IkeyExpressDatabase> databaseProvider,
      Provider<Context> contextProvider) {
    return new BookmarksBackupCreatePresenter_MembersInjector(
        lProvider, databaseProvider, contextProvider);
  }

  public static void injectL(BookmarksBackupCreatePresenter instance, ILogger l) {
    instance.l = l;
  }

  /**
   * Static, so a component can assign a database it has already resolved without going through the
   * provider.
   */
  public static void injectDatabase(
      BookmarksBackupCreatePresenter instance, IkeyExpressDatabase database) {
    instance.database = database;
  }

  public static void injectContext(BookmarksBackupCreatePresenter instance, Context context) {
    instance.context = context;
  }
}
