/*
 * Builds a DefaultBookmarkRepository on demand. Each get() asks the logger provider for a logger
 * at that moment and passes it to SmartModule.getDefaultBookmarkRepository through the static
 * helper. The constructor is private, so instances come only from create.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.sylarix.express.mvp.database.repository.bookmarks.DefaultBookmarkRepository;
import ru.sylarix.express.utils.log.ILogger;

public final class SmartModule_GetDefaultBookmarkRepositoryFactory implements Factory<DefaultBookmarkRepository> {
  private final SmartModule module;

  private final Provider<ILogger> loggerProvider;

  private SmartModule_GetDefaultBookmarkRepositoryFactory(SmartModule module,
      Provider<ILogger> loggerProvider) {
    this.module = module;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public DefaultBookmarkRepository get() {
    // Nothing is cached, so every call runs the module method again, which sets the logger tag
    // again and returns a new repository.
    return getDefaultBookmarkRepository(module, loggerProvider.get());
  }

  public static SmartModule_GetDefaultBookmarkRepositoryFactory create(
      SmartModule module, Provider<ILogger> loggerProvider) {
    return new SmartModule_GetDefaultBookmarkRepositoryFactory(module, loggerProvider);
  }

  public static DefaultBookmarkRepository getDefaultBookmarkRepository(SmartModule instance,
      ILogger logger) {
    return Preconditions.checkNotNull(
        instance.getDefaultBookmarkRepository(logger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
