/*
 * Assembles a BleAutoConnectionUtility through AppModule from nine collaborators: smart-key live
 * data, BLE requirement live data, the scanner and compatible-device view models, the
 * auto-connection preference, system and device utilities, the master device manager and a logger.
 * Each collaborator arrives as a Provider and is resolved only inside get(), in the order the
 * module method takes them, so building the factory touches none of them. The module's
 * provideBleAutoConnectionUtility receives the resolved objects, and its result is checked for
 * null before it is returned.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.sylarix.express.device.state.complex.ble.IBLERequirementsLiveData;
import ru.sylarix.express.device.util.SystemUtils;
import ru.sylarix.express.gps.livedata.SmartKeyLiveDataModel;
import ru.sylarix.express.hardware.MasterDeviceManager;
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.preferences.observable.AutoConnectionPreferenceSingle;
import ru.sylarix.express.utils.DeviceUtil;
import ru.sylarix.express.utils.ble.BleAutoConnectionUtility;
import ru.sylarix.express.utils.ble.ScannerViewModel;
import ru.sylarix.express.utils.log.ILogger;

public final class AppModule_ProvideBleAutoConnectionUtilityFactory implements Factory<BleAutoConnectionUtility> {
  /**
   * The module's provideBleAutoConnectionUtility does the construction; this same module instance
   * is used for every get().
   */
  private final AppModule module;

  private final Provider<SmartKeyLiveDataModel> smartKeyLiveDataModelProvider;

  /**
   * Same type that AppModule_ProvideBLEScannerRequirementsFactory produces.
   */
  private final Provider<IBLERequirementsLiveData> bleScannerRequirementsProvider;

  private final Provider<ScannerViewModel> scannerViewModelProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  /**
   * Same type that AppModule_ProvideAutoConnectionPreferenceFactory produces.
   */
  private final Provider<AutoConnectionPreferenceSingle> autoConnectionPreferenceSingleProvider;

  /**
   * SystemUtils is also taken by AppModule_ProvideBatteryOptimisationIsIgnoredLiveDataFactory in
   * this package.
   */
  private final Provider<SystemUtils> systemUtilsProvider;

  private final Provider<MasterDeviceManager> masterDeviceManagerProvider;

  private final Provider<ILogger> loggerProvider;

  private final Provider<DeviceUtil> deviceUtilProvider;

  /**
   * Private, so create() is the only way to get a factory; the Providers are stored without being
   * called, so no collaborator is built yet.
   */
  private AppModule_ProvideBleAutoConnectionUtilityFactory(AppModule module,
      Provider<SmartKeyLiveDataModel> smartKeyLiveDataModelProvider,
      Provider<IBLERequirementsLiveData> bleScannerRequirementsProvider,
      Provider<ScannerViewModel> scannerViewModelProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<AutoConnectionPreferenceSingle> autoConnectionPreferenceSingleProvider,
      Provider<SystemUtils> systemUtilsProvider,
      Provider<MasterDeviceManager> masterDeviceManagerProvider, Provider<ILogger> loggerProvider,
      Provider<DeviceUtil> deviceUtilProvider) {
    this.module = module;
    this.smartKeyLiveDataModelProvider = smartKeyLiveDataModelProvider;
    this.bleScannerRequirementsProvider = bleScannerRequirementsProvider;
    this.scannerViewModelProvider = scannerViewModelProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
    this.autoConnectionPreferenceSingleProvider = autoConnectionPreferenceSingleProvider;
    this.systemUtilsProvider = systemUtilsProvider;
    this.masterDeviceManagerProvider = masterDeviceManagerProvider;
    this.loggerProvider = loggerProvider;
    this.deviceUtilProvider = deviceUtilProvider;
  }

  @Override
  public BleAutoConnectionUtility get() {
    // Resolves all nine Providers on every call, left to right; if any Provider throws, the module
    // method is never reached and no utility is built.
    return provideBleAutoConnectionUtility(module, smartKeyLiveDataModelProvider.get(), bleScannerRequirementsProvider.get(), scannerViewModelProvider.get(), deviceViewModelProvider.get(), autoConnectionPreferenceSingleProvider.get(), systemUtilsProvider.get(), masterDeviceManagerProvider.get(), loggerProvider.get(), deviceUtilProvider.get());
  }

  /**
   * Parameter order matches the constructor. Callers pass Providers rather than values, so the
   * objects behind them need not exist until get() runs.
   */
  public static AppModule_ProvideBleAutoConnectionUtilityFactory create(AppModule module,
      Provider<SmartKeyLiveDataModel> smartKeyLiveDataModelProvider,
      Provider<IBLERequirementsLiveData> bleScannerRequirementsProvider,
      Provider<ScannerViewModel> scannerViewModelProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<AutoConnectionPreferenceSingle> autoConnectionPreferenceSingleProvider,
      Provider<SystemUtils> systemUtilsProvider,
      Provider<MasterDeviceManager> masterDeviceManagerProvider, Provider<ILogger> loggerProvider,
      Provider<DeviceUtil> deviceUtilProvider) {
    return new AppModule_ProvideBleAutoConnectionUtilityFactory(module, smartKeyLiveDataModelProvider, bleScannerRequirementsProvider, scannerViewModelProvider, deviceViewModelProvider, autoConnectionPreferenceSingleProvider, systemUtilsProvider, masterDeviceManagerProvider, loggerProvider, deviceUtilProvider);
  }

  /**
   * Static path for a caller that already holds the nine resolved objects; it skips the Providers
   * but keeps the null check on the module's result.
   */
  public static BleAutoConnectionUtility provideBleAutoConnectionUtility(AppModule instance,
      SmartKeyLiveDataModel smartKeyLiveDataModel,
      IBLERequirementsLiveData bleScannerRequirements, ScannerViewModel scannerViewModel,
      CompatibleDeviceViewModel deviceViewModel,
      AutoConnectionPreferenceSingle autoConnectionPreferenceSingle, SystemUtils systemUtils,
      MasterDeviceManager masterDeviceManager, ILogger logger, DeviceUtil deviceUtil) {
    return Preconditions.checkNotNullFromProvides(instance.provideBleAutoConnectionUtility(smartKeyLiveDataModel, bleScannerRequirements, scannerViewModel, deviceViewModel, autoConnectionPreferenceSingle, systemUtils, masterDeviceManager, logger, deviceUtil));
  }
}
