/*
 * Fills the eight injected fields of a TMD5SFastMenuFragment from providers. create captures one
 * Provider per field. injectMembers calls each provider once, in the order the fields are
 * declared, and passes the result to a static setter that writes the fragment field directly. The
 * fragment fields must be visible within this package. Nothing here checks for null, so a provider
 * that yields null leaves that field null.
 */
package ru.sylarix.express.mvp.device.tmd5s.fmenu;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.state.RSSILiveData;
import ru.sylarix.express.mvp.device.main.MainDeviceLiveData;
import ru.sylarix.express.services.repository.repo.balance.IUserBalance;
import ru.sylarix.express.utils.ExpressVibrator;
import ru.sylarix.express.view.icon.UIIcons;
import ru.sylarix.express.view.model.ScreenHeightLiveData;
import ru.sylarix.express.view.model.dfu.AvailableFirmwareViewModel;

public final class TMD5SFastMenuFragment_MembersInjector implements MembersInjector<TMD5SFastMenuFragment> {
  private final Provider<UIIcons> iconsProvider;

  private final Provider<IUserBalance> balanceRepoProvider;

  private final Provider<ExpressVibrator> vibratorProvider;

  /**
   * The provider type is MainDeviceLiveData, but both the field here and the fragment field set by
   * injectNavigator are called navigator. The value is stored as given, with no conversion.
   */
  private final Provider<MainDeviceLiveData> navigatorProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private final Provider<RSSILiveData> rssiProvider;

  private final Provider<ScreenHeightLiveData> screenHeightLiveDataProvider;

  private final Provider<AvailableFirmwareViewModel> availableFirmwareViewModelProvider;

  /**
   * The constructor is private, so instances come only from create. It keeps whichever eight
   * providers create was passed, with no null checks.
   */
  private TMD5SFastMenuFragment_MembersInjector(Provider<UIIcons> iconsProvider,
      Provider<IUserBalance> balanceRepoProvider, Provider<ExpressVibrator> vibratorProvider,
      Provider<MainDeviceLiveData> navigatorProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<RSSILiveData> rssiProvider, Provider<ScreenHeightLiveData> screenHeightLiveDataProvider,
      Provider<AvailableFirmwareViewModel> availableFirmwareViewModelProvider) {
    this.iconsProvider = iconsProvider;
    this.balanceRepoProvider = balanceRepoProvider;
    this.vibratorProvider = vibratorProvider;
    this.navigatorProvider = navigatorProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
    this.rssiProvider = rssiProvider;
    this.screenHeightLiveDataProvider = screenHeightLiveDataProvider;
    this.availableFirmwareViewModelProvider = availableFirmwareViewModelProvider;
  }

  public static MembersInjector<TMD5SFastMenuFragment> create(Provider<UIIcons> iconsProvider,
      Provider<IUserBalance> balanceRepoProvider, Provider<ExpressVibrator> vibratorProvider,
      Provider<MainDeviceLiveData> navigatorProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<RSSILiveData> rssiProvider, Provider<ScreenHeightLiveData> screenHeightLiveDataProvider,
      Provider<AvailableFirmwareViewModel> availableFirmwareViewModelProvider) {
    // Each Provider here has a different type argument, so passing two of these arguments in
    // swapped positions would not compile.
    return new TMD5SFastMenuFragment_MembersInjector(iconsProvider, balanceRepoProvider, vibratorProvider, navigatorProvider, deviceViewModelProvider, rssiProvider, screenHeightLiveDataProvider, availableFirmwareViewModelProvider);
  }

  @Override
  public void injectMembers(TMD5SFastMenuFragment instance) {
    // Each provider is called exactly once per injectMembers call, so every injection fetches
    // fresh values from the providers. If a get() throws partway, the fragment keeps the fields
    // set on earlier lines and the later fields remain unset.
    injectIcons(instance, iconsProvider.get());
    injectBalanceRepo(instance, balanceRepoProvider.get());
    injectVibrator(instance, vibratorProvider.get());
    injectNavigator(instance, navigatorProvider.get());
    injectDeviceViewModel(instance, deviceViewModelProvider.get());
    injectRssi(instance, rssiProvider.get());
    injectScreenHeightLiveData(instance, screenHeightLiveDataProvider.get());
    injectAvailableFirmwareViewModel(instance, availableFirmwareViewModelProvider.get());
  }

  /**
   * Because these setters are static, a caller that already holds a UIIcons can set this one field
   * without building an injector. The other setters below work the same way, each writing one
   * fragment field and nothing else.
   */
  public static void injectIcons(TMD5SFastMenuFragment instance, UIIcons icons) {
    instance.icons = icons;
  }

  public static void injectBalanceRepo(TMD5SFastMenuFragment instance, IUserBalance balanceRepo) {
    instance.balanceRepo = balanceRepo;
  }

  public static void injectVibrator(TMD5SFastMenuFragment instance, ExpressVibrator vibrator) {
    instance.vibrator = vibrator;
  }

  public static void injectNavigator(TMD5SFastMenuFragment instance, MainDeviceLiveData navigator) {
    instance.navigator = navigator;
  }

  public static void injectDeviceViewModel(TMD5SFastMenuFragment instance,
      CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }

  public static void injectRssi(TMD5SFastMenuFragment instance, RSSILiveData rssi) {
    instance.rssi = rssi;
  }

  public static void injectScreenHeightLiveData(TMD5SFastMenuFragment instance,
      ScreenHeightLiveData screenHeightLiveData) {
    instance.screenHeightLiveData = screenHeightLiveData;
  }

  public static void injectAvailableFirmwareViewModel(TMD5SFastMenuFragment instance,
      AvailableFirmwareViewModel availableFirmwareViewModel) {
    // The last field set by injectMembers. A failure in any earlier provider means this field is
    // never reached.
    instance.availableFirmwareViewModel = availableFirmwareViewModel;
  }
}
