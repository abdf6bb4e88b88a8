/*
 * Injects a logger and icon set into an existing MifareCKExportFragment. create keeps the two
 * providers, and injectMembers asks each for a value and stores it through injectL and
 * injectIcons, in that order.
 */
package ru.sylarix.express.mvp.database.mfck.backup.export;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.view.icon.UIIcons;

public final class MifareCKExportFragment_MembersInjector
    implements MembersInjector<MifareCKExportFragment> {

  private final Provider<ILogger> loggerProvider;

  private final Provider<UIIcons> iconsProvider;

  private MifareCKExportFragment_MembersInjector(
      Provider<ILogger> loggerProvider, Provider<UIIcons> iconsProvider) {
    this.loggerProvider = loggerProvider;
    this.iconsProvider = iconsProvider;
  }

  @Override
  public void injectMembers(MifareCKExportFragment instance) {
    injectL(instance, loggerProvider.get());
    injectIcons(instance, iconsProvider.get());
  }

  public static MembersInjector<MifareCKExportFragment> create(
      Provider<ILogger> loggerProvider, Provider<UIIcons> iconsProvider) {
    return new MifareCKExportFragment_MembersInjector(loggerProvider, iconsProvider);
  }

  /**
   * This setter is static and tied to no injector instance, so any code with package access can
   * set the fragment's logger field directly.
   */
  public static void injectL(MifareCKExportFragment instance, ILogger l) {
    instance.l = l;
  }

  public static void injectIcons(MifareCKExportFragment instance, UIIcons icons) {
    instance.icons = icons;
  }
}
