/*
 * Supplies a TMD5RDuplicatorFragment with its eleven dependencies: key-state holders, live data
 * objects, settings, a key diff facade, two navigators and the device view model. The constructor
 * and create only store the providers. injectMembers resolves each provider in turn and passes the
 * result to a static setter that writes one field of the fragment. All eleven values are fetched
 * eagerly in one call. If any provider throws, injection stops part-way, with earlier fields set
 * and later ones untouched.
 */
package ru.sylarix.express.mvp.device.tmd5r.duplicator;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.state.LastReceivedKey;
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade;
import ru.sylarix.express.navigation.util.NewAddressNavigator;
import ru.sylarix.express.navigation.util.NewBookmarkNavigator;
import ru.sylarix.express.preferences.FilterSettings;
import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.view.icon.UIIcons;
import ru.sylarix.express.view.model.ImportedKeyLiveData;
import ru.sylarix.express.view.model.LastKeysUI;
import ru.sylarix.express.view.model.RequestedFileLiveData;

public final class TMD5RDuplicatorFragment_MembersInjector implements MembersInjector<TMD5RDuplicatorFragment> {
  private final Provider<ILogger> lProvider;

  private final Provider<LastKeysUI> lastKeysUIProvider;

  private final Provider<UIIcons> iconsProvider;

  private final Provider<LastReceivedKey> lastReceivedKeyProvider;

  private final Provider<RequestedFileLiveData> requestedFileLiveDataProvider;

  private final Provider<ImportedKeyLiveData> importedKeyLiveDataProvider;

  /**
   * The singular name filterSetting follows the fragment's field. The bound type is
   * FilterSettings.
   */
  private final Provider<FilterSettings> filterSettingProvider;

  private final Provider<KeyDiffFacade> keyDiffFacadeProvider;

  /**
   * This provider name and the setter injectNewAddressNavigation follow the fragment's field
   * newAddressNavigation, not the NewAddressNavigator type name. Renaming that field therefore
   * means renaming both here.
   */
  private final Provider<NewAddressNavigator> newAddressNavigationProvider;

  private final Provider<NewBookmarkNavigator> newBookmarkNavigatorProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  /**
   * All eleven provider types differ, so passing them in the wrong order fails to compile instead
   * of mixing up fields.
   */
  public TMD5RDuplicatorFragment_MembersInjector(Provider<ILogger> lProvider,
      Provider<LastKeysUI> lastKeysUIProvider, Provider<UIIcons> iconsProvider,
      Provider<LastReceivedKey> lastReceivedKeyProvider,
      Provider<RequestedFileLiveData> requestedFileLiveDataProvider,
      Provider<ImportedKeyLiveData> importedKeyLiveDataProvider,
      Provider<FilterSettings> filterSettingProvider, Provider<KeyDiffFacade> keyDiffFacadeProvider,
      Provider<NewAddressNavigator> newAddressNavigationProvider,
      Provider<NewBookmarkNavigator> newBookmarkNavigatorProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
    this.lProvider = lProvider;
    this.lastKeysUIProvider = lastKeysUIProvider;
    this.iconsProvider = iconsProvider;
    this.lastReceivedKeyProvider = lastReceivedKeyProvider;
    this.requestedFileLiveDataProvider = requestedFileLiveDataProvider;
    this.importedKeyLiveDataProvider = importedKeyLiveDataProvider;
    this.filterSettingProvider = filterSettingProvider;
    this.keyDiffFacadeProvider = keyDiffFacadeProvider;
    this.newAddressNavigationProvider = newAddressNavigationProvider;
    this.newBookmarkNavigatorProvider = newBookmarkNavigatorProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
  }

  /**
   * Builds the same injector as the constructor and returns it through its MembersInjector
   * interface type.
   */
  public static MembersInjector<TMD5RDuplicatorFragment> create(Provider<ILogger> lProvider,
      Provider<LastKeysUI> lastKeysUIProvider, Provider<UIIcons> iconsProvider,
      Provider<LastReceivedKey> lastReceivedKeyProvider,
      Provider<RequestedFileLiveData> requestedFileLiveDataProvider,
      Provider<ImportedKeyLiveData> importedKeyLiveDataProvider,
      Provider<FilterSettings> filterSettingProvider, Provider<KeyDiffFacade> keyDiffFacadeProvider,
      Provider<NewAddressNavigator> newAddressNavigationProvider,
      Provider<NewBookmarkNavigator> newBookmarkNavigatorProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
    return new TMD5RDuplicatorFragment_MembersInjector(lProvider, lastKeysUIProvider, iconsProvider, lastReceivedKeyProvider, requestedFileLiveDataProvider, importedKeyLiveDataProvider, filterSettingProvider, keyDiffFacadeProvider, newAddressNavigationProvider, newBookmarkNavigatorProvider, deviceViewModelProvider);
  }

  /**
   * Providers are asked in the order the fields are declared above, and each value goes to its
   * setter. The fragment must already exist, because injection fills fields on a built object and
   * does not create one.
   */
  @Override
  public void injectMembers(TMD5RDuplicatorFragment instance) {
    injectL(instance, lProvider.get());
    injectLastKeysUI(instance, lastKeysUIProvider.get());
    injectIcons(instance, iconsProvider.get());
    injectLastReceivedKey(instance, lastReceivedKeyProvider.get());
    injectRequestedFileLiveData(instance, requestedFileLiveDataProvider.get());
    injectImportedKeyLiveData(instance, importedKeyLiveDataProvider.get());
    injectFilterSetting(instance, filterSettingProvider.get());
    injectKeyDiffFacade(instance, keyDiffFacadeProvider.get());
    injectNewAddressNavigation(instance, newAddressNavigationProvider.get());
    injectNewBookmarkNavigator(instance, newBookmarkNavigatorProvider.get());
    injectDeviceViewModel(instance, deviceViewModelProvider.get());
  }

  /**
   * Assigns the l field. Like every setter here, it overwrites without checking for an earlier
   * value or for null.
   */
  public static void injectL(TMD5RDuplicatorFragment instance, ILogger l) {
    instance.l = l;
  }

  public static void injectLastKeysUI(TMD5RDuplicatorFragment instance, LastKeysUI lastKeysUI) {
    instance.lastKeysUI = lastKeysUI;
  }

  public static void injectIcons(TMD5RDuplicatorFragment instance, UIIcons icons) {
    instance.icons = icons;
  }

  /**
   * LastReceivedKey is injected into both this fragment and TMD5RDuplicatorPresenter. Each gets
   * the value its own provider returns at injection time.
   */
  public static void injectLastReceivedKey(TMD5RDuplicatorFragment instance,
      LastReceivedKey lastReceivedKey) {
    instance.lastReceivedKey = lastReceivedKey;
  }

  public static void injectRequestedFileLiveData(TMD5RDuplicatorFragment instance,
      RequestedFileLiveData requestedFileLiveData) {
    instance.requestedFileLiveData = requestedFileLiveData;
  }

  public static void injectImportedKeyLiveData(TMD5RDuplicatorFragment instance,
      ImportedKeyLiveData importedKeyLiveData) {
    instance.importedKeyLiveData = importedKeyLiveData;
  }

  public static void injectFilterSetting(TMD5RDuplicatorFragment instance,
      FilterSettings filterSetting) {
    instance.filterSetting = filterSetting;
  }

  public static void injectKeyDiffFacade(TMD5RDuplicatorFragment instance,
      KeyDiffFacade keyDiffFacade) {
    instance.keyDiffFacade = keyDiffFacade;
  }

  public static void injectNewAddressNavigation(TMD5RDuplicatorFragment instance,
      NewAddressNavigator newAddressNavigation) {
    instance.newAddressNavigation = newAddressNavigation;
  }

  public static void injectNewBookmarkNavigator(TMD5RDuplicatorFragment instance,
      NewBookmarkNavigator newBookmarkNavigator) {
    instance.newBookmarkNavigator = newBookmarkNavigator;
  }

  /**
   * Writes the last of the eleven fields. The presenter's injector also supplies a
   * CompatibleDeviceViewModel, each taking whatever its own provider returns.
   */
  public static void injectDeviceViewModel(TMD5RDuplicatorFragment instance,
      CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }
}
