/*
 * Fills seven dependency fields of a DUHFDuplicatorFragment: logger, last received key, filter
 * settings, key diff and save key facades, device view model and icons. create stores one provider
 * per field. injectMembers reads each provider once per call and hands the value to a static
 * setter that writes the fragment's field directly. The setters are public and static, so a single
 * field can be set without an injector. The order of the calls in injectMembers decides which
 * fields are already filled if a provider throws partway through.
 */
package ru.sylarix.express.mvp.device.duhf.duplicator;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.state.LastReceivedKey;
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade;
import ru.sylarix.express.preferences.FilterSettings;
import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.utils.savekey.SaveKeyFacade;
import ru.sylarix.express.view.icon.UIIcons;

public final class DUHFDuplicatorFragment_MembersInjector implements MembersInjector<DUHFDuplicatorFragment> {
  private final Provider<ILogger> loggerProvider;

  private final Provider<LastReceivedKey> lastReceivedKeyProvider;

  private final Provider<FilterSettings> filterSettingProvider;

  private final Provider<KeyDiffFacade> keyDiffFacadeProvider;

  private final Provider<SaveKeyFacade> saveKeyFacadeProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private final Provider<UIIcons> iconsProvider;

  /**
   * The constructor is private and does not validate its arguments. A null provider is stored as
   * is and fails only when injectMembers reaches it.
   */
  private DUHFDuplicatorFragment_MembersInjector(Provider<ILogger> loggerProvider,
      Provider<LastReceivedKey> lastReceivedKeyProvider,
      Provider<FilterSettings> filterSettingProvider, Provider<KeyDiffFacade> keyDiffFacadeProvider,
      Provider<SaveKeyFacade> saveKeyFacadeProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<UIIcons> iconsProvider) {
    this.loggerProvider = loggerProvider;
    this.lastReceivedKeyProvider = lastReceivedKeyProvider;
    this.filterSettingProvider = filterSettingProvider;
    this.keyDiffFacadeProvider = keyDiffFacadeProvider;
    this.saveKeyFacadeProvider = saveKeyFacadeProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
    this.iconsProvider = iconsProvider;
  }

  /**
   * Fields are filled in this order: logger, last received key, filter settings, key diff facade,
   * save key facade, view model, icons. If a provider throws, every field before it is already
   * replaced and every field after it keeps its previous value.
   */
  @Override
  public void injectMembers(DUHFDuplicatorFragment instance) {
    injectL(instance, loggerProvider.get());
    injectLastReceivedKey(instance, lastReceivedKeyProvider.get());
    injectFilterSetting(instance, filterSettingProvider.get());
    injectKeyDiffFacade(instance, keyDiffFacadeProvider.get());
    injectSaveKeyFacade(instance, saveKeyFacadeProvider.get());
    injectDeviceViewModel(instance, deviceViewModelProvider.get());
    injectIcons(instance, iconsProvider.get());
  }

  /**
   * The parameter order matches the constructor. All seven provider types are distinct, so a
   * misordered argument list does not compile.
   */
  public static MembersInjector<DUHFDuplicatorFragment> create(Provider<ILogger> loggerProvider,
      Provider<LastReceivedKey> lastReceivedKeyProvider,
      Provider<FilterSettings> filterSettingProvider,
      Provider<KeyDiffFacade> keyDiffFacadeProvider,
      Provider<SaveKeyFacade> saveKeyFacadeProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<UIIcons> iconsProvider) {
    return new DUHFDuplicatorFragment_MembersInjector(loggerProvider, lastReceivedKeyProvider, filterSettingProvider, keyDiffFacadeProvider, saveKeyFacadeProvider, deviceViewModelProvider, iconsProvider);
  }

  public static void injectL(DUHFDuplicatorFragment instance, ILogger logger) {
    instance.l = logger;
  }

  public static void injectLastReceivedKey(DUHFDuplicatorFragment instance,
      LastReceivedKey lastReceivedKey) {
    instance.lastReceivedKey = lastReceivedKey;
  }

  /**
   * The field is named filterSetting even though it holds a FilterSettings value. Renaming either
   * the field or this setter needs the other to follow.
   */
  public static void injectFilterSetting(DUHFDuplicatorFragment instance,
      FilterSettings filterSetting) {
    instance.filterSetting = filterSetting;
  }

  public static void injectKeyDiffFacade(DUHFDuplicatorFragment instance,
      KeyDiffFacade keyDiffFacade) {
    instance.keyDiffFacade = keyDiffFacade;
  }

  public static void injectSaveKeyFacade(DUHFDuplicatorFragment instance,
      SaveKeyFacade saveKeyFacade) {
    instance.saveKeyFacade = saveKeyFacade;
  }

  public static void injectDeviceViewModel(DUHFDuplicatorFragment instance,
      CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }

  /**
   * Icons are assigned last, so they are the first field left unset when an earlier provider
   * fails.
   */
  public static void injectIcons(DUHFDuplicatorFragment instance, UIIcons icons) {
    instance.icons = icons;
  }
}
