/*
 * Assembles the list of smart-key sources. get() pulls a local source, a bookmark source and the
 * online source from their providers and passes them to the module, which returns them in a
 * fixed-size list in that order. A new list is built on every call and each provider is asked
 * again, so the list's members are shared only if those providers share them.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import java.util.List;

import ru.sylarix.express.gps.lookup.BookmarkSmartKeySource;
import ru.sylarix.express.gps.lookup.LocalSmartKeySource;
import ru.sylarix.express.gps.lookup.SmartKeySource;

public final class SmartModule_ProvideSmartKeySourcesFactory implements Factory<List<SmartKeySource>> {
  private final SmartModule module;

  private final Provider<LocalSmartKeySource> localProvider;

  private final Provider<BookmarkSmartKeySource> bookmarksProvider;

  private final Provider<SmartKeySource> onlineProvider;

  private SmartModule_ProvideSmartKeySourcesFactory(SmartModule module,
      Provider<LocalSmartKeySource> localProvider, Provider<BookmarkSmartKeySource> bookmarksProvider,
      Provider<SmartKeySource> onlineProvider) {
    this.module = module;
    this.localProvider = localProvider;
    this.bookmarksProvider = bookmarksProvider;
    this.onlineProvider = onlineProvider;
  }

  @Override
  public List<SmartKeySource> get() {
    // Arguments are evaluated left to right, so the local source is obtained first and the online
    // source last; an exception from any provider ends the call before the module runs.
    return provideSmartKeySources(module, localProvider.get(), bookmarksProvider.get(), onlineProvider.get());
  }

  public static SmartModule_ProvideSmartKeySourcesFactory create(SmartModule module,
      Provider<LocalSmartKeySource> localProvider, Provider<BookmarkSmartKeySource> bookmarksProvider,
      Provider<SmartKeySource> onlineProvider) {
    return new SmartModule_ProvideSmartKeySourcesFactory(module, localProvider, bookmarksProvider, onlineProvider);
  }

  public static List<SmartKeySource> provideSmartKeySources(SmartModule instance,
      LocalSmartKeySource local, BookmarkSmartKeySource bookmarks, SmartKeySource online) {
    // checkNotNull checks only the list, not its elements, so a null source inside the list passes
    // through.
    return Preconditions.checkNotNull(
        instance.provideSmartKeySources(local, bookmarks, online), "Cannot return null from a non-@Nullable @Provides method");
  }
}
