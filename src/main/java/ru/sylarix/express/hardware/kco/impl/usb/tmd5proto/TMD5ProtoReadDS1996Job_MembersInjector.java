/*
 * Wires a TMD5ProtoReadDS1996Job with four dependencies: key state, main device live data, a
 * logger and the key diff facade. create stores a provider for each dependency. On every
 * injectMembers call, each provider is asked for a value, and the values are written through
 * public static setters, which also allow one field to be set on its own.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5proto;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.state.LastReceivedKey;
import ru.sylarix.express.mvp.device.main.MainDeviceLiveData;
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade;
import ru.sylarix.express.utils.log.ILogger;

public final class TMD5ProtoReadDS1996Job_MembersInjector implements MembersInjector<TMD5ProtoReadDS1996Job> {
  private final Provider<LastReceivedKey> lastReceivedKeyProvider;

  /**
   * Yields MainDeviceLiveData, although the field it fills on the job is named
   * deviceSpinnerLiveData.
   */
  private final Provider<MainDeviceLiveData> deviceSpinnerLiveDataProvider;

  private final Provider<ILogger> loggerProvider;

  private final Provider<KeyDiffFacade> keyDiffFacadeProvider;

  /**
   * Private; the four providers are accepted without validation and kept for every later
   * injection.
   */
  private TMD5ProtoReadDS1996Job_MembersInjector(
      Provider<LastReceivedKey> lastReceivedKeyProvider,
      Provider<MainDeviceLiveData> deviceSpinnerLiveDataProvider,
      Provider<ILogger> loggerProvider, Provider<KeyDiffFacade> keyDiffFacadeProvider) {
    this.lastReceivedKeyProvider = lastReceivedKeyProvider;
    this.deviceSpinnerLiveDataProvider = deviceSpinnerLiveDataProvider;
    this.loggerProvider = loggerProvider;
    this.keyDiffFacadeProvider = keyDiffFacadeProvider;
  }

  public static MembersInjector<TMD5ProtoReadDS1996Job> create(
      Provider<LastReceivedKey> lastReceivedKeyProvider,
      Provider<MainDeviceLiveData> deviceSpinnerLiveDataProvider,
      Provider<ILogger> loggerProvider, Provider<KeyDiffFacade> keyDiffFacadeProvider) {
    return new TMD5ProtoReadDS1996Job_MembersInjector(lastReceivedKeyProvider,
        deviceSpinnerLiveDataProvider, loggerProvider, keyDiffFacadeProvider);
  }

  @Override
  public void injectMembers(TMD5ProtoReadDS1996Job instance) {
    // Values are fetched on each call, not cached. The fixed order means a null instance still
    // triggers lastReceivedKeyProvider.get before the first assignment throws.
    injectLastReceivedKey(instance, lastReceivedKeyProvider.get());
    injectDeviceSpinnerLiveData(instance, deviceSpinnerLiveDataProvider.get());
    injectL(instance, loggerProvider.get());
    injectKeyDiffFacade(instance, keyDiffFacadeProvider.get());
  }

  /**
   * Overwrites any earlier lastReceivedKey without checks, storing null if null is passed.
   */
  public static void injectLastReceivedKey(TMD5ProtoReadDS1996Job instance,
      LastReceivedKey lastReceivedKey) {
    instance.lastReceivedKey = lastReceivedKey;
  }

  public static void injectDeviceSpinnerLiveData(TMD5ProtoReadDS1996Job instance,
      MainDeviceLiveData deviceSpinnerLiveData) {
    instance.deviceSpinnerLiveData = deviceSpinnerLiveData;
  }

  /**
   * Writes the logger into field l.
   */
  public static void injectL(TMD5ProtoReadDS1996Job instance, ILogger logger) {
    instance.l = logger;
  }

  public static void injectKeyDiffFacade(TMD5ProtoReadDS1996Job instance,
      KeyDiffFacade keyDiffFacade) {
    instance.keyDiffFacade = keyDiffFacade;
  }
}
