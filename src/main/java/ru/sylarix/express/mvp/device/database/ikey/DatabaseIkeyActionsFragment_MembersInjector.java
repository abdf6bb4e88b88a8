/*
 * Fills a DatabaseIkeyActionsFragment with five dependencies, taking each one from a Dagger
 * Provider and writing it straight into the fragment's fields. The providers are captured once by
 * create. injectMembers then runs against an already-built fragment and calls get on every
 * provider each time it runs. The fragment therefore gets a shared or a fresh object depending
 * only on how each provider was bound. The static inject methods set one field from an object the
 * caller already holds, without touching any provider.
 */
package ru.sylarix.express.mvp.device.database.ikey;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.mvp.device.tmd5s.support.plus.PlusStateLiveData;
import ru.sylarix.express.utils.TextSpanner;
import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.view.icon.UIIcons;

/**
 * Keeps no state except the providers, so a single injector can fill any number of fragment
 * instances.
 */
public final class DatabaseIkeyActionsFragment_MembersInjector implements MembersInjector<DatabaseIkeyActionsFragment> {
  private final Provider<UIIcons> iconsProvider;

  private final Provider<ILogger> lProvider;

  private final Provider<PlusStateLiveData> plusStateLiveDataProvider;

  private final Provider<TextSpanner> textSpannerProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  /**
   * Private, so create is the only way in; the providers are stored as given, with no null checks.
   */
  private DatabaseIkeyActionsFragment_MembersInjector(
      Provider<UIIcons> iconsProvider,
      Provider<ILogger> lProvider,
      Provider<PlusStateLiveData> plusStateLiveDataProvider,
      Provider<TextSpanner> textSpannerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
    this.iconsProvider = iconsProvider;
    this.lProvider = lProvider;
    this.plusStateLiveDataProvider = plusStateLiveDataProvider;
    this.textSpannerProvider = textSpannerProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
  }

  @Override
  public void injectMembers(DatabaseIkeyActionsFragment instance) {
    // Fields are filled in this fixed order; if a get call throws, the fields assigned above keep
    // their values and the ones below stay unset.
    instance.icons = iconsProvider.get();
    instance.l = lProvider.get();
    instance.plusStateLiveData = plusStateLiveDataProvider.get();
    instance.textSpanner = textSpannerProvider.get();
    instance.deviceViewModel = deviceViewModelProvider.get();
  }

  public static MembersInjector<DatabaseIkeyActionsFragment> create(
      Provider<UIIcons> iconsProvider,
      Provider<ILogger> lProvider,
      Provider<PlusStateLiveData> plusStateLiveDataProvider,
      Provider<TextSpanner> textSpannerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
    return new DatabaseIkeyActionsFragment_MembersInjector(
        iconsProvider, lProvider, plusStateLiveDataProvider, textSpannerProvider, deviceViewModelProvider);
  }

  /**
   * Because this writes the field directly from another class, the fragment's fields must be
   * visible within the package, not private.
   */
  public static void injectIcons(DatabaseIkeyActionsFragment instance, UIIcons icons) {
    instance.icons = icons;
  }

  public static void injectL(DatabaseIkeyActionsFragment instance, ILogger l) {
    instance.l = l;
  }

  public static void injectPlusStateLiveData(DatabaseIkeyActionsFragment instance, PlusStateLiveData plusStateLiveData) {
    instance.plusStateLiveData = plusStateLiveData;
  }

  public static void injectTextSpanner(DatabaseIkeyActionsFragment instance, TextSpanner textSpanner) {
    instance.textSpanner = textSpanner;
  }

  public static void injectDeviceViewModel(DatabaseIkeyActionsFragment instance, CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }
}
