/*
 * Prepares a DUHFUpdateFirmwareJob with a wake lock, a logger, a key server client and a modal
 * notificator. Three values are fetched from their providers as soon as injectMembers runs, while
 * the server is wrapped in a Lazy, so no IKeyServerClient is requested until the job first calls
 * get on it.
 */
package ru.sylarix.express.hardware.kco.impl.hybrid.duhf;

import dagger.Lazy;
import dagger.MembersInjector;
import dagger.internal.DoubleCheck;
import dagger.internal.Provider;

import javax.inject.Named;

import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator;
import ru.sylarix.express.hardware.kco.impl.ui.ModalNotification;
import ru.sylarix.express.services.repository.client.IKeyServerClient;
import ru.sylarix.express.utils.WakeLock;
import ru.sylarix.express.utils.log.ILogger;

public final class DUHFUpdateFirmwareJob_MembersInjector implements MembersInjector<DUHFUpdateFirmwareJob> {
  private final Provider<WakeLock> wakeLockProvider;

  private final Provider<ILogger> loggerProvider;

  private final Provider<IKeyServerClient> serverProvider;

  private final Provider<IUserNotificator<ModalNotification>> modalNotificatorProvider;

  private DUHFUpdateFirmwareJob_MembersInjector(Provider<WakeLock> wakeLockProvider,
      Provider<ILogger> loggerProvider, Provider<IKeyServerClient> serverProvider,
      Provider<IUserNotificator<ModalNotification>> modalNotificatorProvider) {
    this.wakeLockProvider = wakeLockProvider;
    this.loggerProvider = loggerProvider;
    this.serverProvider = serverProvider;
    this.modalNotificatorProvider = modalNotificatorProvider;
  }

  @Override
  public void injectMembers(DUHFUpdateFirmwareJob instance) {
    injectWakeLock(instance, wakeLockProvider.get());
    injectL(instance, loggerProvider.get());
    // DoubleCheck.lazy makes a new Lazy per injection; its first get calls the provider and later
    // calls return that same cached client for this job.
    injectServer(instance, DoubleCheck.lazy(serverProvider));
    injectModalNotificator(instance, modalNotificatorProvider.get());
  }

  public static MembersInjector<DUHFUpdateFirmwareJob> create(
      Provider<WakeLock> wakeLockProvider, Provider<ILogger> loggerProvider,
      Provider<IKeyServerClient> serverProvider,
      Provider<IUserNotificator<ModalNotification>> modalNotificatorProvider) {
    return new DUHFUpdateFirmwareJob_MembersInjector(wakeLockProvider, loggerProvider, serverProvider, modalNotificatorProvider);
  }

  public static void injectWakeLock(DUHFUpdateFirmwareJob instance, WakeLock wakeLock) {
    instance.wakeLock = wakeLock;
  }

  /**
   * Writes the logger into the field named l.
   */
  public static void injectL(DUHFUpdateFirmwareJob instance, ILogger logger) {
    instance.l = logger;
  }

  /**
   * Takes the Lazy itself, so code wiring the job by hand must wrap the client, for example with
   * DoubleCheck.lazy or a lambda.
   */
  public static void injectServer(DUHFUpdateFirmwareJob instance, Lazy<IKeyServerClient> server) {
    instance.server = server;
  }

  /**
   * The qualifier ties this setter to the IUserNotificator<ModalNotification> binding named
   * ModalNotificator.
   */
  @Named("ModalNotificator")
  public static void injectModalNotificator(DUHFUpdateFirmwareJob instance,
      IUserNotificator<ModalNotification> modalNotificator) {
    instance.modalNotificator = modalNotificator;
  }
}
