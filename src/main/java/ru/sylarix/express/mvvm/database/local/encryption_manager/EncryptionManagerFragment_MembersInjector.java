/*
 * Sets eight fields of an EncryptionManagerFragment that has already been constructed, each taken
 * from a Dagger provider. The fields are icons, database settings, a doc web dialog manager, the
 * IB2LocalDatabaseManager, system utilities, a logger, the view model factory and a feature
 * permission registry. create keeps the providers, and injectMembers pulls one value from each and
 * passes it to the matching static setter. Each setter writes exactly one field and can be used on
 * its own.
 */
package ru.sylarix.express.mvvm.database.local.encryption_manager;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.device.util.SystemUtils;
import ru.sylarix.express.preferences.DatabaseSettings;
import ru.sylarix.express.utils.DocWebDialogManager;
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager;
import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.utils.permissions.FeaturePermissionControllerRegistry;
import ru.sylarix.express.view.icon.UIIcons;

@SuppressWarnings({"unchecked", "rawtypes"})
public final class EncryptionManagerFragment_MembersInjector implements MembersInjector<EncryptionManagerFragment> {
  // Each provider field is kept for the life of this injector and queried again on every
  // injectMembers call; nothing is cached here.
  private final Provider<UIIcons> iconsProvider;

  private final Provider<DatabaseSettings> dbSettingsProvider;

  private final Provider<DocWebDialogManager> docWebDialogManagerProvider;

  // Supplies an IB2LocalDatabaseManager, the same type that IB2LocalDatabaseFileUsageImpl_Factory
  // passes to its constructor. Here the value ends up in the fragment's externalDatabase field.
  private final Provider<IB2LocalDatabaseManager> externalDatabaseProvider;

  private final Provider<SystemUtils> systemUtilsProvider;

  private final Provider<ILogger> loggerProvider;

  private final Provider<EncryptionManagerViewModelFactory> viewModelFactoryProvider;

  private final Provider<FeaturePermissionControllerRegistry> featurePermissionControllerRegistryDepProvider;

  private EncryptionManagerFragment_MembersInjector(
      Provider<UIIcons> iconsProvider,
      Provider<DatabaseSettings> dbSettingsProvider,
      Provider<DocWebDialogManager> docWebDialogManagerProvider,
      Provider<IB2LocalDatabaseManager> externalDatabaseProvider,
      Provider<SystemUtils> systemUtilsProvider,
      Provider<ILogger> loggerProvider,
      Provider<EncryptionManagerViewModelFactory> viewModelFactoryProvider,
      Provider<FeaturePermissionControllerRegistry> featurePermissionControllerRegistryDepProvider) {
    this.iconsProvider = iconsProvider;
    this.dbSettingsProvider = dbSettingsProvider;
    this.docWebDialogManagerProvider = docWebDialogManagerProvider;
    this.externalDatabaseProvider = externalDatabaseProvider;
    this.systemUtilsProvider = systemUtilsProvider;
    this.loggerProvider = loggerProvider;
    this.viewModelFactoryProvider = viewModelFactoryProvider;
    this.featurePermissionControllerRegistryDepProvider = featurePermissionControllerRegistryDepProvider;
  }

  // Arguments follow the constructor's order. Every parameter has a distinct type, so passing them
  // in the wrong order fails to compile rather than filling the wrong field.
  public static MembersInjector<EncryptionManagerFragment> create(Provider<UIIcons> iconsProvider,
      Provider<DatabaseSettings> dbSettingsProvider,
      Provider<DocWebDialogManager> docWebDialogManagerProvider,
      Provider<IB2LocalDatabaseManager> externalDatabaseProvider,
      Provider<SystemUtils> systemUtilsProvider, Provider<ILogger> loggerProvider,
      Provider<EncryptionManagerViewModelFactory> viewModelFactoryProvider,
      Provider<FeaturePermissionControllerRegistry> featurePermissionControllerRegistryDepProvider) {
    return new EncryptionManagerFragment_MembersInjector(iconsProvider, dbSettingsProvider, docWebDialogManagerProvider, externalDatabaseProvider, systemUtilsProvider, loggerProvider, viewModelFactoryProvider, featurePermissionControllerRegistryDepProvider);
  }

  @Override
  public void injectMembers(EncryptionManagerFragment instance) {
    injectIcons(instance, iconsProvider.get());
    injectDbSettings(instance, dbSettingsProvider.get());
    injectDocWebDialogManager(instance, docWebDialogManagerProvider.get());
    injectExternalDatabase(instance, externalDatabaseProvider.get());
    injectSystemUtils(instance, systemUtilsProvider.get());
    injectLogger(instance, loggerProvider.get());
    // The factory given here, as EncryptionManagerViewModelFactory_Factory shows, is built around
    // a provider of view models rather than a view model itself.
    injectViewModelFactory(instance, viewModelFactoryProvider.get());
    injectFeaturePermissionControllerRegistryDep(instance, featurePermissionControllerRegistryDepProvider.get());
  }

  public static void injectIcons(EncryptionManagerFragment instance, UIIcons icons) {
    instance.icons = icons;
  }

  public static void injectDbSettings(EncryptionManagerFragment instance, DatabaseSettings dbSettings) {
    instance.dbSettings = dbSettings;
  }

  public static void injectDocWebDialogManager(EncryptionManagerFragment instance,
      DocWebDialogManager docWebDialogManager) {
    instance.docWebDialogManager = docWebDialogManager;
  }

  public static void injectExternalDatabase(EncryptionManagerFragment instance,
      IB2LocalDatabaseManager externalDatabase) {
    instance.externalDatabase = externalDatabase;
  }

  public static void injectSystemUtils(EncryptionManagerFragment instance, SystemUtils systemUtils) {
    instance.systemUtils = systemUtils;
  }

  public static void injectLogger(EncryptionManagerFragment instance, ILogger logger) {
    instance.logger = logger;
  }

  public static void injectViewModelFactory(EncryptionManagerFragment instance,
      EncryptionManagerViewModelFactory viewModelFactory) {
    instance.viewModelFactory = viewModelFactory;
  }

  public static void injectFeaturePermissionControllerRegistryDep(
      EncryptionManagerFragment instance,
      FeaturePermissionControllerRegistry featurePermissionControllerRegistryDep) {
    instance.featurePermissionControllerRegistryDep = featurePermissionControllerRegistryDep;
  }
}
