/*
 * Fills the notificator field of a TMD5ProtoSaveKeyToDeviceJob through Dagger's MembersInjector:
 * create keeps a provider, and injectMembers takes one value from it and passes it to the static
 * injectNotificator, which writes the field.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5proto;

import dagger.MembersInjector;
import dagger.internal.Provider;

import javax.inject.Named;

import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator;

public final class TMD5ProtoSaveKeyToDeviceJob_MembersInjector implements MembersInjector<TMD5ProtoSaveKeyToDeviceJob> {
  private final Provider<IUserNotificator<String>> notificatorProvider;

  /**
   * Private, so create is the only way to build the injector; the provider is stored here and not
   * called until injectMembers runs.
   */
  private TMD5ProtoSaveKeyToDeviceJob_MembersInjector(
      Provider<IUserNotificator<String>> notificatorProvider) {
    this.notificatorProvider = notificatorProvider;
  }

  @Override
  public void injectMembers(TMD5ProtoSaveKeyToDeviceJob instance) {
    injectNotificator(instance, notificatorProvider.get());
  }

  public static MembersInjector<TMD5ProtoSaveKeyToDeviceJob> create(
      Provider<IUserNotificator<String>> notificatorProvider) {
    return new TMD5ProtoSaveKeyToDeviceJob_MembersInjector(notificatorProvider);
  }

  @Named("Notificator")
  public static void injectNotificator(TMD5ProtoSaveKeyToDeviceJob instance,
      IUserNotificator<String> notificator) {
    instance.notificator = notificator;
  }
}
