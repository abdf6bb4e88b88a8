/*
 * Supplies a BookmarkPlaceListFragment with icons, uiKeyUtils and l through three providers stored
 * by create, and assigns them in a fixed order when injectMembers is called. The static setters
 * work on their own, so a caller that already holds the values can fill single fields without any
 * provider.
 */
package ru.sylarix.express.mvp.database.bookmarks.geopoint.list;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.utils.UIKeyUtils;
import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.view.icon.UIIcons;

public final class BookmarkPlaceListFragment_MembersInjector implements MembersInjector<BookmarkPlaceListFragment> {
  private final Provider<UIIcons> iconsProvider;

  private final Provider<UIKeyUtils> uiKeyUtilsProvider;

  private final Provider<ILogger> lProvider;

  /**
   * Only create calls this constructor. Nothing is fetched from the providers here, so building
   * the injector does not call get on any of them.
   */
  private BookmarkPlaceListFragment_MembersInjector(Provider<UIIcons> iconsProvider,
      Provider<UIKeyUtils> uiKeyUtilsProvider, Provider<ILogger> lProvider) {
    this.iconsProvider = iconsProvider;
    this.uiKeyUtilsProvider = uiKeyUtilsProvider;
    this.lProvider = lProvider;
  }

  public static MembersInjector<BookmarkPlaceListFragment> create(
      Provider<UIIcons> iconsProvider, Provider<UIKeyUtils> uiKeyUtilsProvider,
      Provider<ILogger> lProvider) {
    return new BookmarkPlaceListFragment_MembersInjector(iconsProvider, uiKeyUtilsProvider, lProvider);
  }

  @Override
  public void injectMembers(BookmarkPlaceListFragment instance) {
    // Each provider is asked once per call, in the order icons, uiKeyUtils, l.
    injectIcons(instance, iconsProvider.get());
    injectUiKeyUtils(instance, uiKeyUtilsProvider.get());
    injectL(instance, lProvider.get());
  }

  public static void injectIcons(BookmarkPlaceListFragment instance, UIIcons icons) {
    instance.icons = icons;
  }

  public static void injectUiKeyUtils(BookmarkPlaceListFragment instance, UIKeyUtils uiKeyUtils) {
    instance.uiKeyUtils = uiKeyUtils;
  }

  public static void injectL(BookmarkPlaceListFragment instance, ILogger l) {
    instance.l = l;
  }
}
