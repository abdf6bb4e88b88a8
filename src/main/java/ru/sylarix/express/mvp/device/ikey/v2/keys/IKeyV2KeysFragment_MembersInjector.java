/*
 * Injects eight dependencies into an IKeyV2KeysFragment: a logger, icons, the screen's key live
 * data, live data for requested files and imported keys, filter settings, and the key-diff and
 * save-key facades. Each dependency has its own Dagger provider held in a final field.
 * injectMembers reads the providers one after another and passes every value to a public static
 * setter that assigns the matching fragment field. Because the setters write the fields directly,
 * those fields must be visible from this package.
 */
package ru.sylarix.express.mvp.device.ikey.v2.keys;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade;
import ru.sylarix.express.preferences.FilterSettings;
import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.utils.savekey.SaveKeyFacade;
import ru.sylarix.express.view.icon.UIIcons;
import ru.sylarix.express.view.model.ImportedKeyLiveData;
import ru.sylarix.express.view.model.RequestedFileLiveData;

public final class IKeyV2KeysFragment_MembersInjector implements MembersInjector<IKeyV2KeysFragment> {
  private final Provider<ILogger> loggerProvider;

  private final Provider<UIIcons> iconsProvider;

  /**
   * Provides the same IKeyV2KeysKeyLiveData type that the keys presenter injector gives the
   * presenter as uiState.
   */
  private final Provider<IKeyV2KeysKeyLiveData> uiStateProvider;

  private final Provider<RequestedFileLiveData> requestedFileLiveDataProvider;

  private final Provider<ImportedKeyLiveData> importedKeyLiveDataProvider;

  private final Provider<FilterSettings> filterSettingsProvider;

  private final Provider<KeyDiffFacade> keyDiffFacadeProvider;

  private final Provider<SaveKeyFacade> saveKeyFacadeProvider;

  private IKeyV2KeysFragment_MembersInjector(Provider<ILogger> loggerProvider,
      Provider<UIIcons> iconsProvider, Provider<IKeyV2KeysKeyLiveData> uiStateProvider,
      Provider<RequestedFileLiveData> requestedFileLiveDataProvider,
      Provider<ImportedKeyLiveData> importedKeyLiveDataProvider,
      Provider<FilterSettings> filterSettingsProvider, Provider<KeyDiffFacade> keyDiffFacadeProvider,
      Provider<SaveKeyFacade> saveKeyFacadeProvider) {
    this.loggerProvider = loggerProvider;
    this.iconsProvider = iconsProvider;
    this.uiStateProvider = uiStateProvider;
    this.requestedFileLiveDataProvider = requestedFileLiveDataProvider;
    this.importedKeyLiveDataProvider = importedKeyLiveDataProvider;
    this.filterSettingsProvider = filterSettingsProvider;
    this.keyDiffFacadeProvider = keyDiffFacadeProvider;
    this.saveKeyFacadeProvider = saveKeyFacadeProvider;
  }

  @Override
  public void injectMembers(IKeyV2KeysFragment instance) {
    injectL(instance, loggerProvider.get());
    injectIcons(instance, iconsProvider.get());
    injectUiState(instance, uiStateProvider.get());
    injectRequestedFileLiveData(instance, requestedFileLiveDataProvider.get());
    injectImportedKeyLiveData(instance, importedKeyLiveDataProvider.get());
    injectFilterSettings(instance, filterSettingsProvider.get());
    injectKeyDiffFacade(instance, keyDiffFacadeProvider.get());
    injectSaveKeyFacade(instance, saveKeyFacadeProvider.get());
  }

  /**
   * Argument order must match the constructor's. Every Provider here has a distinct type argument,
   * so two swapped providers would not compile.
   */
  public static MembersInjector<IKeyV2KeysFragment> create(Provider<ILogger> loggerProvider,
      Provider<UIIcons> iconsProvider, Provider<IKeyV2KeysKeyLiveData> uiStateProvider,
      Provider<RequestedFileLiveData> requestedFileLiveDataProvider,
      Provider<ImportedKeyLiveData> importedKeyLiveDataProvider,
      Provider<FilterSettings> filterSettingsProvider,
      Provider<KeyDiffFacade> keyDiffFacadeProvider,
      Provider<SaveKeyFacade> saveKeyFacadeProvider) {
    return new IKeyV2KeysFragment_MembersInjector(loggerProvider, iconsProvider, uiStateProvider, requestedFileLiveDataProvider, importedKeyLiveDataProvider, filterSettingsProvider, keyDiffFacadeProvider, saveKeyFacadeProvider);
  }

  /**
   * Stores the logger in the field l with no null check.
   */
  public static void injectL(IKeyV2KeysFragment instance, ILogger logger) {
    instance.l = logger;
  }

  public static void injectIcons(IKeyV2KeysFragment instance, UIIcons icons) {
    instance.icons = icons;
  }

  public static void injectUiState(IKeyV2KeysFragment instance, IKeyV2KeysKeyLiveData uiState) {
    instance.uiState = uiState;
  }

  public static void injectRequestedFileLiveData(IKeyV2KeysFragment instance,
      RequestedFileLiveData requestedFileLiveData) {
    instance.requestedFileLiveData = requestedFileLiveData;
  }

  public static void injectImportedKeyLiveData(IKeyV2KeysFragment instance,
      ImportedKeyLiveData importedKeyLiveData) {
    instance.importedKeyLiveData = importedKeyLiveData;
  }

  public static void injectFilterSettings(IKeyV2KeysFragment instance,
      FilterSettings filterSettings) {
    instance.filterSettings = filterSettings;
  }

  public static void injectKeyDiffFacade(IKeyV2KeysFragment instance,
      KeyDiffFacade keyDiffFacade) {
    instance.keyDiffFacade = keyDiffFacade;
  }

  /**
   * Last setter in the run, so it is the first one left unset if any earlier provider fails.
   */
  public static void injectSaveKeyFacade(IKeyV2KeysFragment instance,
      SaveKeyFacade saveKeyFacade) {
    instance.saveKeyFacade = saveKeyFacade;
  }
}
