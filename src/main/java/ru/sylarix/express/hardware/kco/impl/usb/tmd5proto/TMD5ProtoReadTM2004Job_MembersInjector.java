/*
 * Sets up a TMD5ProtoReadTM2004Job with key state, main device live data, a logger and the key
 * diff facade. The providers given to create are kept in fields and read again on every
 * injectMembers call. Each read value goes through its own static setter, so the same setters can
 * also inject just one dependency.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5proto;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.state.LastReceivedKey;
import ru.sylarix.express.mvp.device.main.MainDeviceLiveData;
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade;
import ru.sylarix.express.utils.log.ILogger;

public final class TMD5ProtoReadTM2004Job_MembersInjector implements MembersInjector<TMD5ProtoReadTM2004Job> {
  private final Provider<LastReceivedKey> lastReceivedKeyProvider;

  /**
   * Its MainDeviceLiveData value lands in the job field deviceSpinnerLiveData.
   */
  private final Provider<MainDeviceLiveData> deviceSpinnerLiveDataProvider;

  private final Provider<ILogger> loggerProvider;

  private final Provider<KeyDiffFacade> keyDiffFacadeProvider;

  /**
   * Stores the providers as they are; create is the only caller, and nothing here checks them for
   * null.
   */
  private TMD5ProtoReadTM2004Job_MembersInjector(
      Provider<LastReceivedKey> lastReceivedKeyProvider,
      Provider<MainDeviceLiveData> deviceSpinnerLiveDataProvider,
      Provider<ILogger> loggerProvider, Provider<KeyDiffFacade> keyDiffFacadeProvider) {
    this.lastReceivedKeyProvider = lastReceivedKeyProvider;
    this.deviceSpinnerLiveDataProvider = deviceSpinnerLiveDataProvider;
    this.loggerProvider = loggerProvider;
    this.keyDiffFacadeProvider = keyDiffFacadeProvider;
  }

  public static MembersInjector<TMD5ProtoReadTM2004Job> create(
      Provider<LastReceivedKey> lastReceivedKeyProvider,
      Provider<MainDeviceLiveData> deviceSpinnerLiveDataProvider,
      Provider<ILogger> loggerProvider, Provider<KeyDiffFacade> keyDiffFacadeProvider) {
    return new TMD5ProtoReadTM2004Job_MembersInjector(lastReceivedKeyProvider,
        deviceSpinnerLiveDataProvider, loggerProvider, keyDiffFacadeProvider);
  }

  @Override
  public void injectMembers(TMD5ProtoReadTM2004Job instance) {
    // The steps run in declaration order, so if keyDiffFacadeProvider throws, the other three
    // fields are already assigned when the exception leaves injectMembers.
    injectLastReceivedKey(instance, lastReceivedKeyProvider.get());
    injectDeviceSpinnerLiveData(instance, deviceSpinnerLiveDataProvider.get());
    injectL(instance, loggerProvider.get());
    injectKeyDiffFacade(instance, keyDiffFacadeProvider.get());
  }

  public static void injectLastReceivedKey(TMD5ProtoReadTM2004Job instance,
      LastReceivedKey lastReceivedKey) {
    instance.lastReceivedKey = lastReceivedKey;
  }

  /**
   * Straight field assignment; a repeated call simply replaces the reference.
   */
  public static void injectDeviceSpinnerLiveData(TMD5ProtoReadTM2004Job instance,
      MainDeviceLiveData deviceSpinnerLiveData) {
    instance.deviceSpinnerLiveData = deviceSpinnerLiveData;
  }

  public static void injectL(TMD5ProtoReadTM2004Job instance, ILogger logger) {
    instance.l = logger;
  }

  /**
   * The setter needs no injector instance, so it can be called directly to give a job a different
   * facade.
   */
  public static void injectKeyDiffFacade(TMD5ProtoReadTM2004Job instance,
      KeyDiffFacade keyDiffFacade) {
    instance.keyDiffFacade = keyDiffFacade;
  }
}
