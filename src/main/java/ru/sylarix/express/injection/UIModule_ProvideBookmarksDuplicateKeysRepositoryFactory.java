/*
 * Hands out the BookmarksDuplicateKeysRepository returned by
 * UIModule.provideBookmarksDuplicateKeysRepository. That method takes no arguments, so the factory
 * needs only the module. Each get calls the method again, and the factory keeps no instance.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.express.mvp.database.repository.bookmarks.BookmarksDuplicateKeysRepository;

public final class UIModule_ProvideBookmarksDuplicateKeysRepositoryFactory implements Factory<BookmarksDuplicateKeysRepository>
{
  private final UIModule module;

  private UIModule_ProvideBookmarksDuplicateKeysRepositoryFactory(UIModule module) {
    this.module = module;
  }

  @Override
  public BookmarksDuplicateKeysRepository get() {
    // Delegates to the static method so the null check lives in one place.
    return provideBookmarksDuplicateKeysRepository(module);
  }

  public static UIModule_ProvideBookmarksDuplicateKeysRepositoryFactory create(UIModule module) {
    return new UIModule_ProvideBookmarksDuplicateKeysRepositoryFactory(module);
  }

  public static BookmarksDuplicateKeysRepository provideBookmarksDuplicateKeysRepository(
      UIModule instance) {
    // Throws NullPointerException if the module method returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideBookmarksDuplicateKeysRepository());
  }
}
