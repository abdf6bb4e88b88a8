/*
 * Fills eight fields of a StreetsFragment: icons, the external database UI state, two live-data
 * holders for an imported key and a requested file, action bar menu icons, the external database
 * manager, a logger and the external database search state. The injector stores one provider per
 * field. injectMembers fetches from each provider in a fixed order and routes the value through a
 * matching static setter that assigns the fragment's field directly. Each setter can also be used
 * alone, without providers.
 */
package ru.sylarix.express.mvp.database.external.street;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.database.ExternalDatabaseUI;
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager;
import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.view.icon.DatabaseActionBarMenuIcons;
import ru.sylarix.express.view.icon.UIIcons;
import ru.sylarix.express.view.model.ExternalDBSearchState;
import ru.sylarix.express.view.model.ImportedKeyLiveData;
import ru.sylarix.express.view.model.RequestedFileLiveData;

/**
 * Every provider field is final and set once in the constructor, so one injector can be reused for
 * any number of fragments.
 */
public final class StreetsFragment_MembersInjector implements MembersInjector<StreetsFragment> {
  private final Provider<UIIcons> iconsProvider;

  private final Provider<ExternalDatabaseUI> uiStateProvider;

  private final Provider<ImportedKeyLiveData> importedKeyLiveDataProvider;

  private final Provider<RequestedFileLiveData> requestedFileLiveDataProvider;

  private final Provider<DatabaseActionBarMenuIcons> databaseMenuIconsProvider;

  private final Provider<IB2LocalDatabaseManager> externalDatabaseProvider;

  private final Provider<ILogger> loggerProvider;

  private final Provider<ExternalDBSearchState> externalDBSearchStateProvider;

  /**
   * All eight provider types differ, so passing them in the wrong order to this constructor or to
   * create fails to compile instead of crossing fields.
   */
  private StreetsFragment_MembersInjector(Provider<UIIcons> iconsProvider,
      Provider<ExternalDatabaseUI> uiStateProvider,
      Provider<ImportedKeyLiveData> importedKeyLiveDataProvider,
      Provider<RequestedFileLiveData> requestedFileLiveDataProvider,
      Provider<DatabaseActionBarMenuIcons> databaseMenuIconsProvider,
      Provider<IB2LocalDatabaseManager> externalDatabaseProvider, Provider<ILogger> loggerProvider,
      Provider<ExternalDBSearchState> externalDBSearchStateProvider) {
    this.iconsProvider = iconsProvider;
    this.uiStateProvider = uiStateProvider;
    this.importedKeyLiveDataProvider = importedKeyLiveDataProvider;
    this.requestedFileLiveDataProvider = requestedFileLiveDataProvider;
    this.databaseMenuIconsProvider = databaseMenuIconsProvider;
    this.externalDatabaseProvider = externalDatabaseProvider;
    this.loggerProvider = loggerProvider;
    this.externalDBSearchStateProvider = externalDBSearchStateProvider;
  }

  public static MembersInjector<StreetsFragment> create(Provider<UIIcons> iconsProvider,
      Provider<ExternalDatabaseUI> uiStateProvider,
      Provider<ImportedKeyLiveData> importedKeyLiveDataProvider,
      Provider<RequestedFileLiveData> requestedFileLiveDataProvider,
      Provider<DatabaseActionBarMenuIcons> databaseMenuIconsProvider,
      Provider<IB2LocalDatabaseManager> externalDatabaseProvider, Provider<ILogger> loggerProvider,
      Provider<ExternalDBSearchState> externalDBSearchStateProvider) {
    return new StreetsFragment_MembersInjector(iconsProvider, uiStateProvider, importedKeyLiveDataProvider, requestedFileLiveDataProvider, databaseMenuIconsProvider, externalDatabaseProvider, loggerProvider, externalDBSearchStateProvider);
  }

  @Override
  public void injectMembers(StreetsFragment instance) {
    injectIcons(instance, iconsProvider.get());
    injectUiState(instance, uiStateProvider.get());
    injectImportedKeyLiveData(instance, importedKeyLiveDataProvider.get());
    injectRequestedFileLiveData(instance, requestedFileLiveDataProvider.get());
    injectDatabaseMenuIcons(instance, databaseMenuIconsProvider.get());
    injectExternalDatabase(instance, externalDatabaseProvider.get());
    injectL(instance, loggerProvider.get());
    injectExternalDBSearchState(instance, externalDBSearchStateProvider.get());
  }

  public static void injectIcons(StreetsFragment instance, UIIcons icons) {
    instance.icons = icons;
  }

  public static void injectUiState(StreetsFragment instance, ExternalDatabaseUI uiState) {
    instance.uiState = uiState;
  }

  public static void injectImportedKeyLiveData(StreetsFragment instance,
      ImportedKeyLiveData importedKeyLiveData) {
    instance.importedKeyLiveData = importedKeyLiveData;
  }

  public static void injectRequestedFileLiveData(StreetsFragment instance,
      RequestedFileLiveData requestedFileLiveData) {
    instance.requestedFileLiveData = requestedFileLiveData;
  }

  public static void injectDatabaseMenuIcons(StreetsFragment instance,
      DatabaseActionBarMenuIcons databaseMenuIcons) {
    instance.databaseMenuIcons = databaseMenuIcons;
  }

  public static void injectExternalDatabase(StreetsFragment instance,
      IB2LocalDatabaseManager externalDatabase) {
    instance.externalDatabase = externalDatabase;
  }

  /**
   * The logger goes into the field l; like every setter here, it does no null check, so a null
   * logger is stored as is.
   */
  public static void injectL(StreetsFragment instance, ILogger logger) {
    instance.l = logger;
  }

  /**
   * This is the last field in injectMembers order, so any failure earlier in that method leaves it
   * unassigned.
   */
  public static void injectExternalDBSearchState(StreetsFragment instance,
      ExternalDBSearchState externalDBSearchState) {
    instance.externalDBSearchState = externalDBSearchState;
  }
}
