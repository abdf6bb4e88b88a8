/*
 * Fills nine dependency fields of an existing TMD5ProtoDuplicatorFragment from Dagger providers.
 * These include a logger, icons, key state, two live-data holders, filter settings, key diff and
 * save facades, and a device view model. The only way to build the injector is create, which keeps
 * one provider per field. injectMembers then reads each provider once and routes the value through
 * a static setter. Code that holds a ready value can call those setters on their own, without any
 * provider.
 */
package ru.sylarix.express.mvp.device.tmd5proto.duplicator;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.state.LastReceivedKey;
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade;
import ru.sylarix.express.preferences.FilterSettings;
import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.utils.savekey.SaveKeyFacade;
import ru.sylarix.express.view.icon.UIIcons;
import ru.sylarix.express.view.model.ImportedKeyLiveData;
import ru.sylarix.express.view.model.RequestedFileLiveData;

public final class TMD5ProtoDuplicatorFragment_MembersInjector
    implements MembersInjector<TMD5ProtoDuplicatorFragment> {
  /**
   * Each provider field pairs with one fragment field and one setter. Adding a dependency needs a
   * new provider field, a new constructor and create parameter, a new setter and a new line in
   * injectMembers.
   */
  private final Provider<ILogger> loggerProvider;

  private final Provider<UIIcons> iconsProvider;

  private final Provider<LastReceivedKey> lastReceivedKeyProvider;

  private final Provider<RequestedFileLiveData> requestedFileLiveDataProvider;

  private final Provider<ImportedKeyLiveData> importedKeyLiveDataProvider;

  private final Provider<FilterSettings> filterSettingProvider;

  private final Provider<KeyDiffFacade> keyDiffFacadeProvider;

  private final Provider<SaveKeyFacade> saveKeyFacadeProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  /**
   * The constructor is private, so create is the only entry point. Its parameter order must match
   * create's argument list exactly, because several providers are passed by position.
   */
  private TMD5ProtoDuplicatorFragment_MembersInjector(Provider<ILogger> loggerProvider,
      Provider<UIIcons> iconsProvider, Provider<LastReceivedKey> lastReceivedKeyProvider,
      Provider<RequestedFileLiveData> requestedFileLiveDataProvider,
      Provider<ImportedKeyLiveData> importedKeyLiveDataProvider,
      Provider<FilterSettings> filterSettingProvider,
      Provider<KeyDiffFacade> keyDiffFacadeProvider,
      Provider<SaveKeyFacade> saveKeyFacadeProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
    this.loggerProvider = loggerProvider;
    this.iconsProvider = iconsProvider;
    this.lastReceivedKeyProvider = lastReceivedKeyProvider;
    this.requestedFileLiveDataProvider = requestedFileLiveDataProvider;
    this.importedKeyLiveDataProvider = importedKeyLiveDataProvider;
    this.filterSettingProvider = filterSettingProvider;
    this.keyDiffFacadeProvider = keyDiffFacadeProvider;
    this.saveKeyFacadeProvider = saveKeyFacadeProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
  }

  @Override
  public void injectMembers(TMD5ProtoDuplicatorFragment instance) {
    // Values come from the providers as returned, with no checks, so a null from a provider ends
    // up in the fragment field unchanged.
    injectL(instance, loggerProvider.get());
    injectIcons(instance, iconsProvider.get());
    injectLastReceivedKey(instance, lastReceivedKeyProvider.get());
    injectRequestedFileLiveData(instance, requestedFileLiveDataProvider.get());
    injectImportedKeyLiveData(instance, importedKeyLiveDataProvider.get());
    injectFilterSetting(instance, filterSettingProvider.get());
    injectKeyDiffFacade(instance, keyDiffFacadeProvider.get());
    injectSaveKeyFacade(instance, saveKeyFacadeProvider.get());
    injectDeviceViewModel(instance, deviceViewModelProvider.get());
  }

  /**
   * The argument order follows the injection order in injectMembers. Because every argument is a
   * Provider with a different type parameter, a swapped argument would still fail to compile only
   * if the types differ. The type parameter is erased at runtime, so raw providers could still be
   * mixed up.
   */
  public static MembersInjector<TMD5ProtoDuplicatorFragment> create(
      Provider<ILogger> loggerProvider, Provider<UIIcons> iconsProvider,
      Provider<LastReceivedKey> lastReceivedKeyProvider,
      Provider<RequestedFileLiveData> requestedFileLiveDataProvider,
      Provider<ImportedKeyLiveData> importedKeyLiveDataProvider,
      Provider<FilterSettings> filterSettingProvider,
      Provider<KeyDiffFacade> keyDiffFacadeProvider,
      Provider<SaveKeyFacade> saveKeyFacadeProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
    return new TMD5ProtoDuplicatorFragment_MembersInjector(loggerProvider, iconsProvider,
        lastReceivedKeyProvider, requestedFileLiveDataProvider, importedKeyLiveDataProvider,
        filterSettingProvider, keyDiffFacadeProvider, saveKeyFacadeProvider, deviceViewModelProvider);
  }

  /**
   * Writes the logger into the fragment field named l. The setter name follows the field name, not
   * the parameter type.
   */
  public static void injectL(TMD5ProtoDuplicatorFragment instance, ILogger l) {
    instance.l = l;
  }

  public static void injectIcons(TMD5ProtoDuplicatorFragment instance, UIIcons icons) {
    instance.icons = icons;
  }

  public static void injectLastReceivedKey(TMD5ProtoDuplicatorFragment instance,
      LastReceivedKey lastReceivedKey) {
    instance.lastReceivedKey = lastReceivedKey;
  }

  public static void injectRequestedFileLiveData(TMD5ProtoDuplicatorFragment instance,
      RequestedFileLiveData requestedFileLiveData) {
    instance.requestedFileLiveData = requestedFileLiveData;
  }

  public static void injectImportedKeyLiveData(TMD5ProtoDuplicatorFragment instance,
      ImportedKeyLiveData importedKeyLiveData) {
    instance.importedKeyLiveData = importedKeyLiveData;
  }

  /**
   * The provider is named filterSettingProvider while the type is FilterSettings. The setter and
   * field follow the singular name filterSetting.
   */
  public static void injectFilterSetting(TMD5ProtoDuplicatorFragment instance,
      FilterSettings filterSetting) {
    instance.filterSetting = filterSetting;
  }

  public static void injectKeyDiffFacade(TMD5ProtoDuplicatorFragment instance,
      KeyDiffFacade keyDiffFacade) {
    instance.keyDiffFacade = keyDiffFacade;
  }

  public static void injectSaveKeyFacade(TMD5ProtoDuplicatorFragment instance,
      SaveKeyFacade saveKeyFacade) {
    instance.saveKeyFacade = saveKeyFacade;
  }

  /**
   * This is the last field assigned by injectMembers, so it is set after the key, file, filter and
   * facade fields.
   */
  public static void injectDeviceViewModel(TMD5ProtoDuplicatorFragment instance,
      CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }
}
