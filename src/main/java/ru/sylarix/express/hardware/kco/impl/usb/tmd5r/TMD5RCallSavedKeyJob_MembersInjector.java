/*
 * Sets the notificator and logger fields of a TMD5RCallSavedKeyJob from two stored Providers,
 * notificator first. Each field has its own static setter, so it can also be set alone.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5r;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator;
import ru.sylarix.express.utils.log.ILogger;

public final class TMD5RCallSavedKeyJob_MembersInjector implements MembersInjector<TMD5RCallSavedKeyJob> {
  private final Provider<IUserNotificator> notificatorProvider;

  private final Provider<ILogger> lProvider;

  public TMD5RCallSavedKeyJob_MembersInjector(Provider<IUserNotificator> notificatorProvider,
      Provider<ILogger> lProvider) {
    this.notificatorProvider = notificatorProvider;
    this.lProvider = lProvider;
  }

  public static MembersInjector<TMD5RCallSavedKeyJob> create(
      Provider<IUserNotificator> notificatorProvider, Provider<ILogger> lProvider) {
    return new TMD5RCallSavedKeyJob_MembersInjector(notificatorProvider, lProvider);
  }

  @Override
  public void injectMembers(TMD5RCallSavedKeyJob instance) {
    // If the notificator provider throws, the logger provider is never called and the logger field
    // is left as it was.
    injectNotificator(instance, notificatorProvider.get());
    injectL(instance, lProvider.get());
  }

  public static void injectNotificator(TMD5RCallSavedKeyJob instance,
      IUserNotificator notificator) {
    // Plain assignment: a null notificator is stored without complaint.
    instance.notificator = notificator;
  }

  public static void injectL(TMD5RCallSavedKeyJob instance, ILogger l) {
    instance.l = l;
  }
}
