/*
 * Gives a TMD5RWriteConfJob its notificator and l fields once the object exists. Both values come
 * from providers held since construction, and each injectMembers call fetches fresh values from
 * them.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5r;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator;
import ru.sylarix.express.utils.log.ILogger;

public final class TMD5RWriteConfJob_MembersInjector implements MembersInjector<TMD5RWriteConfJob> {
  private final Provider<IUserNotificator> notificatorProvider;

  private final Provider<ILogger> lProvider;

  public TMD5RWriteConfJob_MembersInjector(Provider<IUserNotificator> notificatorProvider,
      Provider<ILogger> lProvider) {
    this.notificatorProvider = notificatorProvider;
    this.lProvider = lProvider;
  }

  public static MembersInjector<TMD5RWriteConfJob> create(
      Provider<IUserNotificator> notificatorProvider, Provider<ILogger> lProvider) {
    return new TMD5RWriteConfJob_MembersInjector(notificatorProvider, lProvider);
  }

  @Override
  public void injectMembers(TMD5RWriteConfJob instance) {
    // The notificator is fetched and assigned before the logger. If its provider throws, the
    // logger field is left unset.
    injectNotificator(instance, notificatorProvider.get());
    injectL(instance, lProvider.get());
  }

  /**
   * Plain field writes that do no null check. These let a caller set one dependency without going
   * through a Provider.
   */
  public static void injectNotificator(TMD5RWriteConfJob instance, IUserNotificator notificator) {
    instance.notificator = notificator;
  }

  public static void injectL(TMD5RWriteConfJob instance, ILogger l) {
    instance.l = l;
  }
}
