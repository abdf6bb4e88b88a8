/*
 * Fills a TMD5ProtoEmMarinPasswordJob with its notificator and logger from two providers that
 * create stores. Each injectMembers call reads both providers and assigns the results through the
 * two static setters, in a fixed order.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5proto;

import dagger.MembersInjector;
import dagger.internal.Provider;

import javax.inject.Named;

import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator;
import ru.sylarix.express.utils.log.ILogger;

public final class TMD5ProtoEmMarinPasswordJob_MembersInjector implements MembersInjector<TMD5ProtoEmMarinPasswordJob> {
  private final Provider<IUserNotificator<String>> notificatorProvider;

  private final Provider<ILogger> loggerProvider;

  private TMD5ProtoEmMarinPasswordJob_MembersInjector(
      Provider<IUserNotificator<String>> notificatorProvider, Provider<ILogger> loggerProvider) {
    this.notificatorProvider = notificatorProvider;
    this.loggerProvider = loggerProvider;
  }

  public static MembersInjector<TMD5ProtoEmMarinPasswordJob> create(
      Provider<IUserNotificator<String>> notificatorProvider, Provider<ILogger> loggerProvider) {
    return new TMD5ProtoEmMarinPasswordJob_MembersInjector(notificatorProvider, loggerProvider);
  }

  @Override
  public void injectMembers(TMD5ProtoEmMarinPasswordJob instance) {
    // The notificator is written before l, and a failure in its provider leaves l as it was.
    injectNotificator(instance, notificatorProvider.get());
    injectL(instance, loggerProvider.get());
  }

  /**
   * The "Notificator" qualifier ties this parameter to that named IUserNotificator<String>
   * binding; an unqualified provider passed to create would not match it.
   */
  @Named("Notificator")
  public static void injectNotificator(TMD5ProtoEmMarinPasswordJob instance,
      IUserNotificator<String> notificator) {
    instance.notificator = notificator;
  }

  public static void injectL(TMD5ProtoEmMarinPasswordJob instance, ILogger logger) {
    instance.l = logger;
  }
}
