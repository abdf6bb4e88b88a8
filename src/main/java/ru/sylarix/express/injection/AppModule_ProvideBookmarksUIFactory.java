/*
 * Supplies a BookmarksUI to Dagger by calling AppModule.provideBookmarksUI() on every get(), with
 * no caching in this class.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.express.view.model.BookmarksUI;

public final class AppModule_ProvideBookmarksUIFactory implements Factory<BookmarksUI> {
  private final AppModule module;

  private AppModule_ProvideBookmarksUIFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public BookmarksUI get() {
    return provideBookmarksUI(module);
  }

  public static AppModule_ProvideBookmarksUIFactory create(AppModule module) {
    return new AppModule_ProvideBookmarksUIFactory(module);
  }

  /**
   * A null BookmarksUI from the module raises an exception here instead of being injected.
   */
  public static BookmarksUI provideBookmarksUI(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideBookmarksUI());
  }
}
