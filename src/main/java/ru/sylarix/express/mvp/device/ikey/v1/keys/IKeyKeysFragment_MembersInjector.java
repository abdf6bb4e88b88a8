/*
 * Wires eleven collaborators into an IKeyKeysFragment, among them several LiveData holders,
 * facades and the device view model. create keeps the providers. Each injectMembers call invokes
 * every provider's get() once and passes the value to a static method that assigns the field. The
 * uiState type is the same one IKeyKeysPresenter_MembersInjector assigns to the presenter, so
 * fragment and presenter hold one object whenever that binding hands out a single instance.
 */
package ru.sylarix.express.mvp.device.ikey.v1.keys;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.state.LastReceivedKey;
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade;
import ru.sylarix.express.preferences.FilterSettings;
import ru.sylarix.express.utils.TextSpanner;
import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.utils.savekey.SaveKeyFacade;
import ru.sylarix.express.view.icon.UIIcons;
import ru.sylarix.express.view.model.ImportedKeyLiveData;
import ru.sylarix.express.view.model.RequestedFileLiveData;

public final class IKeyKeysFragment_MembersInjector
    implements MembersInjector<IKeyKeysFragment> {
  /**
   * There is one provider per injected field. Each is held for the injector's lifetime and read
   * again on every injectMembers call.
   */
  private final Provider<ILogger> loggerProvider;

  private final Provider<UIIcons> iconsProvider;

  private final Provider<RequestedFileLiveData> requestedFileLiveDataProvider;

  private final Provider<ImportedKeyLiveData> importedKeyLiveDataProvider;

  /**
   * Supplies the same IKeyKeysKeyLiveData type that IKeyKeysPresenter_MembersInjector writes into
   * the presenter's uiState.
   */
  private final Provider<IKeyKeysKeyLiveData> uiStateProvider;

  private final Provider<FilterSettings> filterSettingProvider;

  private final Provider<KeyDiffFacade> keyDiffFacadeProvider;

  private final Provider<SaveKeyFacade> saveKeyFacadeProvider;

  private final Provider<TextSpanner> textSpannerProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private final Provider<LastReceivedKey> lastReceivedKeyProvider;

  /**
   * This only stores the providers, and no dependency is built until injectMembers runs. Being
   * private, it is reached only through create.
   */
  private IKeyKeysFragment_MembersInjector(
      Provider<ILogger> loggerProvider,
      Provider<UIIcons> iconsProvider,
      Provider<RequestedFileLiveData> requestedFileLiveDataProvider,
      Provider<ImportedKeyLiveData> importedKeyLiveDataProvider,
      Provider<IKeyKeysKeyLiveData> uiStateProvider,
      Provider<FilterSettings> filterSettingProvider,
      Provider<KeyDiffFacade> keyDiffFacadeProvider,
      Provider<SaveKeyFacade> saveKeyFacadeProvider,
      Provider<TextSpanner> textSpannerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<LastReceivedKey> lastReceivedKeyProvider) {
    this.loggerProvider = loggerProvider;
    this.iconsProvider = iconsProvider;
    this.requestedFileLiveDataProvider = requestedFileLiveDataProvider;
    this.importedKeyLiveDataProvider = importedKeyLiveDataProvider;
    this.uiStateProvider = uiStateProvider;
    this.filterSettingProvider = filterSettingProvider;
    this.keyDiffFacadeProvider = keyDiffFacadeProvider;
    this.saveKeyFacadeProvider = saveKeyFacadeProvider;
    this.textSpannerProvider = textSpannerProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
    this.lastReceivedKeyProvider = lastReceivedKeyProvider;
  }

  @Override
  public void injectMembers(IKeyKeysFragment instance) {
    injectL(instance, loggerProvider.get());
    injectIcons(instance, iconsProvider.get());
    injectRequestedFileLiveData(instance, requestedFileLiveDataProvider.get());
    injectImportedKeyLiveData(instance, importedKeyLiveDataProvider.get());
    injectUiState(instance, uiStateProvider.get());
    injectFilterSetting(instance, filterSettingProvider.get());
    injectKeyDiffFacade(instance, keyDiffFacadeProvider.get());
    injectSaveKeyFacade(instance, saveKeyFacadeProvider.get());
    injectTextSpanner(instance, textSpannerProvider.get());
    injectDeviceViewModel(instance, deviceViewModelProvider.get());
    injectLastReceivedKey(instance, lastReceivedKeyProvider.get());
  }

  /**
   * Argument order matches the constructor and injectMembers. No two providers share a type, so
   * the compiler rejects a provider passed in the wrong position.
   */
  public static MembersInjector<IKeyKeysFragment> create(
      Provider<ILogger> loggerProvider,
      Provider<UIIcons> iconsProvider,
      Provider<RequestedFileLiveData> requestedFileLiveDataProvider,
      Provider<ImportedKeyLiveData> importedKeyLiveDataProvider,
      Provider<IKeyKeysKeyLiveData> uiStateProvider,
      Provider<FilterSettings> filterSettingProvider,
      Provider<KeyDiffFacade> keyDiffFacadeProvider,
      Provider<SaveKeyFacade> saveKeyFacadeProvider,
      Provider<TextSpanner> textSpannerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<LastReceivedKey> lastReceivedKeyProvider) {
    return new IKeyKeysFragment_MembersInjector(
        loggerProvider,
        iconsProvider,
        requestedFileLiveDataProvider,
        importedKeyLiveDataProvider,
        uiStateProvider,
        filterSettingProvider,
        keyDiffFacadeProvider,
        saveKeyFacadeProvider,
        textSpannerProvider,
        deviceViewModelProvider,
        lastReceivedKeyProvider);
  }

  public static void injectL(IKeyKeysFragment instance, ILogger logger) {
    instance.l = logger;
  }

  public static void injectIcons(IKeyKeysFragment instance, UIIcons icons) {
    instance.icons = icons;
  }

  public static void injectRequestedFileLiveData(
      IKeyKeysFragment instance, RequestedFileLiveData requestedFileLiveData) {
    instance.requestedFileLiveData = requestedFileLiveData;
  }

  public static void injectImportedKeyLiveData(
      IKeyKeysFragment instance, ImportedKeyLiveData importedKeyLiveData) {
    instance.importedKeyLiveData = importedKeyLiveData;
  }

  /**
   * Only replaces the reference. The method does nothing with a uiState object the field held
   * before.
   */
  public static void injectUiState(IKeyKeysFragment instance, IKeyKeysKeyLiveData uiState) {
    instance.uiState = uiState;
  }

  public static void injectFilterSetting(IKeyKeysFragment instance, FilterSettings filterSetting) {
    instance.filterSetting = filterSetting;
  }

  public static void injectKeyDiffFacade(IKeyKeysFragment instance, KeyDiffFacade keyDiffFacade) {
    instance.keyDiffFacade = keyDiffFacade;
  }

  public static void injectSaveKeyFacade(IKeyKeysFragment instance, SaveKeyFacade saveKeyFacade) {
    instance.saveKeyFacade = saveKeyFacade;
  }

  public static void injectTextSpanner(IKeyKeysFragment instance, TextSpanner textSpanner) {
    instance.textSpanner = textSpanner;
  }

  public static void injectDeviceViewModel(
      IKeyKeysFragment instance, CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }

  /**
   * Like every setter here, it stores the value as given, null included. It can be called directly
   * to replace a single field without running the full injectMembers sequence.
   */
  public static void injectLastReceivedKey(
      IKeyKeysFragment instance, LastReceivedKey lastReceivedKey) {
    instance.lastReceivedKey = lastReceivedKey;
  }
}
