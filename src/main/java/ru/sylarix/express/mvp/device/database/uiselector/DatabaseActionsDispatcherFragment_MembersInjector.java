/*
 * Fills the four dependency fields of a DatabaseActionsDispatcherFragment from providers handed in
 * once through create. Each injectMembers call asks every provider for one value and passes it to
 * the matching static setter, which writes straight into the fragment's field, so those fields
 * must be reachable from this package. The static setters can also be called on their own to set
 * one field without building an injector.
 */
package ru.sylarix.express.mvp.device.database.uiselector;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.utils.TextSpanner;
import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.view.icon.UIIcons;

public final class DatabaseActionsDispatcherFragment_MembersInjector implements MembersInjector<DatabaseActionsDispatcherFragment> {
  private final Provider<UIIcons> iconsProvider;

  private final Provider<ILogger> loggerProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private final Provider<TextSpanner> textSpannerProvider;

  /**
   * The constructor is private, so instances come only from create. Providers are stored without
   * null checks, so a null provider shows up as a NullPointerException only when injectMembers
   * runs.
   */
  private DatabaseActionsDispatcherFragment_MembersInjector(Provider<UIIcons> iconsProvider,
      Provider<ILogger> loggerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<TextSpanner> textSpannerProvider) {
    this.iconsProvider = iconsProvider;
    this.loggerProvider = loggerProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
    this.textSpannerProvider = textSpannerProvider;
  }

  /**
   * Providers are read in a fixed order: icons, logger, view model, then text spanner. If one
   * throws, the fields set before it keep their new values and the later ones stay untouched. A
   * null instance fails at the first assignment, after iconsProvider has already been asked for a
   * value.
   */
  @Override
  public void injectMembers(DatabaseActionsDispatcherFragment instance) {
    injectIcons(instance, iconsProvider.get());
    injectL(instance, loggerProvider.get());
    injectDeviceViewModel(instance, deviceViewModelProvider.get());
    injectTextSpanner(instance, textSpannerProvider.get());
  }

  /**
   * All four provider types differ, so passing them in the wrong order does not compile.
   */
  public static MembersInjector<DatabaseActionsDispatcherFragment> create(
      Provider<UIIcons> iconsProvider, Provider<ILogger> loggerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<TextSpanner> textSpannerProvider) {
    return new DatabaseActionsDispatcherFragment_MembersInjector(iconsProvider, loggerProvider, deviceViewModelProvider, textSpannerProvider);
  }

  public static void injectIcons(DatabaseActionsDispatcherFragment instance, UIIcons icons) {
    instance.icons = icons;
  }

  public static void injectL(DatabaseActionsDispatcherFragment instance, ILogger logger) {
    instance.l = logger;
  }

  public static void injectDeviceViewModel(DatabaseActionsDispatcherFragment instance,
      CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }

  public static void injectTextSpanner(DatabaseActionsDispatcherFragment instance,
      TextSpanner textSpanner) {
    instance.textSpanner = textSpanner;
  }
}
