/*
 * Sets ten fields of a StreetsPresenter: context, logger, the external database UI state, database
 * settings, the last sent key holder, the database filter live data, the streets list repository,
 * a feature permission controller registry, the external database manager and the search setting.
 * create wraps the ten providers into an injector. injectMembers draws one value from each
 * provider and passes it to a static setter that assigns the field directly. Whether the presenter
 * and StreetsFragment get the same ExternalDatabaseUI or IB2LocalDatabaseManager object depends on
 * the providers, not on this code.
 */
package ru.sylarix.express.mvp.database.external.street;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.database.ExternalDatabaseUI;
import ru.sylarix.express.mvp.database.repository.database.DatabaseStreetsListRepository;
import ru.sylarix.express.mvp.states.LastSentKeyLiveData;
import ru.sylarix.express.preferences.DatabaseSearchSetting;
import ru.sylarix.express.preferences.DatabaseSettings;
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager;
import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.utils.permissions.FeaturePermissionControllerRegistry;
import ru.sylarix.express.view.model.database.filter.DatabaseFilterLiveData;

/**
 * Holds no state beyond its ten final providers, so one instance can inject any number of
 * presenters.
 */
public final class StreetsPresenter_MembersInjector implements MembersInjector<StreetsPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<ILogger> loggerProvider;

  private final Provider<ExternalDatabaseUI> uiStateProvider;

  private final Provider<DatabaseSettings> dbSettingsProvider;

  private final Provider<LastSentKeyLiveData> lastSentKeyProvider;

  private final Provider<DatabaseFilterLiveData> databaseFilterLiveDataProvider;

  private final Provider<DatabaseStreetsListRepository> streetsRepositoryProvider;

  private final Provider<FeaturePermissionControllerRegistry> featurePermissionControllerRegistryProvider;

  private final Provider<IB2LocalDatabaseManager> externalDatabaseProvider;

  private final Provider<DatabaseSearchSetting> searchQuerySettingProvider;

  /**
   * Private, so instances come only from create, which passes its arguments through in the same
   * order.
   */
  private StreetsPresenter_MembersInjector(Provider<Context> contextProvider,
      Provider<ILogger> loggerProvider, Provider<ExternalDatabaseUI> uiStateProvider,
      Provider<DatabaseSettings> dbSettingsProvider, Provider<LastSentKeyLiveData> lastSentKeyProvider,
      Provider<DatabaseFilterLiveData> databaseFilterLiveDataProvider,
      Provider<DatabaseStreetsListRepository> streetsRepositoryProvider,
      Provider<FeaturePermissionControllerRegistry> featurePermissionControllerRegistryProvider,
      Provider<IB2LocalDatabaseManager> externalDatabaseProvider,
      Provider<DatabaseSearchSetting> searchQuerySettingProvider) {
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
    this.uiStateProvider = uiStateProvider;
    this.dbSettingsProvider = dbSettingsProvider;
    this.lastSentKeyProvider = lastSentKeyProvider;
    this.databaseFilterLiveDataProvider = databaseFilterLiveDataProvider;
    this.streetsRepositoryProvider = streetsRepositoryProvider;
    this.featurePermissionControllerRegistryProvider = featurePermissionControllerRegistryProvider;
    this.externalDatabaseProvider = externalDatabaseProvider;
    this.searchQuerySettingProvider = searchQuerySettingProvider;
  }

  public static MembersInjector<StreetsPresenter> create(Provider<Context> contextProvider,
      Provider<ILogger> loggerProvider, Provider<ExternalDatabaseUI> uiStateProvider,
      Provider<DatabaseSettings> dbSettingsProvider,
      Provider<LastSentKeyLiveData> lastSentKeyProvider,
      Provider<DatabaseFilterLiveData> databaseFilterLiveDataProvider,
      Provider<DatabaseStreetsListRepository> streetsRepositoryProvider,
      Provider<FeaturePermissionControllerRegistry> featurePermissionControllerRegistryProvider,
      Provider<IB2LocalDatabaseManager> externalDatabaseProvider,
      Provider<DatabaseSearchSetting> searchQuerySettingProvider) {
    return new StreetsPresenter_MembersInjector(contextProvider, loggerProvider, uiStateProvider, dbSettingsProvider, lastSentKeyProvider, databaseFilterLiveDataProvider, streetsRepositoryProvider, featurePermissionControllerRegistryProvider, externalDatabaseProvider, searchQuerySettingProvider);
  }

  @Override
  public void injectMembers(StreetsPresenter instance) {
    injectContext(instance, contextProvider.get());
    injectL(instance, loggerProvider.get());
    injectUiState(instance, uiStateProvider.get());
    injectDbSettings(instance, dbSettingsProvider.get());
    injectLastSentKey(instance, lastSentKeyProvider.get());
    injectDatabaseFilterLiveData(instance, databaseFilterLiveDataProvider.get());
    injectStreetsRepository(instance, streetsRepositoryProvider.get());
    injectFeaturePermissionControllerRegistry(instance, featurePermissionControllerRegistryProvider.get());
    injectExternalDatabase(instance, externalDatabaseProvider.get());
    injectSearchQuerySetting(instance, searchQuerySettingProvider.get());
  }

  /**
   * Each static setter writes one presenter field and returns, so a single dependency can be set
   * without building providers; the direct write requires the field to be non-private.
   */
  public static void injectContext(StreetsPresenter instance, Context context) {
    instance.context = context;
  }

  public static void injectL(StreetsPresenter instance, ILogger logger) {
    instance.l = logger;
  }

  public static void injectUiState(StreetsPresenter instance, ExternalDatabaseUI uiState) {
    instance.uiState = uiState;
  }

  public static void injectDbSettings(StreetsPresenter instance, DatabaseSettings dbSettings) {
    instance.dbSettings = dbSettings;
  }

  /**
   * Stores the holder object itself, so the presenter sees whatever value that live data carries
   * later, not a snapshot taken here.
   */
  public static void injectLastSentKey(StreetsPresenter instance, LastSentKeyLiveData lastSentKey) {
    instance.lastSentKey = lastSentKey;
  }

  public static void injectDatabaseFilterLiveData(StreetsPresenter instance,
      DatabaseFilterLiveData databaseFilterLiveData) {
    instance.databaseFilterLiveData = databaseFilterLiveData;
  }

  public static void injectStreetsRepository(StreetsPresenter instance,
      DatabaseStreetsListRepository streetsRepository) {
    instance.streetsRepository = streetsRepository;
  }

  public static void injectFeaturePermissionControllerRegistry(StreetsPresenter instance,
      FeaturePermissionControllerRegistry featurePermissionControllerRegistry) {
    instance.featurePermissionControllerRegistry = featurePermissionControllerRegistry;
  }

  public static void injectExternalDatabase(StreetsPresenter instance,
      IB2LocalDatabaseManager externalDatabase) {
    instance.externalDatabase = externalDatabase;
  }

  /**
   * The field written is searchQuerySetting, though its type is DatabaseSearchSetting; a rename on
   * either side must keep this assignment matching the presenter's field.
   */
  public static void injectSearchQuerySetting(StreetsPresenter instance,
      DatabaseSearchSetting searchQuerySetting) {
    instance.searchQuerySetting = searchQuerySetting;
  }
}
