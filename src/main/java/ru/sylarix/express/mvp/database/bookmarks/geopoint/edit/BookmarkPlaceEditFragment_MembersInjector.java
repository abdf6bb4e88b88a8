/*
 * Fills the icons and uiKeyUtils fields of a BookmarkPlaceEditFragment that already exists, using
 * two providers stored when create is called. The static injectX methods let a caller set one
 * field directly, without going through the providers.
 */
package ru.sylarix.express.mvp.database.bookmarks.geopoint.edit;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.utils.UIKeyUtils;
import ru.sylarix.express.view.icon.UIIcons;

public final class BookmarkPlaceEditFragment_MembersInjector implements MembersInjector<BookmarkPlaceEditFragment> {
  private final Provider<UIIcons> iconsProvider;

  private final Provider<UIKeyUtils> uiKeyUtilsProvider;

  /**
   * Private, so create is the only way to build an injector; the providers are kept as they are
   * and are not asked for values until injectMembers runs.
   */
  private BookmarkPlaceEditFragment_MembersInjector(Provider<UIIcons> iconsProvider,
      Provider<UIKeyUtils> uiKeyUtilsProvider) {
    this.iconsProvider = iconsProvider;
    this.uiKeyUtilsProvider = uiKeyUtilsProvider;
  }

  public static MembersInjector<BookmarkPlaceEditFragment> create(
      Provider<UIIcons> iconsProvider, Provider<UIKeyUtils> uiKeyUtilsProvider) {
    return new BookmarkPlaceEditFragment_MembersInjector(iconsProvider, uiKeyUtilsProvider);
  }

  @Override
  public void injectMembers(BookmarkPlaceEditFragment instance) {
    // Icons is set before uiKeyUtils. If a provider's get throws, any field already set stays set
    // and the remaining fields are left unchanged.
    injectIcons(instance, iconsProvider.get());
    injectUiKeyUtils(instance, uiKeyUtilsProvider.get());
  }

  public static void injectIcons(BookmarkPlaceEditFragment instance, UIIcons icons) {
    instance.icons = icons;
  }

  public static void injectUiKeyUtils(BookmarkPlaceEditFragment instance, UIKeyUtils uiKeyUtils) {
    instance.uiKeyUtils = uiKeyUtils;
  }
}
