/*
 * Hands a FiltersPresenter the two filter holders it works with, one for bookmarks and one for the
 * database. The injector keeps a provider for each. When injectMembers runs, it fetches the
 * bookmarks filter first and the database filter second, assigning them through static setters.
 * These setters can also be called alone with an existing holder.
 */
package ru.sylarix.express.mvp.database.filters;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.view.model.database.filter.BookmarksFilterLiveData;
import ru.sylarix.express.view.model.database.filter.DatabaseFilterLiveData;

public final class FiltersPresenter_MembersInjector implements MembersInjector<FiltersPresenter> {

  private final Provider<BookmarksFilterLiveData> bookmarksFilterLiveDataProvider;

  private final Provider<DatabaseFilterLiveData> databaseFilterLiveDataProvider;

  private FiltersPresenter_MembersInjector(
      Provider<BookmarksFilterLiveData> bookmarksFilterLiveDataProvider,
      Provider<DatabaseFilterLiveData> databaseFilterLiveDataProvider) {
    this.bookmarksFilterLiveDataProvider = bookmarksFilterLiveDataProvider;
    this.databaseFilterLiveDataProvider = databaseFilterLiveDataProvider;
  }

  /**
   * Two presenters injected from the same providers share filter objects only if those providers
   * return a shared instance; this code does not decide that.
   */
  @Override
  public void injectMembers(FiltersPresenter instance) {
    injectBookmarksFilterLiveData(instance, bookmarksFilterLiveDataProvider.get());
    injectDatabaseFilterLiveData(instance, databaseFilterLiveDataProvider.get());
  }

  public static MembersInjector<FiltersPresenter> create(
      Provider<BookmarksFilterLiveData> bookmarksFilterLiveDataProvider,
      Provider<DatabaseFilterLiveData> databaseFilterLiveDataProvider) {
    return new FiltersPresenter_MembersInjector(
        bookmarksFilterLiveDataProvider, databaseFilterLiveDataProvider);
  }

  public static void injectBookmarksFilterLiveData(
      FiltersPresenter instance,
      BookmarksFilterLiveData bookmarksFilterLiveData) {
    instance.bookmarksFilterLiveData = bookmarksFilterLiveData;
  }

  public static void injectDatabaseFilterLiveData(
      FiltersPresenter instance,
      DatabaseFilterLiveData databaseFilterLiveData) {
    instance.databaseFilterLiveData = databaseFilterLiveData;
  }
}
