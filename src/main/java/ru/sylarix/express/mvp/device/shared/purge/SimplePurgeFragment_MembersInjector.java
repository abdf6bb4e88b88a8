/*
 * Injects icons and the logger field l into SimplePurgeFragment. create captures both providers,
 * and injectMembers resolves them in declaration order, icons before logger. Each static setter
 * writes one field directly, so either setter can also be called alone with an already-built
 * value.
 */
package ru.sylarix.express.mvp.device.shared.purge;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.view.icon.UIIcons;

public final class SimplePurgeFragment_MembersInjector implements MembersInjector<SimplePurgeFragment> {
  private final Provider<UIIcons> iconsProvider;

  private final Provider<ILogger> loggerProvider;

  private SimplePurgeFragment_MembersInjector(Provider<UIIcons> iconsProvider,
      Provider<ILogger> loggerProvider) {
    this.iconsProvider = iconsProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public void injectMembers(SimplePurgeFragment instance) {
    injectIcons(instance, iconsProvider.get());
    // The logger is fetched only after icons has been set. If loggerProvider.get throws, the
    // fragment is left with icons assigned and l unchanged.
    injectL(instance, loggerProvider.get());
  }

  public static MembersInjector<SimplePurgeFragment> create(Provider<UIIcons> iconsProvider,
      Provider<ILogger> loggerProvider) {
    return new SimplePurgeFragment_MembersInjector(iconsProvider, loggerProvider);
  }

  public static void injectIcons(SimplePurgeFragment instance, UIIcons icons) {
    instance.icons = icons;
  }

  public static void injectL(SimplePurgeFragment instance, ILogger l) {
    instance.l = l;
  }
}
