/*
 * Wires nine collaborators into a NearbyDevicesPresenter: the device manager, device utilities, a
 * Context, two cached device filter repositories, a logger, the scanner view model, icons and an
 * item comparator. Each dependency has its own provider field, captured once at construction.
 * injectMembers queries every provider in a fixed order and hands each result to a same-named
 * static setter, which assigns the presenter's field directly. The setters can also be called one
 * at a time to set a single field without any provider.
 */
package ru.sylarix.express.mvp.device.connect.scanner;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.express.hardware.MasterDeviceManager;
import ru.sylarix.express.ikeysql.repository.internal.CachedDeviceFilterAdapterRepository;
import ru.sylarix.express.ikeysql.repository.internal.CachedDeviceFilterRXRepository;
import ru.sylarix.express.utils.DeviceUtil;
import ru.sylarix.express.utils.ScannerItemComparator;
import ru.sylarix.express.utils.ble.ScannerViewModel;
import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.view.icon.UIIcons;

public final class NearbyDevicesPresenter_MembersInjector implements MembersInjector<NearbyDevicesPresenter> {
  /**
   * Kept for the injector's lifetime. get is called on it again for each presenter injected, so
   * whether presenters share one manager depends on the provider's scope.
   */
  private final Provider<MasterDeviceManager> masterDeviceManagerProvider;

  private final Provider<DeviceUtil> deviceUtilProvider;

  private final Provider<Context> contextProvider;

  /**
   * The adapter repository and the RX repository are distinct types held by separate providers,
   * and each lands in its own presenter field.
   */
  private final Provider<CachedDeviceFilterAdapterRepository> cachedDeviceFilterAdapterRepositoryProvider;

  private final Provider<CachedDeviceFilterRXRepository> filterRepositoryProvider;

  private final Provider<ILogger> lProvider;

  private final Provider<ScannerViewModel> scannerViewModelProvider;

  private final Provider<UIIcons> iconsProvider;

  private final Provider<ScannerItemComparator> scannerItemComparatorProvider;

  /**
   * Parameter order must match the field list. Every provider has a distinct type, so a misordered
   * call fails to compile rather than mixing up dependencies.
   */
  public NearbyDevicesPresenter_MembersInjector(
      Provider<MasterDeviceManager> masterDeviceManagerProvider,
      Provider<DeviceUtil> deviceUtilProvider,
      Provider<Context> contextProvider,
      Provider<CachedDeviceFilterAdapterRepository>
          cachedDeviceFilterAdapterRepositoryProvider,
      Provider<CachedDeviceFilterRXRepository> filterRepositoryProvider,
      Provider<ILogger> lProvider,
      Provider<ScannerViewModel> scannerViewModelProvider,
      Provider<UIIcons> iconsProvider,
      Provider<ScannerItemComparator> scannerItemComparatorProvider) {
    this.masterDeviceManagerProvider = masterDeviceManagerProvider;
    this.deviceUtilProvider = deviceUtilProvider;
    this.contextProvider = contextProvider;
    this.cachedDeviceFilterAdapterRepositoryProvider =
        cachedDeviceFilterAdapterRepositoryProvider;
    this.filterRepositoryProvider = filterRepositoryProvider;
    this.lProvider = lProvider;
    this.scannerViewModelProvider = scannerViewModelProvider;
    this.iconsProvider = iconsProvider;
    this.scannerItemComparatorProvider = scannerItemComparatorProvider;
  }

  /**
   * Static entry point equivalent to the constructor, taking the same nine providers in the same
   * order.
   */
  public static MembersInjector<NearbyDevicesPresenter> create(
      Provider<MasterDeviceManager> masterDeviceManagerProvider,
      Provider<DeviceUtil> deviceUtilProvider,
      Provider<Context> contextProvider,
      Provider<CachedDeviceFilterAdapterRepository>
          cachedDeviceFilterAdapterRepositoryProvider,
      Provider<CachedDeviceFilterRXRepository> filterRepositoryProvider,
      Provider<ILogger> lProvider,
      Provider<ScannerViewModel> scannerViewModelProvider,
      Provider<UIIcons> iconsProvider,
      Provider<ScannerItemComparator> scannerItemComparatorProvider) {
    return new NearbyDevicesPresenter_MembersInjector(
        masterDeviceManagerProvider,
        deviceUtilProvider,
        contextProvider,
        cachedDeviceFilterAdapterRepositoryProvider,
        filterRepositoryProvider,
        lProvider,
        scannerViewModelProvider,
        iconsProvider,
        scannerItemComparatorProvider);
  }

  @Override
  public void injectMembers(NearbyDevicesPresenter instance) {
    // Fields are filled top to bottom. If one provider throws, every field above it is already set
    // on the presenter and every field below keeps its prior value.
    injectMasterDeviceManager(instance, masterDeviceManagerProvider.get());
    injectDeviceUtil(instance, deviceUtilProvider.get());
    injectContext(instance, contextProvider.get());
    injectCachedDeviceFilterAdapterRepository(instance,
        cachedDeviceFilterAdapterRepositoryProvider.get());
    injectFilterRepository(instance, filterRepositoryProvider.get());
    injectL(instance, lProvider.get());
    injectScannerViewModel(instance, scannerViewModelProvider.get());
    injectIcons(instance, iconsProvider.get());
    injectScannerItemComparator(instance, scannerItemComparatorProvider.get());
  }

  public static void injectMasterDeviceManager(
      NearbyDevicesPresenter instance, MasterDeviceManager masterDeviceManager) {
    instance.masterDeviceManager = masterDeviceManager;
  }

  public static void injectDeviceUtil(
      NearbyDevicesPresenter instance, DeviceUtil deviceUtil) {
    instance.deviceUtil = deviceUtil;
  }

  public static void injectContext(
      NearbyDevicesPresenter instance, Context context) {
    instance.context = context;
  }

  /**
   * Writes straight into the presenter, so each target field must stay non-private and this class
   * must remain in the presenter's package.
   */
  public static void injectCachedDeviceFilterAdapterRepository(
      NearbyDevicesPresenter instance,
      CachedDeviceFilterAdapterRepository cachedDeviceFilterAdapterRepository) {
    instance.cachedDeviceFilterAdapterRepository =
        cachedDeviceFilterAdapterRepository;
  }

  public static void injectFilterRepository(
      NearbyDevicesPresenter instance,
      CachedDeviceFilterRXRepository filterRepository) {
    instance.filterRepository = filterRepository;
  }

  /**
   * No setter makes a null check; whatever value is passed, null included, is stored.
   */
  public static void injectL(NearbyDevicesPresenter instance, ILogger l) {
    instance.l = l;
  }

  public static void injectScannerViewModel(
      NearbyDevicesPresenter instance, ScannerViewModel scannerViewModel) {
    instance.scannerViewModel = scannerViewModel;
  }

  public static void injectIcons(NearbyDevicesPresenter instance, UIIcons icons) {
    instance.icons = icons;
  }

  /**
   * Last field set by injectMembers, so a presenter only has its comparator once every earlier
   * provider has succeeded.
   */
  public static void injectScannerItemComparator(
      NearbyDevicesPresenter instance,
      ScannerItemComparator scannerItemComparator) {
    instance.scannerItemComparator = scannerItemComparator;
  }
}
