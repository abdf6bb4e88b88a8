/*
 * Sets four dependencies on a TMD5ProtoUpdateFirmwareJob: a wake lock, a logger, a modal
 * notificator and a key-server client. create captures one provider for each, and injectMembers
 * asks every provider for a value and passes it to the matching static setter. Each setter is a
 * plain field write with no null check, and any of them can be called on its own to fill a single
 * field without a provider.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5proto;

import dagger.MembersInjector;
import dagger.internal.Provider;

import javax.inject.Named;

import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator;
import ru.sylarix.express.hardware.kco.impl.ui.ModalNotification;
import ru.sylarix.express.services.repository.client.IKeyServerClient;
import ru.sylarix.express.utils.WakeLock;
import ru.sylarix.express.utils.log.ILogger;

public final class TMD5ProtoUpdateFirmwareJob_MembersInjector implements MembersInjector<TMD5ProtoUpdateFirmwareJob> {
  private final Provider<WakeLock> wakeLockProvider;

  private final Provider<ILogger> loggerProvider;

  private final Provider<IUserNotificator<ModalNotification>> modalNotificatorProvider;

  private final Provider<IKeyServerClient> serverProvider;

  private TMD5ProtoUpdateFirmwareJob_MembersInjector(Provider<WakeLock> wakeLockProvider,
      Provider<ILogger> loggerProvider,
      Provider<IUserNotificator<ModalNotification>> modalNotificatorProvider,
      Provider<IKeyServerClient> serverProvider) {
    this.wakeLockProvider = wakeLockProvider;
    this.loggerProvider = loggerProvider;
    this.modalNotificatorProvider = modalNotificatorProvider;
    this.serverProvider = serverProvider;
  }

  @Override
  public void injectMembers(TMD5ProtoUpdateFirmwareJob instance) {
    // Fields are filled in this fixed order; if one provider's get() throws, the fields set before
    // it keep their new values and the later ones stay untouched, so the job can be left partly
    // injected.
    injectWakeLock(instance, wakeLockProvider.get());
    injectL(instance, loggerProvider.get());
    injectModalNotificator(instance, modalNotificatorProvider.get());
    injectServer(instance, serverProvider.get());
  }

  public static MembersInjector<TMD5ProtoUpdateFirmwareJob> create(
      Provider<WakeLock> wakeLockProvider, Provider<ILogger> loggerProvider,
      Provider<IUserNotificator<ModalNotification>> modalNotificatorProvider,
      Provider<IKeyServerClient> serverProvider) {
    return new TMD5ProtoUpdateFirmwareJob_MembersInjector(wakeLockProvider, loggerProvider, modalNotificatorProvider, serverProvider);
  }

  public static void injectWakeLock(TMD5ProtoUpdateFirmwareJob instance, WakeLock wakeLock) {
    instance.wakeLock = wakeLock;
  }

  /**
   * Writes the logger into the field named l, which is why this setter is injectL rather than
   * being named after the logger type.
   */
  public static void injectL(TMD5ProtoUpdateFirmwareJob instance, ILogger logger) {
    instance.l = logger;
  }

  @Named("ModalNotificator")
  public static void injectModalNotificator(TMD5ProtoUpdateFirmwareJob instance,
      IUserNotificator<ModalNotification> modalNotificator) {
    instance.modalNotificator = modalNotificator;
  }

  public static void injectServer(TMD5ProtoUpdateFirmwareJob instance, IKeyServerClient server) {
    instance.server = server;
  }
}
