/*
 * Assembles the DuplicateKeysRepository from three dependencies, each resolved through its own
 * provider: a bookmarks-backed repository, a database-backed repository and a logger. get() pulls
 * all three and passes them to UIModule.provideDuplicatesKeyRepository, which decides how they are
 * combined. The static provide method lets other wiring code call the module with dependencies it
 * has already resolved, without going through a factory instance. Nothing is cached, so every
 * get() requests all three dependencies again.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.sylarix.express.mvp.database.repository.bookmarks.BookmarksDuplicateKeysRepository;
import ru.sylarix.express.mvp.database.repository.combined.DuplicateKeysRepository;
import ru.sylarix.express.mvp.database.repository.database.DatabaseDuplicateKeysRepository;
import ru.sylarix.express.utils.log.ILogger;

public final class UIModule_ProvideDuplicatesKeyRepositoryFactory implements Factory<DuplicateKeysRepository> {
  private final UIModule module;

  private final Provider<BookmarksDuplicateKeysRepository> bookmarksDuplicateKeysRepositoryProvider;

  private final Provider<DatabaseDuplicateKeysRepository> databaseDuplicateKeysRepositoryProvider;

  private final Provider<ILogger> loggerProvider;

  /**
   * The constructor is private, so create() is the only way to obtain an instance.
   */
  private UIModule_ProvideDuplicatesKeyRepositoryFactory(UIModule module,
      Provider<BookmarksDuplicateKeysRepository> bookmarksDuplicateKeysRepositoryProvider,
      Provider<DatabaseDuplicateKeysRepository> databaseDuplicateKeysRepositoryProvider,
      Provider<ILogger> loggerProvider) {
    this.module = module;
    this.bookmarksDuplicateKeysRepositoryProvider = bookmarksDuplicateKeysRepositoryProvider;
    this.databaseDuplicateKeysRepositoryProvider = databaseDuplicateKeysRepositoryProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public DuplicateKeysRepository get() {
    // Java evaluates arguments left to right. The bookmarks repository is therefore requested
    // first, then the database repository, then the logger. If an earlier provider throws, the
    // later ones are never asked.
    return provideDuplicatesKeyRepository(module, bookmarksDuplicateKeysRepositoryProvider.get(), databaseDuplicateKeysRepositoryProvider.get(), loggerProvider.get());
  }

  public static UIModule_ProvideDuplicatesKeyRepositoryFactory create(UIModule module,
      Provider<BookmarksDuplicateKeysRepository> bookmarksDuplicateKeysRepositoryProvider,
      Provider<DatabaseDuplicateKeysRepository> databaseDuplicateKeysRepositoryProvider,
      Provider<ILogger> loggerProvider) {
    return new UIModule_ProvideDuplicatesKeyRepositoryFactory(module, bookmarksDuplicateKeysRepositoryProvider, databaseDuplicateKeysRepositoryProvider, loggerProvider);
  }

  public static DuplicateKeysRepository provideDuplicatesKeyRepository(UIModule instance,
      BookmarksDuplicateKeysRepository bookmarksDuplicateKeysRepository,
      DatabaseDuplicateKeysRepository databaseDuplicateKeysRepository, ILogger logger) {
    // If the module returns null for the combined repository, NullPointerException is thrown here
    // rather than handing null to callers.
    return Preconditions.checkNotNullFromProvides(instance.provideDuplicatesKeyRepository(bookmarksDuplicateKeysRepository, databaseDuplicateKeysRepository, logger));
  }
}
