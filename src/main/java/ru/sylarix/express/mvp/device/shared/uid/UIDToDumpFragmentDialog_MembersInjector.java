/*
 * Injects UIIcons into icons and an ILogger into l on UIDToDumpFragmentDialog. create keeps the
 * two providers, and injectMembers reads each once per call and passes the values to the static
 * setters, icons first.
 */
package ru.sylarix.express.mvp.device.shared.uid;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.view.icon.UIIcons;

public final class UIDToDumpFragmentDialog_MembersInjector implements MembersInjector<UIDToDumpFragmentDialog> {
  private final Provider<UIIcons> iconsProvider;

  private final Provider<ILogger> loggerProvider;

  private UIDToDumpFragmentDialog_MembersInjector(Provider<UIIcons> iconsProvider,
      Provider<ILogger> loggerProvider) {
    this.iconsProvider = iconsProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public void injectMembers(UIDToDumpFragmentDialog instance) {
    injectIcons(instance, iconsProvider.get());
    injectL(instance, loggerProvider.get());
  }

  public static MembersInjector<UIDToDumpFragmentDialog> create(Provider<UIIcons> iconsProvider,
      Provider<ILogger> loggerProvider) {
    return new UIDToDumpFragmentDialog_MembersInjector(iconsProvider, loggerProvider);
  }

  public static void injectIcons(UIDToDumpFragmentDialog instance, UIIcons icons) {
    instance.icons = icons;
  }

  public static void injectL(UIDToDumpFragmentDialog instance, ILogger l) {
    // A direct write to the target's l field. A null instance throws NullPointerException here,
    // and a null logger is stored without a check.
    instance.l = l;
  }
}
