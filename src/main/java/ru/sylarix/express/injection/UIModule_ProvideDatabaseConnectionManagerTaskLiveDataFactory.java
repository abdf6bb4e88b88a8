/*
 * Assembles a DatabaseConnectionManagerTaskLiveData from three collaborators: a
 * DatabaseStreetsListRepository, a DatabaseFilterLiveData and an ExternalDatabaseUI. Each comes
 * from its own provider and is resolved only when get runs. All three are then passed to
 * UIModule.provideDatabaseConnectionManagerTaskLiveData in that order. The constructor is private,
 * so create is the only way to obtain the factory. The static provide method lets a caller skip
 * the providers and pass instances directly.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.sylarix.express.database.ExternalDatabaseUI;
import ru.sylarix.express.mvp.database.external.tools.connection_manager.DatabaseConnectionManagerTaskLiveData;
import ru.sylarix.express.mvp.database.repository.database.DatabaseStreetsListRepository;
import ru.sylarix.express.view.model.database.filter.DatabaseFilterLiveData;

public final class UIModule_ProvideDatabaseConnectionManagerTaskLiveDataFactory implements Factory<DatabaseConnectionManagerTaskLiveData>
{
  private final UIModule module;

  /**
   * Provider fields hold no resolved values. Whether repeated get calls share one repository
   * instance depends on how the bound provider itself behaves.
   */
  private final Provider<DatabaseStreetsListRepository> streetsRepositoryProvider;

  private final Provider<DatabaseFilterLiveData> databaseFiltersLiveDataProvider;

  private final Provider<ExternalDatabaseUI> dbUIStateProvider;

  private UIModule_ProvideDatabaseConnectionManagerTaskLiveDataFactory(UIModule module,
      Provider<DatabaseStreetsListRepository> streetsRepositoryProvider,
      Provider<DatabaseFilterLiveData> databaseFiltersLiveDataProvider,
      Provider<ExternalDatabaseUI> dbUIStateProvider) {
    this.module = module;
    this.streetsRepositoryProvider = streetsRepositoryProvider;
    this.databaseFiltersLiveDataProvider = databaseFiltersLiveDataProvider;
    this.dbUIStateProvider = dbUIStateProvider;
  }

  @Override
  public DatabaseConnectionManagerTaskLiveData get() {
    // Arguments evaluate left to right, so the repository is resolved first, then the filter data,
    // then the UI state. If any provider throws, the module method is not reached.
    return provideDatabaseConnectionManagerTaskLiveData(module, streetsRepositoryProvider.get(), databaseFiltersLiveDataProvider.get(), dbUIStateProvider.get());
  }

  public static UIModule_ProvideDatabaseConnectionManagerTaskLiveDataFactory create(
      UIModule module,
      Provider<DatabaseStreetsListRepository> streetsRepositoryProvider,
      Provider<DatabaseFilterLiveData> databaseFiltersLiveDataProvider,
      Provider<ExternalDatabaseUI> dbUIStateProvider) {
    return new UIModule_ProvideDatabaseConnectionManagerTaskLiveDataFactory(module, streetsRepositoryProvider, databaseFiltersLiveDataProvider, dbUIStateProvider);
  }

  public static DatabaseConnectionManagerTaskLiveData provideDatabaseConnectionManagerTaskLiveData(
      UIModule instance, DatabaseStreetsListRepository streetsRepository,
      DatabaseFilterLiveData databaseFiltersLiveData, ExternalDatabaseUI dbUIState) {
    // A null from the module method becomes a NullPointerException at this point.
    return Preconditions.checkNotNullFromProvides(instance.provideDatabaseConnectionManagerTaskLiveData(streetsRepository, databaseFiltersLiveData, dbUIState));
  }
}
