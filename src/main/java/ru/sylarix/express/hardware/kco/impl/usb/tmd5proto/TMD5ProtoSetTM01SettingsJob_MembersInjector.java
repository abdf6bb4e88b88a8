/*
 * Sets the string notificator on a TMD5ProtoSetTM01SettingsJob: create stores one provider, and
 * injectMembers pulls a value from it and writes it through injectNotificator.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5proto;

import dagger.MembersInjector;
import dagger.internal.Provider;

import javax.inject.Named;

import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator;

public final class TMD5ProtoSetTM01SettingsJob_MembersInjector implements MembersInjector<TMD5ProtoSetTM01SettingsJob> {
  private final Provider<IUserNotificator<String>> notificatorProvider;

  private TMD5ProtoSetTM01SettingsJob_MembersInjector(
      Provider<IUserNotificator<String>> notificatorProvider) {
    this.notificatorProvider = notificatorProvider;
  }

  @Override
  public void injectMembers(TMD5ProtoSetTM01SettingsJob instance) {
    // Calls get() once per injection, so each job gets whatever the provider yields at that
    // moment; with a null instance, get() still runs first because arguments are evaluated before
    // the call, and the NullPointerException comes from the field write.
    injectNotificator(instance, notificatorProvider.get());
  }

  public static MembersInjector<TMD5ProtoSetTM01SettingsJob> create(
      Provider<IUserNotificator<String>> notificatorProvider) {
    return new TMD5ProtoSetTM01SettingsJob_MembersInjector(notificatorProvider);
  }

  @Named("Notificator")
  public static void injectNotificator(TMD5ProtoSetTM01SettingsJob instance,
      IUserNotificator<String> notificator) {
    instance.notificator = notificator;
  }
}
