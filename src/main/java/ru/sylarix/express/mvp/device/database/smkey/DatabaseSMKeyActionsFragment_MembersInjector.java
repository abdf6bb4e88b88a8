/*
 * Fills a DatabaseSMKeyActionsFragment with icons, the logger, the text spanner and the device
 * view model. Each comes from a Dagger Provider captured by create and is written directly into
 * the fragment's fields. Every injectMembers call asks each provider once. The static inject
 * methods set one field from a caller-supplied value instead.
 */
package ru.sylarix.express.mvp.device.database.smkey;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.utils.TextSpanner;
import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.view.icon.UIIcons;

/**
 * Stateless apart from its four providers, so one instance can inject many fragments.
 */
public final class DatabaseSMKeyActionsFragment_MembersInjector implements MembersInjector<DatabaseSMKeyActionsFragment> {
  private final Provider<UIIcons> iconsProvider;

  private final Provider<ILogger> lProvider;

  private final Provider<TextSpanner> textSpannerProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private DatabaseSMKeyActionsFragment_MembersInjector(
      Provider<UIIcons> iconsProvider,
      Provider<ILogger> lProvider,
      Provider<TextSpanner> textSpannerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
    this.iconsProvider = iconsProvider;
    this.lProvider = lProvider;
    this.textSpannerProvider = textSpannerProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
  }

  @Override
  public void injectMembers(DatabaseSMKeyActionsFragment instance) {
    // Runs in this order; if a get call throws, the fields above are already set and those below
    // are not.
    instance.icons = iconsProvider.get();
    instance.l = lProvider.get();
    instance.textSpanner = textSpannerProvider.get();
    instance.deviceViewModel = deviceViewModelProvider.get();
  }

  public static MembersInjector<DatabaseSMKeyActionsFragment> create(
      Provider<UIIcons> iconsProvider,
      Provider<ILogger> lProvider,
      Provider<TextSpanner> textSpannerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
    // The private constructor makes this the only way to build an injector, and it returns a new
    // one each call.
    return new DatabaseSMKeyActionsFragment_MembersInjector(
        iconsProvider, lProvider, textSpannerProvider, deviceViewModelProvider);
  }

  /**
   * Writes the field directly, so the fragment must expose it at package level or wider.
   */
  public static void injectIcons(DatabaseSMKeyActionsFragment instance, UIIcons icons) {
    instance.icons = icons;
  }

  public static void injectL(DatabaseSMKeyActionsFragment instance, ILogger l) {
    instance.l = l;
  }

  public static void injectTextSpanner(DatabaseSMKeyActionsFragment instance, TextSpanner textSpanner) {
    instance.textSpanner = textSpanner;
  }

  public static void injectDeviceViewModel(DatabaseSMKeyActionsFragment instance, CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }
}
