/*
 * Sets the single injected field of a WriteMFPlusWithKeysJob: create stores a logger provider, and
 * injectMembers fetches a logger from it and assigns it to the job's field l through injectL,
 * which can also be called directly with any ILogger.
 */
package ru.sylarix.express.hardware.kco.impl.ble.tmd5s.mfplus;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.utils.log.ILogger;

public final class WriteMFPlusWithKeysJob_MembersInjector implements MembersInjector<WriteMFPlusWithKeysJob> {
  private final Provider<ILogger> loggerProvider;

  private WriteMFPlusWithKeysJob_MembersInjector(Provider<ILogger> loggerProvider) {
    this.loggerProvider = loggerProvider;
  }

  @Override
  public void injectMembers(WriteMFPlusWithKeysJob instance) {
    injectL(instance, loggerProvider.get());
  }

  public static MembersInjector<WriteMFPlusWithKeysJob> create(Provider<ILogger> loggerProvider) {
    return new WriteMFPlusWithKeysJob_MembersInjector(loggerProvider);
  }

  public static void injectL(WriteMFPlusWithKeysJob instance, ILogger logger) {
    instance.l = logger;
  }
}
