/*
 * Sets the wakeLock, ikeyRuServer and l fields of a TMD5RUpdateFirmwareJob after it has been
 * built, taking each value from its own Provider. The three providers are kept for the injector's
 * whole life. Each injectMembers call asks every provider again, so one injector can fill any
 * number of jobs.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5r;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.express.services.http.ikey.IKeyRuServer;
import ru.sylarix.express.utils.WakeLock;
import ru.sylarix.express.utils.log.ILogger;

public final class TMD5RUpdateFirmwareJob_MembersInjector implements MembersInjector<TMD5RUpdateFirmwareJob> {
  private final Provider<WakeLock> wakeLockProvider;

  private final Provider<IKeyRuServer> ikeyRuServerProvider;

  private final Provider<ILogger> lProvider;

  public TMD5RUpdateFirmwareJob_MembersInjector(Provider<WakeLock> wakeLockProvider,
      Provider<IKeyRuServer> ikeyRuServerProvider, Provider<ILogger> lProvider) {
    this.wakeLockProvider = wakeLockProvider;
    this.ikeyRuServerProvider = ikeyRuServerProvider;
    this.lProvider = lProvider;
  }

  /**
   * Stores the providers exactly as passed. The argument order (wake lock, server, logger) must
   * match the fields they fill.
   */
  public static MembersInjector<TMD5RUpdateFirmwareJob> create(
      Provider<WakeLock> wakeLockProvider,
      Provider<IKeyRuServer> ikeyRuServerProvider,
      Provider<ILogger> lProvider) {
    return new TMD5RUpdateFirmwareJob_MembersInjector(wakeLockProvider, ikeyRuServerProvider, lProvider);
  }

  @Override
  public void injectMembers(TMD5RUpdateFirmwareJob instance) {
    // Fields are filled in the order wake lock, server, logger. If a provider throws, the fields
    // after it stay unset on this instance.
    injectWakeLock(instance, wakeLockProvider.get());
    injectIkeyRuServer(instance, ikeyRuServerProvider.get());
    injectL(instance, lProvider.get());
  }

  /**
   * The static setters write one field directly and need no Provider. They do no null check, so
   * null is stored as given.
   */
  public static void injectWakeLock(TMD5RUpdateFirmwareJob instance, WakeLock wakeLock) {
    instance.wakeLock = wakeLock;
  }

  public static void injectIkeyRuServer(TMD5RUpdateFirmwareJob instance, IKeyRuServer ikeyRuServer) {
    instance.ikeyRuServer = ikeyRuServer;
  }

  public static void injectL(TMD5RUpdateFirmwareJob instance, ILogger l) {
    instance.l = l;
  }
}
