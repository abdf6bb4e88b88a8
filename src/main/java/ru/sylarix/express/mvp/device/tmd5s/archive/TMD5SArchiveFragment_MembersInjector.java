/*
 * Supplies eight dependencies to an existing TMD5SArchiveFragment: icons, the logger l, the
 * archive view model, the archive live-data model, filter settings, the save-key and key-diff
 * facades, and the screen-height live data. create stores one provider per dependency. Every
 * injectMembers call asks each provider once, in declaration order, and writes the value straight
 * into the fragment's field through a per-field static setter. TMD5SArchivePresenter also receives
 * ArchiveLiveDataModel and TMD5SArchiveViewModel, so whether fragment and presenter share one
 * object depends on how those providers are bound.
 */
package ru.sylarix.express.mvp.device.tmd5s.archive;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.archive.ArchiveLiveDataModel;
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade;
import ru.sylarix.express.preferences.FilterSettings;
import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.utils.savekey.SaveKeyFacade;
import ru.sylarix.express.view.icon.UIIcons;
import ru.sylarix.express.view.model.ScreenHeightLiveData;

public final class TMD5SArchiveFragment_MembersInjector implements MembersInjector<TMD5SArchiveFragment> {
  private final Provider<UIIcons> iconsProvider;

  private final Provider<ILogger> loggerProvider;

  private final Provider<TMD5SArchiveViewModel> tmd5sArchiveViewModelProvider;

  private final Provider<ArchiveLiveDataModel> archiveLiveDataModelProvider;

  private final Provider<FilterSettings> filterSettingProvider;

  private final Provider<SaveKeyFacade> saveKeyFacadeProvider;

  private final Provider<ScreenHeightLiveData> screenHeightLiveDataProvider;

  private final Provider<KeyDiffFacade> keyDiffFacadeProvider;

  /**
   * The eight providers arrive in a fixed order that create repeats. Each is stored as given, and
   * none is called until injectMembers runs.
   */
  private TMD5SArchiveFragment_MembersInjector(Provider<UIIcons> iconsProvider,
      Provider<ILogger> loggerProvider,
      Provider<TMD5SArchiveViewModel> tmd5sArchiveViewModelProvider,
      Provider<ArchiveLiveDataModel> archiveLiveDataModelProvider,
      Provider<FilterSettings> filterSettingProvider,
      Provider<SaveKeyFacade> saveKeyFacadeProvider,
      Provider<ScreenHeightLiveData> screenHeightLiveDataProvider,
      Provider<KeyDiffFacade> keyDiffFacadeProvider) {
    this.iconsProvider = iconsProvider;
    this.loggerProvider = loggerProvider;
    this.tmd5sArchiveViewModelProvider = tmd5sArchiveViewModelProvider;
    this.archiveLiveDataModelProvider = archiveLiveDataModelProvider;
    this.filterSettingProvider = filterSettingProvider;
    this.saveKeyFacadeProvider = saveKeyFacadeProvider;
    this.screenHeightLiveDataProvider = screenHeightLiveDataProvider;
    this.keyDiffFacadeProvider = keyDiffFacadeProvider;
  }

  @Override
  public void injectMembers(TMD5SArchiveFragment instance) {
    injectIcons(instance, iconsProvider.get());
    injectL(instance, loggerProvider.get());
    injectTmd5sArchiveViewModel(instance, tmd5sArchiveViewModelProvider.get());
    injectArchiveLiveDataModel(instance, archiveLiveDataModelProvider.get());
    injectFilterSetting(instance, filterSettingProvider.get());
    injectSaveKeyFacade(instance, saveKeyFacadeProvider.get());
    injectScreenHeightLiveData(instance, screenHeightLiveDataProvider.get());
    injectKeyDiffFacade(instance, keyDiffFacadeProvider.get());
  }

  /**
   * This is the only way to build the injector, since the constructor is private; the eight
   * arguments are passed through unchanged and in the same order.
   */
  public static MembersInjector<TMD5SArchiveFragment> create(Provider<UIIcons> iconsProvider,
      Provider<ILogger> loggerProvider,
      Provider<TMD5SArchiveViewModel> tmd5sArchiveViewModelProvider,
      Provider<ArchiveLiveDataModel> archiveLiveDataModelProvider,
      Provider<FilterSettings> filterSettingProvider,
      Provider<SaveKeyFacade> saveKeyFacadeProvider,
      Provider<ScreenHeightLiveData> screenHeightLiveDataProvider,
      Provider<KeyDiffFacade> keyDiffFacadeProvider) {
    return new TMD5SArchiveFragment_MembersInjector(iconsProvider, loggerProvider, tmd5sArchiveViewModelProvider, archiveLiveDataModelProvider, filterSettingProvider, saveKeyFacadeProvider, screenHeightLiveDataProvider, keyDiffFacadeProvider);
  }

  public static void injectIcons(TMD5SArchiveFragment instance, UIIcons icons) {
    instance.icons = icons;
  }

  public static void injectL(TMD5SArchiveFragment instance, ILogger l) {
    instance.l = l;
  }

  public static void injectTmd5sArchiveViewModel(TMD5SArchiveFragment instance,
      TMD5SArchiveViewModel tmd5sArchiveViewModel) {
    instance.tmd5sArchiveViewModel = tmd5sArchiveViewModel;
  }

  public static void injectArchiveLiveDataModel(TMD5SArchiveFragment instance,
      ArchiveLiveDataModel archiveLiveDataModel) {
    instance.archiveLiveDataModel = archiveLiveDataModel;
  }

  /**
   * Writes the FilterSettings value into the field spelled filterSetting. Like the other setters,
   * it can be called alone to replace just this dependency.
   */
  public static void injectFilterSetting(TMD5SArchiveFragment instance,
      FilterSettings filterSetting) {
    instance.filterSetting = filterSetting;
  }

  public static void injectSaveKeyFacade(TMD5SArchiveFragment instance,
      SaveKeyFacade saveKeyFacade) {
    instance.saveKeyFacade = saveKeyFacade;
  }

  public static void injectScreenHeightLiveData(TMD5SArchiveFragment instance,
      ScreenHeightLiveData screenHeightLiveData) {
    instance.screenHeightLiveData = screenHeightLiveData;
  }

  /**
   * This setter runs last in injectMembers, so keyDiffFacade is the final field written.
   */
  public static void injectKeyDiffFacade(TMD5SArchiveFragment instance,
      KeyDiffFacade keyDiffFacade) {
    instance.keyDiffFacade = keyDiffFacade;
  }
}
