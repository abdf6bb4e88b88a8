/*
 * Supplies a TMD5RWriteConfJob with a string notificator and a logger. create keeps the two
 * providers, and injectMembers fetches one value from each per call and stores it through the
 * static setters.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5proto;

import dagger.MembersInjector;
import dagger.internal.Provider;

import javax.inject.Named;

import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator;
import ru.sylarix.express.utils.log.ILogger;

public final class TMD5RWriteConfJob_MembersInjector implements MembersInjector<TMD5RWriteConfJob> {
  private final Provider<IUserNotificator<String>> notificatorProvider;

  private final Provider<ILogger> loggerProvider;

  private TMD5RWriteConfJob_MembersInjector(Provider<IUserNotificator<String>> notificatorProvider,
      Provider<ILogger> loggerProvider) {
    this.notificatorProvider = notificatorProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public void injectMembers(TMD5RWriteConfJob instance) {
    // The notificator is written before the logger; if the notificator provider throws, the logger
    // field is never reached.
    injectNotificator(instance, notificatorProvider.get());
    injectL(instance, loggerProvider.get());
  }

  public static MembersInjector<TMD5RWriteConfJob> create(
      Provider<IUserNotificator<String>> notificatorProvider, Provider<ILogger> loggerProvider) {
    return new TMD5RWriteConfJob_MembersInjector(notificatorProvider, loggerProvider);
  }

  @Named("Notificator")
  public static void injectNotificator(TMD5RWriteConfJob instance,
      IUserNotificator<String> notificator) {
    instance.notificator = notificator;
  }

  /**
   * Targets the field l, which is why the setter is injectL rather than being named after the
   * logger type.
   */
  public static void injectL(TMD5RWriteConfJob instance, ILogger logger) {
    instance.l = logger;
  }
}
