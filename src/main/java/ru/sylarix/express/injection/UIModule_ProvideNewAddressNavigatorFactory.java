/*
 * Builds a NewAddressNavigator by resolving five dependencies through their providers and handing
 * them, with the held UIModule, to the module's provideNewAddressNavigator. create() stores the
 * module and providers. get() resolves the providers and delegates to the static
 * provideNewAddressNavigator, which can also be called directly with ready objects. Nothing is
 * kept between calls, so every get() asks each provider and the module again.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.sylarix.express.mvp.database.repository.database.DatabaseDuplicateKeysRepository;
import ru.sylarix.express.navigation.util.IKeyTransformer;
import ru.sylarix.express.navigation.util.NewAddressNavigator;
import ru.sylarix.express.preferences.FilterSettings;
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager;
import ru.sylarix.express.utils.log.ILogger;

public final class UIModule_ProvideNewAddressNavigatorFactory
    implements Factory<NewAddressNavigator> {
  private final UIModule module;

  private final Provider<FilterSettings> filterSettingsProvider;

  private final Provider<ILogger> loggerProvider;

  private final Provider<DatabaseDuplicateKeysRepository> databaseDuplicateKeysRepositoryProvider;

  private final Provider<IKeyTransformer> keyTransformerProvider;

  /**
   * Supplies the IB2LocalDatabaseManager that reaches the module method as its externalDatabase
   * argument.
   */
  private final Provider<IB2LocalDatabaseManager> externalDatabaseProvider;

  private UIModule_ProvideNewAddressNavigatorFactory(UIModule module,
      Provider<FilterSettings> filterSettingsProvider, Provider<ILogger> loggerProvider,
      Provider<DatabaseDuplicateKeysRepository> databaseDuplicateKeysRepositoryProvider,
      Provider<IKeyTransformer> keyTransformerProvider,
      Provider<IB2LocalDatabaseManager> externalDatabaseProvider) {
    this.module = module;
    this.filterSettingsProvider = filterSettingsProvider;
    this.loggerProvider = loggerProvider;
    this.databaseDuplicateKeysRepositoryProvider = databaseDuplicateKeysRepositoryProvider;
    this.keyTransformerProvider = keyTransformerProvider;
    this.externalDatabaseProvider = externalDatabaseProvider;
  }

  @Override
  public NewAddressNavigator get() {
    // Providers are resolved left to right in the parameter order of provideNewAddressNavigator.
    // If one of them throws, the module method is never reached. All five parameter types differ,
    // so two arguments cannot be swapped without a compile error.
    return provideNewAddressNavigator(module, filterSettingsProvider.get(), loggerProvider.get(), databaseDuplicateKeysRepositoryProvider.get(), keyTransformerProvider.get(), externalDatabaseProvider.get());
  }

  public static UIModule_ProvideNewAddressNavigatorFactory create(UIModule module,
      Provider<FilterSettings> filterSettingsProvider, Provider<ILogger> loggerProvider,
      Provider<DatabaseDuplicateKeysRepository> databaseDuplicateKeysRepositoryProvider,
      Provider<IKeyTransformer> keyTransformerProvider,
      Provider<IB2LocalDatabaseManager> externalDatabaseProvider) {
    return new UIModule_ProvideNewAddressNavigatorFactory(module, filterSettingsProvider, loggerProvider, databaseDuplicateKeysRepositoryProvider, keyTransformerProvider, externalDatabaseProvider);
  }

  public static NewAddressNavigator provideNewAddressNavigator(UIModule instance,
      FilterSettings filterSettings, ILogger logger,
      DatabaseDuplicateKeysRepository databaseDuplicateKeysRepository,
      IKeyTransformer keyTransformer, IB2LocalDatabaseManager externalDatabase) {
    // checkNotNullFromProvides throws a NullPointerException when the module returns null, so
    // get() never hands out null.
    return Preconditions.checkNotNullFromProvides(instance.provideNewAddressNavigator(filterSettings, logger, databaseDuplicateKeysRepository, keyTransformer, externalDatabase));
  }
}
