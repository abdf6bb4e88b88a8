/*
 * Populates an UpdateDuplicatorFirmwareJob with a WakeLock, an IKeyRuServer client and an ILogger.
 * Each is taken from its own provider when injectMembers runs and written through a matching
 * static setter, which can also be called alone.
 */
package ru.sylarix.express.hardware.kco.impl.ble.shared;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.express.services.http.ikey.IKeyRuServer;
import ru.sylarix.express.utils.WakeLock;
import ru.sylarix.express.utils.log.ILogger;

public final class UpdateDuplicatorFirmwareJob_MembersInjector implements MembersInjector<UpdateDuplicatorFirmwareJob> {
  private final Provider<WakeLock> wakeLockProvider;

  private final Provider<IKeyRuServer> ikeyRuServerProvider;

  private final Provider<ILogger> lProvider;

  public UpdateDuplicatorFirmwareJob_MembersInjector(
      Provider<WakeLock> wakeLockProvider,
      Provider<IKeyRuServer> ikeyRuServerProvider,
      Provider<ILogger> lProvider) {
    this.wakeLockProvider = wakeLockProvider;
    this.ikeyRuServerProvider = ikeyRuServerProvider;
    this.lProvider = lProvider;
  }

  public static MembersInjector<UpdateDuplicatorFirmwareJob> create(
      Provider<WakeLock> wakeLockProvider,
      Provider<IKeyRuServer> ikeyRuServerProvider,
      Provider<ILogger> lProvider) {
    return new UpdateDuplicatorFirmwareJob_MembersInjector(
        wakeLockProvider, ikeyRuServerProvider, lProvider);
  }

  @Override
  public void injectMembers(UpdateDuplicatorFirmwareJob instance) {
    // Fields are set in the order wake lock, server, logger; if a provider throws, the fields
    // before it are already assigned and the rest keep their previous values.
    injectWakeLock(instance, wakeLockProvider.get());
    injectIkeyRuServer(instance, ikeyRuServerProvider.get());
    injectL(instance, lProvider.get());
  }

  public static void injectWakeLock(
      UpdateDuplicatorFirmwareJob instance, WakeLock wakeLock) {
    instance.wakeLock = wakeLock;
  }

  public static void injectIkeyRuServer(
      UpdateDuplicatorFirmwareJob instance, IKeyRuServer ikeyRuServer) {
    instance.ikeyRuServer = ikeyRuServer;
  }

  /**
   * Assigns the field named l directly, so the job's l, wakeLock and ikeyRuServer fields must
   * remain non-private for these setters to compile.
   */
  public static void injectL(UpdateDuplicatorFirmwareJob instance, ILogger l) {
    instance.l = l;
  }
}
