/*
 * Fills a TMD5REmMarinPasswordJob's notificator and logger from two Providers held since
 * construction. Each injectMembers call fetches fresh values and routes them through the static
 * setters, in that order.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5r;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator;
import ru.sylarix.express.utils.log.ILogger;

public final class TMD5REmMarinPasswordJob_MembersInjector implements MembersInjector<TMD5REmMarinPasswordJob> {
  private final Provider<IUserNotificator> notificatorProvider;

  private final Provider<ILogger> lProvider;

  public TMD5REmMarinPasswordJob_MembersInjector(Provider<IUserNotificator> notificatorProvider,
      Provider<ILogger> lProvider) {
    this.notificatorProvider = notificatorProvider;
    this.lProvider = lProvider;
  }

  public static MembersInjector<TMD5REmMarinPasswordJob> create(
      Provider<IUserNotificator> notificatorProvider, Provider<ILogger> lProvider) {
    return new TMD5REmMarinPasswordJob_MembersInjector(notificatorProvider, lProvider);
  }

  @Override
  public void injectMembers(TMD5REmMarinPasswordJob instance) {
    injectNotificator(instance, notificatorProvider.get());
    // The logger is fetched only after the notificator has been stored, so a failure in the logger
    // provider leaves the notificator already set.
    injectL(instance, lProvider.get());
  }

  public static void injectNotificator(TMD5REmMarinPasswordJob instance,
      IUserNotificator notificator) {
    instance.notificator = notificator;
  }

  public static void injectL(TMD5REmMarinPasswordJob instance, ILogger l) {
    // Overwrites the field without a null check; the field must be reachable from this package.
    instance.l = l;
  }
}
