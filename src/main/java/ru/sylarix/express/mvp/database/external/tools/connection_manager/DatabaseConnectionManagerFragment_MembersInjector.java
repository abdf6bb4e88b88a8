/*
 * Fills the eight dependency fields of DatabaseConnectionManagerFragment through Dagger's
 * MembersInjector contract. create stores one Provider per field, and injectMembers pulls a value
 * from each provider in a fixed order and hands it to the matching static inject method, which
 * writes straight into the fragment's field. The static setters can also be called on their own to
 * set one field without building the injector. Nothing is cached between calls: each injectMembers
 * call asks every provider again, so whether two fragments share an object depends on how that
 * binding is scoped.
 */
package ru.sylarix.express.mvp.database.external.tools.connection_manager;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseController;
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager;
import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.utils.opendatabase.OpenDatabaseFileAccess;
import ru.sylarix.express.utils.security.database.key.SecuredKeyRepository;
import ru.sylarix.express.view.icon.UIIcons;
import ru.sylarix.express.view.model.database.filter.DatabaseFilterLiveData;

public final class DatabaseConnectionManagerFragment_MembersInjector implements MembersInjector<DatabaseConnectionManagerFragment> {
  /**
   * One provider per injected field; none is read until injectMembers runs, so building the
   * injector creates no dependencies.
   */
  private final Provider<IB2LocalDatabaseManager> databaseProvider;

  private final Provider<DatabaseConnectionManagerTaskLiveData> tasksProvider;

  private final Provider<IB2LocalDatabaseController> controllerProvider;

  private final Provider<OpenDatabaseFileAccess> filesProvider;

  private final Provider<UIIcons> iconsProvider;

  private final Provider<SecuredKeyRepository> securedKeysProvider;

  private final Provider<ILogger> loggerProvider;

  private final Provider<DatabaseFilterLiveData> filtersProvider;

  /**
   * Private so that instances come only from create; it just keeps the providers and does not
   * check or call them.
   */
  private DatabaseConnectionManagerFragment_MembersInjector(
      Provider<IB2LocalDatabaseManager> databaseProvider,
      Provider<DatabaseConnectionManagerTaskLiveData> tasksProvider,
      Provider<IB2LocalDatabaseController> controllerProvider,
      Provider<OpenDatabaseFileAccess> filesProvider,
      Provider<UIIcons> iconsProvider, Provider<SecuredKeyRepository> securedKeysProvider,
      Provider<ILogger> loggerProvider, Provider<DatabaseFilterLiveData> filtersProvider) {
    this.databaseProvider = databaseProvider;
    this.tasksProvider = tasksProvider;
    this.controllerProvider = controllerProvider;
    this.filesProvider = filesProvider;
    this.iconsProvider = iconsProvider;
    this.securedKeysProvider = securedKeysProvider;
    this.loggerProvider = loggerProvider;
    this.filtersProvider = filtersProvider;
  }

  public static MembersInjector<DatabaseConnectionManagerFragment> create(
      Provider<IB2LocalDatabaseManager> databaseProvider,
      Provider<DatabaseConnectionManagerTaskLiveData> tasksProvider,
      Provider<IB2LocalDatabaseController> controllerProvider,
      Provider<OpenDatabaseFileAccess> filesProvider, Provider<UIIcons> iconsProvider,
      Provider<SecuredKeyRepository> securedKeysProvider, Provider<ILogger> loggerProvider,
      Provider<DatabaseFilterLiveData> filtersProvider) {
    return new DatabaseConnectionManagerFragment_MembersInjector(databaseProvider, tasksProvider,
        controllerProvider, filesProvider, iconsProvider, securedKeysProvider, loggerProvider, filtersProvider);
  }

  @Override
  public void injectMembers(DatabaseConnectionManagerFragment instance) {
    // The order matters when a provider fails: if a get call throws, the fields earlier in this
    // list are already assigned and the ones after it keep whatever value they had before.
    injectDatabase(instance, databaseProvider.get());
    injectTasks(instance, tasksProvider.get());
    injectController(instance, controllerProvider.get());
    injectFiles(instance, filesProvider.get());
    injectIcons(instance, iconsProvider.get());
    injectSecuredKeys(instance, securedKeysProvider.get());
    injectLogger(instance, loggerProvider.get());
    injectFilters(instance, filtersProvider.get());
  }

  public static void injectDatabase(DatabaseConnectionManagerFragment instance,
      IB2LocalDatabaseManager database) {
    // A plain field write with no null check; it compiles only because the fragment's field is
    // visible from this package.
    instance.database = database;
  }

  /**
   * All eight setters follow this one-assignment pattern, so running injection twice overwrites
   * each field with the newly provided value.
   */
  public static void injectTasks(DatabaseConnectionManagerFragment instance,
      DatabaseConnectionManagerTaskLiveData tasks) {
    instance.tasks = tasks;
  }

  public static void injectController(DatabaseConnectionManagerFragment instance,
      IB2LocalDatabaseController controller) {
    instance.controller = controller;
  }

  public static void injectFiles(DatabaseConnectionManagerFragment instance,
      OpenDatabaseFileAccess files) {
    instance.files = files;
  }

  public static void injectIcons(DatabaseConnectionManagerFragment instance, UIIcons icons) {
    instance.icons = icons;
  }

  public static void injectSecuredKeys(DatabaseConnectionManagerFragment instance,
      SecuredKeyRepository securedKeys) {
    instance.securedKeys = securedKeys;
  }

  public static void injectLogger(DatabaseConnectionManagerFragment instance, ILogger logger) {
    instance.logger = logger;
  }

  public static void injectFilters(DatabaseConnectionManagerFragment instance,
      DatabaseFilterLiveData filters) {
    instance.filters = filters;
  }
}
