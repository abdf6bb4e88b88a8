/*
 * Supplies a ScannerViewModel by resolving six dependencies and passing them to
 * AppModule.providesScannerViewModel: the BLE requirement state, the master device manager, a
 * hide-devices preference, a cached device filter repository, a compatible device view model and a
 * logger. Providers are stored once through create. On every call, get resolves them in that fixed
 * order and forwards them to the static helper, which fails on a null result. A caller that
 * already holds all six instances can call the static helper directly.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.sylarix.express.device.state.complex.ble.IBLERequirementsLiveData;
import ru.sylarix.express.hardware.MasterDeviceManager;
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.ikeysql.repository.internal.CachedDeviceFilterAdapterRepository;
import ru.sylarix.express.preferences.observable.HideDevicesNotPresentInFiltersPreferenceSingle;
import ru.sylarix.express.utils.ble.ScannerViewModel;
import ru.sylarix.express.utils.log.ILogger;

public final class AppModule_ProvidesScannerViewModelFactory
    implements Factory<ScannerViewModel> {
  /**
   * Module instance whose providesScannerViewModel does the construction; it is passed explicitly
   * because the helper is static.
   */
  private final AppModule module;

  private final Provider<IBLERequirementsLiveData> bleScannerRequirementsProvider;

  private final Provider<MasterDeviceManager> masterDeviceManagerProvider;

  /**
   * Passed unchanged to the module as its setting argument; this class reads nothing from it.
   */
  private final Provider<HideDevicesNotPresentInFiltersPreferenceSingle>
      settingProvider;

  private final Provider<CachedDeviceFilterAdapterRepository>
      cachedDeviceFilterAdapterRepositoryProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private final Provider<ILogger> loggerProvider;

  /**
   * Private, so instances are made only through create, which keeps one construction path.
   */
  private AppModule_ProvidesScannerViewModelFactory(
      AppModule module,
      Provider<IBLERequirementsLiveData> bleScannerRequirementsProvider,
      Provider<MasterDeviceManager> masterDeviceManagerProvider,
      Provider<HideDevicesNotPresentInFiltersPreferenceSingle> settingProvider,
      Provider<CachedDeviceFilterAdapterRepository> cachedDeviceFilterAdapterRepositoryProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<ILogger> loggerProvider) {
    this.module = module;
    this.bleScannerRequirementsProvider = bleScannerRequirementsProvider;
    this.masterDeviceManagerProvider = masterDeviceManagerProvider;
    this.settingProvider = settingProvider;
    this.cachedDeviceFilterAdapterRepositoryProvider =
        cachedDeviceFilterAdapterRepositoryProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public ScannerViewModel get() {
    return providesScannerViewModel(
        module,
        bleScannerRequirementsProvider.get(),
        masterDeviceManagerProvider.get(),
        settingProvider.get(),
        cachedDeviceFilterAdapterRepositoryProvider.get(),
        deviceViewModelProvider.get(),
        loggerProvider.get());
  }

  /**
   * Only stores the providers and invokes none of them. Building the factory therefore does not
   * force any dependency to be created until get is called.
   */
  public static AppModule_ProvidesScannerViewModelFactory create(
      AppModule module,
      Provider<IBLERequirementsLiveData> bleScannerRequirementsProvider,
      Provider<MasterDeviceManager> masterDeviceManagerProvider,
      Provider<HideDevicesNotPresentInFiltersPreferenceSingle> settingProvider,
      Provider<CachedDeviceFilterAdapterRepository>
          cachedDeviceFilterAdapterRepositoryProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<ILogger> loggerProvider) {
    return new AppModule_ProvidesScannerViewModelFactory(
        module,
        bleScannerRequirementsProvider,
        masterDeviceManagerProvider,
        settingProvider,
        cachedDeviceFilterAdapterRepositoryProvider,
        deviceViewModelProvider,
        loggerProvider);
  }

  /**
   * Lets callers with ready instances skip the providers entirely. It does nothing beyond
   * delegating to the module and checking the result.
   */
  public static ScannerViewModel providesScannerViewModel(
      AppModule instance,
      IBLERequirementsLiveData bleScannerRequirements,
      MasterDeviceManager masterDeviceManager,
      HideDevicesNotPresentInFiltersPreferenceSingle setting,
      CachedDeviceFilterAdapterRepository cachedDeviceFilterAdapterRepository,
      CompatibleDeviceViewModel deviceViewModel,
      ILogger logger) {
    // Throws a NullPointerException when the module returns null instead of a view model.
    return Preconditions.checkNotNullFromProvides(
        instance.providesScannerViewModel(bleScannerRequirements, masterDeviceManager, setting, cachedDeviceFilterAdapterRepository, deviceViewModel, logger));
  }
}
