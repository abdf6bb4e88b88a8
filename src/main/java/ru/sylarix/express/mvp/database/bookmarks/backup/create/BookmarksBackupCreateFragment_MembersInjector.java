/*
 * Fills a BookmarksBackupCreateFragment's l and icons fields from two providers. create wraps the
 * providers, and injectMembers resolves each once per call and writes the fields through the
 * static setters, logger first, then icons.
 */
package ru.sylarix.express.mvp.database.bookmarks.backup.create;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.view.icon.UIIcons;

public final class BookmarksBackupCreateFragment_MembersInjector implements MembersInjector<BookmarksBackupCreateFragment> {
  private final Provider<ILogger> lProvider;

  private final Provider<UIIcons> iconsProvider;

  private BookmarksBackupCreateFragment_MembersInjector(
      Provider<ILogger> lProvider, Provider<UIIcons> iconsProvider) {
    this.lProvider = lProvider;
    this.iconsProvider = iconsProvider;
  }

  @Override
  public void injectMembers(BookmarksBackupCreateFragment instance) {
    injectL(instance, lProvider.get());
    injectIcons(instance, iconsProvider.get());
  }

  public static MembersInjector<BookmarksBackupCreateFragment> create(
      Provider<ILogger> lProvider, Provider<UIIcons> iconsProvider) {
    return new BookmarksBackupCreateFragment_MembersInjector(lProvider, iconsProvider);
  }

  /**
   * Writes the field directly, so l must be reachable from this package; running the injection
   * again overwrites the earlier value.
   */
  public static void injectL(BookmarksBackupCreateFragment instance, ILogger l) {
    instance.l = l;
  }

  public static void injectIcons(BookmarksBackupCreateFragment instance, UIIcons icons) {
    instance.icons = icons;
  }
}
