/*
 * Fills the logger and icon fields of an already built SKeySelectorDialogFragment from two
 * providers. create wraps the providers, and injectMembers pulls one value from each and hands it
 * to the static setters, which can also be called directly with ready values.
 */
package ru.sylarix.express.mvp.database.external.tools.skey_manager.select;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.view.icon.UIIcons;

public final class SKeySelectorDialogFragment_MembersInjector
    implements MembersInjector<SKeySelectorDialogFragment> {

  private final Provider<ILogger> loggerProvider;

  private final Provider<UIIcons> iconsProvider;

  private SKeySelectorDialogFragment_MembersInjector(
      Provider<ILogger> loggerProvider, Provider<UIIcons> iconsProvider) {
    this.loggerProvider = loggerProvider;
    this.iconsProvider = iconsProvider;
  }

  /**
   * Runs on an instance that already exists, so the fragment's constructor cannot yet use l or
   * icons.
   */
  @Override
  public void injectMembers(SKeySelectorDialogFragment instance) {
    injectL(instance, loggerProvider.get());
    injectIcons(instance, iconsProvider.get());
  }

  public static MembersInjector<SKeySelectorDialogFragment> create(
      Provider<ILogger> loggerProvider, Provider<UIIcons> iconsProvider) {
    return new SKeySelectorDialogFragment_MembersInjector(loggerProvider, iconsProvider);
  }

  public static void injectL(SKeySelectorDialogFragment instance, ILogger l) {
    instance.l = l;
  }

  public static void injectIcons(SKeySelectorDialogFragment instance, UIIcons icons) {
    instance.icons = icons;
  }
}
