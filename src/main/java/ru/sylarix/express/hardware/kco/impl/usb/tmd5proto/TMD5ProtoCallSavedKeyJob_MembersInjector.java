/*
 * Supplies a TMD5ProtoCallSavedKeyJob with a notificator and a logger once the job object exists.
 * injectMembers pulls one value from each provider that create stored, and writes notificator
 * first, then logger.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5proto;

import dagger.MembersInjector;
import dagger.internal.Provider;

import javax.inject.Named;

import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator;
import ru.sylarix.express.utils.log.ILogger;

public final class TMD5ProtoCallSavedKeyJob_MembersInjector implements MembersInjector<TMD5ProtoCallSavedKeyJob> {
  private final Provider<IUserNotificator<String>> notificatorProvider;

  private final Provider<ILogger> loggerProvider;

  private TMD5ProtoCallSavedKeyJob_MembersInjector(
      Provider<IUserNotificator<String>> notificatorProvider, Provider<ILogger> loggerProvider) {
    this.notificatorProvider = notificatorProvider;
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<TMD5ProtoCallSavedKeyJob> create(
      Provider<IUserNotificator<String>> notificatorProvider, Provider<ILogger> loggerProvider) {
    return new TMD5ProtoCallSavedKeyJob_MembersInjector(notificatorProvider, loggerProvider);
  }

  @Override
  public void injectMembers(TMD5ProtoCallSavedKeyJob instance) {
    // Provider values are fetched afresh on each call; if the notificator provider throws, field l
    // is left unassigned.
    injectNotificator(instance, notificatorProvider.get());
    injectL(instance, loggerProvider.get());
  }

  /**
   * Carries the "Notificator" qualifier, so the provider given to create should deliver that
   * qualified IUserNotificator<String> binding.
   */
  @Named("Notificator")
  public static void injectNotificator(TMD5ProtoCallSavedKeyJob instance,
      IUserNotificator<String> notificator) {
    instance.notificator = notificator;
  }

  public static void injectL(TMD5ProtoCallSavedKeyJob instance, ILogger logger) {
    instance.l = logger;
  }
}
