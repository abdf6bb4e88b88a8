/*
 * Supplies a ReadMFPlusWithKeysJob with four dependencies: the last received key holder, the main
 * device live data, the key diff facade and a logger. create captures one provider per dependency,
 * and injectMembers resolves them in that order and hands each value to its static setter, which
 * writes the matching field directly.
 */
package ru.sylarix.express.hardware.kco.impl.ble.tmd5s.mfplus;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.state.LastReceivedKey;
import ru.sylarix.express.mvp.device.main.MainDeviceLiveData;
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade;
import ru.sylarix.express.utils.log.ILogger;

public final class ReadMFPlusWithKeysJob_MembersInjector implements MembersInjector<ReadMFPlusWithKeysJob> {
  private final Provider<LastReceivedKey> lastReceivedKeyProvider;

  private final Provider<MainDeviceLiveData> deviceSpinnerLiveDataProvider;

  private final Provider<KeyDiffFacade> keyDiffFacadeProvider;

  private final Provider<ILogger> loggerProvider;

  private ReadMFPlusWithKeysJob_MembersInjector(Provider<LastReceivedKey> lastReceivedKeyProvider,
      Provider<MainDeviceLiveData> deviceSpinnerLiveDataProvider,
      Provider<KeyDiffFacade> keyDiffFacadeProvider, Provider<ILogger> loggerProvider) {
    this.lastReceivedKeyProvider = lastReceivedKeyProvider;
    this.deviceSpinnerLiveDataProvider = deviceSpinnerLiveDataProvider;
    this.keyDiffFacadeProvider = keyDiffFacadeProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public void injectMembers(ReadMFPlusWithKeysJob instance) {
    injectLastReceivedKey(instance, lastReceivedKeyProvider.get());
    injectDeviceSpinnerLiveData(instance, deviceSpinnerLiveDataProvider.get());
    injectKeyDiffFacade(instance, keyDiffFacadeProvider.get());
    injectL(instance, loggerProvider.get());
  }

  public static MembersInjector<ReadMFPlusWithKeysJob> create(
      Provider<LastReceivedKey> lastReceivedKeyProvider,
      Provider<MainDeviceLiveData> deviceSpinnerLiveDataProvider,
      Provider<KeyDiffFacade> keyDiffFacadeProvider, Provider<ILogger> loggerProvider) {
    return new ReadMFPlusWithKeysJob_MembersInjector(lastReceivedKeyProvider, deviceSpinnerLiveDataProvider, keyDiffFacadeProvider, loggerProvider);
  }

  /**
   * The static setters can also be called on their own to set a single field, such as the key
   * holder of a job built by hand; each needs the job's field to be reachable from this package.
   */
  public static void injectLastReceivedKey(ReadMFPlusWithKeysJob instance,
      LastReceivedKey lastReceivedKey) {
    instance.lastReceivedKey = lastReceivedKey;
  }

  public static void injectDeviceSpinnerLiveData(ReadMFPlusWithKeysJob instance,
      MainDeviceLiveData deviceSpinnerLiveData) {
    instance.deviceSpinnerLiveData = deviceSpinnerLiveData;
  }

  public static void injectKeyDiffFacade(ReadMFPlusWithKeysJob instance,
      KeyDiffFacade keyDiffFacade) {
    instance.keyDiffFacade = keyDiffFacade;
  }

  public static void injectL(ReadMFPlusWithKeysJob instance, ILogger logger) {
    instance.l = logger;
  }
}
