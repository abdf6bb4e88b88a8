/*
 * Supplies a TMD5RSwitchToTM01SettingsModeJob with its notificator. injectMembers calls the stored
 * Provider once per job and hands the result to injectNotificator, which writes the field
 * directly.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5r;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator;

public final class TMD5RSwitchToTM01SettingsModeJob_MembersInjector implements MembersInjector<TMD5RSwitchToTM01SettingsModeJob> {
  private final Provider<IUserNotificator> notificatorProvider;

  public TMD5RSwitchToTM01SettingsModeJob_MembersInjector(
      Provider<IUserNotificator> notificatorProvider) {
    this.notificatorProvider = notificatorProvider;
  }

  public static MembersInjector<TMD5RSwitchToTM01SettingsModeJob> create(
      Provider<IUserNotificator> notificatorProvider) {
    return new TMD5RSwitchToTM01SettingsModeJob_MembersInjector(notificatorProvider);
  }

  @Override
  public void injectMembers(TMD5RSwitchToTM01SettingsModeJob instance) {
    // The provider is resolved only now, so building the injector does not create a notificator.
    injectNotificator(instance, notificatorProvider.get());
  }

  public static void injectNotificator(TMD5RSwitchToTM01SettingsModeJob instance,
      IUserNotificator notificator) {
    // No null check: a null from the provider ends up in the field unchanged.
    instance.notificator = notificator;
  }
}
