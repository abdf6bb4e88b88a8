/*
 * Injects the string notificator into a TMD5ProtoSwitchToTM01SettingsModeJob: create keeps the
 * provider, and injectMembers fetches one value per call and stores it through the static setter.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5proto;

import dagger.MembersInjector;
import dagger.internal.Provider;

import javax.inject.Named;

import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator;

public final class TMD5ProtoSwitchToTM01SettingsModeJob_MembersInjector implements MembersInjector<TMD5ProtoSwitchToTM01SettingsModeJob> {
  private final Provider<IUserNotificator<String>> notificatorProvider;

  private TMD5ProtoSwitchToTM01SettingsModeJob_MembersInjector(
      Provider<IUserNotificator<String>> notificatorProvider) {
    this.notificatorProvider = notificatorProvider;
  }

  @Override
  public void injectMembers(TMD5ProtoSwitchToTM01SettingsModeJob instance) {
    injectNotificator(instance, notificatorProvider.get());
  }

  public static MembersInjector<TMD5ProtoSwitchToTM01SettingsModeJob> create(
      Provider<IUserNotificator<String>> notificatorProvider) {
    return new TMD5ProtoSwitchToTM01SettingsModeJob_MembersInjector(notificatorProvider);
  }

  /**
   * Static and public so a caller that already holds a notificator can set the field without a
   * provider; it is a bare assignment with no null check, and the field must be visible in this
   * package for the write to compile.
   */
  @Named("Notificator")
  public static void injectNotificator(TMD5ProtoSwitchToTM01SettingsModeJob instance,
      IUserNotificator<String> notificator) {
    instance.notificator = notificator;
  }
}
