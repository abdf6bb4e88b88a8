/*
 * Injects context, l and database into a BookmarkPlaceListPresenter that already exists, taking
 * each value from a provider held since create. No value is checked, so a provider that returns
 * null leaves that field null.
 */
package ru.sylarix.express.mvp.database.bookmarks.geopoint.list;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase;
import ru.sylarix.express.utils.log.ILogger;

public final class BookmarkPlaceListPresenter_MembersInjector implements MembersInjector<BookmarkPlaceListPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<ILogger> lProvider;

  private final Provider<IkeyExpressDatabase> databaseProvider;

  /**
   * Keeps providers rather than values, so each injectMembers call resolves them again at that
   * moment.
   */
  private BookmarkPlaceListPresenter_MembersInjector(Provider<Context> contextProvider,
      Provider<ILogger> lProvider, Provider<IkeyExpressDatabase> databaseProvider) {
    this.contextProvider = contextProvider;
    this.lProvider = lProvider;
    this.databaseProvider = databaseProvider;
  }

  public static MembersInjector<BookmarkPlaceListPresenter> create(Provider<Context> contextProvider,
      Provider<ILogger> lProvider, Provider<IkeyExpressDatabase> databaseProvider) {
    return new BookmarkPlaceListPresenter_MembersInjector(contextProvider, lProvider, databaseProvider);
  }

  @Override
  public void injectMembers(BookmarkPlaceListPresenter instance) {
    // Assignment runs context, then l, then database. If a get throws, the earlier fields keep
    // their new values and the later ones keep their old values.
    injectContext(instance, contextProvider.get());
    injectL(instance, lProvider.get());
    injectDatabase(instance, databaseProvider.get());
  }

  /**
   * Static, so it can be used without an injector instance; the target field cannot be private
   * because it is set from this class.
   */
  public static void injectContext(BookmarkPlaceListPresenter instance, Context context) {
    instance.context = context;
  }

  public static void injectL(BookmarkPlaceListPresenter instance, ILogger l) {
    instance.l = l;
  }

  public static void injectDatabase(BookmarkPlaceListPresenter instance,
      IkeyExpressDatabase database) {
    instance.database = database;
  }
}
