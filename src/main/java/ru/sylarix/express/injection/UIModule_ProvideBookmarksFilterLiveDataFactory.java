/*
 * Returns the BookmarksFilterLiveData that UIModule.provideBookmarksFilterLiveData creates,
 * calling that no-argument method on every get with no caching in between.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.express.view.model.database.filter.BookmarksFilterLiveData;

public final class UIModule_ProvideBookmarksFilterLiveDataFactory implements Factory<BookmarksFilterLiveData>
{
  private final UIModule module;

  private UIModule_ProvideBookmarksFilterLiveDataFactory(UIModule module) {
    this.module = module;
  }

  @Override
  public BookmarksFilterLiveData get() {
    // Shares the static path, so callers outside the factory get the same null check.
    return provideBookmarksFilterLiveData(module);
  }

  public static UIModule_ProvideBookmarksFilterLiveDataFactory create(UIModule module) {
    return new UIModule_ProvideBookmarksFilterLiveDataFactory(module);
  }

  public static BookmarksFilterLiveData provideBookmarksFilterLiveData(UIModule instance) {
    // A null return is turned into a NullPointerException instead of being injected.
    return Preconditions.checkNotNullFromProvides(instance.provideBookmarksFilterLiveData());
  }
}
