/*
 * Builds a NewBookmarkNavigator from five dependencies fetched through providers, passing them
 * with the held UIModule to the module's provideNewBookmarkNavigator. create() captures the module
 * and providers. get() pulls one object from each provider and delegates to the static method,
 * which can also be used directly when the objects are already at hand. The factory stores no
 * result, so each get() reaches the module again.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase;
import ru.sylarix.express.mvp.database.repository.bookmarks.BookmarksDuplicateKeysRepository;
import ru.sylarix.express.navigation.util.IKeyTransformer;
import ru.sylarix.express.navigation.util.NewBookmarkNavigator;
import ru.sylarix.express.preferences.FilterSettings;
import ru.sylarix.express.utils.log.ILogger;

public final class UIModule_ProvideNewBookmarkNavigatorFactory
    implements Factory<NewBookmarkNavigator> {
  private final UIModule module;

  private final Provider<FilterSettings> filterSettingsProvider;

  private final Provider<ILogger> loggerProvider;

  private final Provider<BookmarksDuplicateKeysRepository> bookmarksDuplicateKeysRepositoryProvider;

  /**
   * Supplies the IkeyExpressDatabase handed to the module, placed before the key transformer in
   * the argument list.
   */
  private final Provider<IkeyExpressDatabase> databaseProvider;

  private final Provider<IKeyTransformer> keyTransformerProvider;

  private UIModule_ProvideNewBookmarkNavigatorFactory(UIModule module,
      Provider<FilterSettings> filterSettingsProvider, Provider<ILogger> loggerProvider,
      Provider<BookmarksDuplicateKeysRepository> bookmarksDuplicateKeysRepositoryProvider,
      Provider<IkeyExpressDatabase> databaseProvider,
      Provider<IKeyTransformer> keyTransformerProvider) {
    this.module = module;
    this.filterSettingsProvider = filterSettingsProvider;
    this.loggerProvider = loggerProvider;
    this.bookmarksDuplicateKeysRepositoryProvider = bookmarksDuplicateKeysRepositoryProvider;
    this.databaseProvider = databaseProvider;
    this.keyTransformerProvider = keyTransformerProvider;
  }

  @Override
  public NewBookmarkNavigator get() {
    // The argument order here differs from the address navigator's: the database comes fourth and
    // the key transformer fifth. A provider that throws aborts the call before the module method
    // runs.
    return provideNewBookmarkNavigator(module, filterSettingsProvider.get(), loggerProvider.get(), bookmarksDuplicateKeysRepositoryProvider.get(), databaseProvider.get(), keyTransformerProvider.get());
  }

  public static UIModule_ProvideNewBookmarkNavigatorFactory create(UIModule module,
      Provider<FilterSettings> filterSettingsProvider, Provider<ILogger> loggerProvider,
      Provider<BookmarksDuplicateKeysRepository> bookmarksDuplicateKeysRepositoryProvider,
      Provider<IkeyExpressDatabase> databaseProvider,
      Provider<IKeyTransformer> keyTransformerProvider) {
    return new UIModule_ProvideNewBookmarkNavigatorFactory(module, filterSettingsProvider, loggerProvider, bookmarksDuplicateKeysRepositoryProvider, databaseProvider, keyTransformerProvider);
  }

  public static NewBookmarkNavigator provideNewBookmarkNavigator(UIModule instance,
      FilterSettings filterSettings, ILogger logger,
      BookmarksDuplicateKeysRepository bookmarksDuplicateKeysRepository,
      IkeyExpressDatabase database, IKeyTransformer keyTransformer) {
    // A null from the module method makes checkNotNullFromProvides throw a NullPointerException,
    // so a navigator returned from here is never null.
    return Preconditions.checkNotNullFromProvides(instance.provideNewBookmarkNavigator(filterSettings, logger, bookmarksDuplicateKeysRepository, database, keyTransformer));
  }
}
