/*
 * Fills three fields of a SMKOnlineCalculationFragmentDialog with objects drawn from three Dagger
 * providers. create wraps the providers in an injector, and injectMembers pulls one object from
 * each provider and hands it to a matching static setter that assigns the dialog's field directly.
 * The static setters can also be called on their own to set a single field without any providers.
 */
package ru.sylarix.express.mvp.device.online.calculation;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.utils.savekey.SaveKeyFacade;
import ru.sylarix.express.view.icon.UIIcons;

public final class SMKOnlineCalculationFragmentDialog_MembersInjector implements MembersInjector<SMKOnlineCalculationFragmentDialog> {
  private final Provider<UIIcons> iconsProvider;

  private final Provider<ILogger> loggerProvider;

  private final Provider<SaveKeyFacade> saveKeyFacadeProvider;

  private SMKOnlineCalculationFragmentDialog_MembersInjector(Provider<UIIcons> iconsProvider,
      Provider<ILogger> loggerProvider, Provider<SaveKeyFacade> saveKeyFacadeProvider) {
    this.iconsProvider = iconsProvider;
    this.loggerProvider = loggerProvider;
    this.saveKeyFacadeProvider = saveKeyFacadeProvider;
  }

  /**
   * Order is icons, then the logger into field l, then the save-key facade. Every call asks each
   * provider again, so calling it twice overwrites all three fields with whatever the providers
   * return the second time.
   */
  @Override
  public void injectMembers(SMKOnlineCalculationFragmentDialog instance) {
    injectIcons(instance, iconsProvider.get());
    injectL(instance, loggerProvider.get());
    injectSaveKeyFacade(instance, saveKeyFacadeProvider.get());
  }

  /**
   * Only way to build this injector, since the constructor is private; the three providers are
   * kept exactly as passed, with no checks.
   */
  public static MembersInjector<SMKOnlineCalculationFragmentDialog> create(Provider<UIIcons> iconsProvider, Provider<ILogger> loggerProvider, Provider<SaveKeyFacade> saveKeyFacadeProvider) {
    return new SMKOnlineCalculationFragmentDialog_MembersInjector(
        iconsProvider, loggerProvider, saveKeyFacadeProvider);
  }

  public static void injectIcons(SMKOnlineCalculationFragmentDialog instance, UIIcons icons) {
    instance.icons = icons;
  }

  public static void injectL(SMKOnlineCalculationFragmentDialog instance, ILogger l) {
    instance.l = l;
  }

  public static void injectSaveKeyFacade(SMKOnlineCalculationFragmentDialog instance, SaveKeyFacade saveKeyFacade) {
    instance.saveKeyFacade = saveKeyFacade;
  }
}
