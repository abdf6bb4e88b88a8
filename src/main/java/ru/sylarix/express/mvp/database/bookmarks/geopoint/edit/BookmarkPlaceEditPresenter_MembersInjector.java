/*
 * Sets the context, l and database fields of a BookmarkPlaceEditPresenter that already exists,
 * taking each value from a provider captured at create time. injectMembers asks every provider
 * again on each call, so injecting the same presenter twice overwrites all three fields with
 * whatever the providers return then.
 */
package ru.sylarix.express.mvp.database.bookmarks.geopoint.edit;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase;
import ru.sylarix.express.utils.log.ILogger;

public final class BookmarkPlaceEditPresenter_MembersInjector implements MembersInjector<BookmarkPlaceEditPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<ILogger> lProvider;

  private final Provider<IkeyExpressDatabase> databaseProvider;

  private BookmarkPlaceEditPresenter_MembersInjector(Provider<Context> contextProvider,
      Provider<ILogger> lProvider, Provider<IkeyExpressDatabase> databaseProvider) {
    this.contextProvider = contextProvider;
    this.lProvider = lProvider;
    this.databaseProvider = databaseProvider;
  }

  public static MembersInjector<BookmarkPlaceEditPresenter> create(Provider<Context> contextProvider,
      Provider<ILogger> lProvider, Provider<IkeyExpressDatabase> databaseProvider) {
    return new BookmarkPlaceEditPresenter_MembersInjector(contextProvider, lProvider, databaseProvider);
  }

  @Override
  public void injectMembers(BookmarkPlaceEditPresenter instance) {
    // The order is context, then l, then database. Each get runs just before its own assignment,
    // so a failure partway through leaves the presenter only partly filled.
    injectContext(instance, contextProvider.get());
    injectL(instance, lProvider.get());
    injectDatabase(instance, databaseProvider.get());
  }

  public static void injectContext(BookmarkPlaceEditPresenter instance, Context context) {
    instance.context = context;
  }

  public static void injectL(BookmarkPlaceEditPresenter instance, ILogger l) {
    instance.l = l;
  }

  /**
   * Writes the field directly, so database cannot be private and must be reachable from this
   * package; a null argument is stored as is.
   */
  public static void injectDatabase(BookmarkPlaceEditPresenter instance,
      IkeyExpressDatabase database) {
    instance.database = database;
  }
}
