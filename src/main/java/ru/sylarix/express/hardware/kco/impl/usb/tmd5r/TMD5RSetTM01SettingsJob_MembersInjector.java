/*
 * Sets the notificator field of a TMD5RSetTM01SettingsJob. injectMembers gets a value from the
 * Provider held since construction and writes it through the static setter, which can also be
 * called directly.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5r;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator;

public final class TMD5RSetTM01SettingsJob_MembersInjector implements MembersInjector<TMD5RSetTM01SettingsJob> {
  private final Provider<IUserNotificator> notificatorProvider;

  public TMD5RSetTM01SettingsJob_MembersInjector(Provider<IUserNotificator> notificatorProvider) {
    this.notificatorProvider = notificatorProvider;
  }

  public static MembersInjector<TMD5RSetTM01SettingsJob> create(
      Provider<IUserNotificator> notificatorProvider) {
    return new TMD5RSetTM01SettingsJob_MembersInjector(notificatorProvider);
  }

  @Override
  public void injectMembers(TMD5RSetTM01SettingsJob instance) {
    // A fresh get() runs for each job passed in.
    injectNotificator(instance, notificatorProvider.get());
  }

  public static void injectNotificator(TMD5RSetTM01SettingsJob instance,
      IUserNotificator notificator) {
    // Direct assignment; an earlier value in the field is replaced without a check.
    instance.notificator = notificator;
  }
}
