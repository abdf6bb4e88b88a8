/*
 * Gives a TMD5RSaveKeyToDeviceJob its notificator. injectMembers resolves the single stored
 * Provider on every call and assigns the result to the job through injectNotificator.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5r;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator;

public final class TMD5RSaveKeyToDeviceJob_MembersInjector implements MembersInjector<TMD5RSaveKeyToDeviceJob> {
  private final Provider<IUserNotificator> notificatorProvider;

  public TMD5RSaveKeyToDeviceJob_MembersInjector(Provider<IUserNotificator> notificatorProvider) {
    this.notificatorProvider = notificatorProvider;
  }

  public static MembersInjector<TMD5RSaveKeyToDeviceJob> create(
      Provider<IUserNotificator> notificatorProvider) {
    return new TMD5RSaveKeyToDeviceJob_MembersInjector(notificatorProvider);
  }

  @Override
  public void injectMembers(TMD5RSaveKeyToDeviceJob instance) {
    // The provider is resolved here, not when the injector is built.
    injectNotificator(instance, notificatorProvider.get());
  }

  public static void injectNotificator(TMD5RSaveKeyToDeviceJob instance,
      IUserNotificator notificator) {
    // The assignment is not checked, so a null notificator is stored as given.
    instance.notificator = notificator;
  }
}
