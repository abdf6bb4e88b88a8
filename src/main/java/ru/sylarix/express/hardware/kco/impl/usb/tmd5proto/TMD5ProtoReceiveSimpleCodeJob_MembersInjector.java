/*
 * Puts four collaborators into a TMD5ProtoReceiveSimpleCodeJob: last-received-key state, key diff
 * facade, logger and main device live data. create stores one provider per collaborator, and
 * injectMembers fetches from each on every call. Unlike the sibling read-job injectors, this one
 * sets keyDiffFacade second and deviceSpinnerLiveData last, so a partial failure leaves a
 * different set of fields filled. Each static setter writes one field directly and can be used
 * alone.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5proto;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.state.LastReceivedKey;
import ru.sylarix.express.mvp.device.main.MainDeviceLiveData;
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade;
import ru.sylarix.express.utils.log.ILogger;

public final class TMD5ProtoReceiveSimpleCodeJob_MembersInjector implements MembersInjector<TMD5ProtoReceiveSimpleCodeJob> {
  private final Provider<LastReceivedKey> lastReceivedKeyProvider;

  private final Provider<KeyDiffFacade> keyDiffFacadeProvider;

  private final Provider<ILogger> loggerProvider;

  /**
   * Provides MainDeviceLiveData for the job's deviceSpinnerLiveData field.
   */
  private final Provider<MainDeviceLiveData> deviceSpinnerLiveDataProvider;

  /**
   * Reached only through create; a null provider is accepted here and fails only when
   * injectMembers asks it for a value.
   */
  private TMD5ProtoReceiveSimpleCodeJob_MembersInjector(
      Provider<LastReceivedKey> lastReceivedKeyProvider,
      Provider<KeyDiffFacade> keyDiffFacadeProvider, Provider<ILogger> loggerProvider,
      Provider<MainDeviceLiveData> deviceSpinnerLiveDataProvider) {
    this.lastReceivedKeyProvider = lastReceivedKeyProvider;
    this.keyDiffFacadeProvider = keyDiffFacadeProvider;
    this.loggerProvider = loggerProvider;
    this.deviceSpinnerLiveDataProvider = deviceSpinnerLiveDataProvider;
  }

  public static MembersInjector<TMD5ProtoReceiveSimpleCodeJob> create(
      Provider<LastReceivedKey> lastReceivedKeyProvider,
      Provider<KeyDiffFacade> keyDiffFacadeProvider, Provider<ILogger> loggerProvider,
      Provider<MainDeviceLiveData> deviceSpinnerLiveDataProvider) {
    return new TMD5ProtoReceiveSimpleCodeJob_MembersInjector(lastReceivedKeyProvider,
        keyDiffFacadeProvider, loggerProvider, deviceSpinnerLiveDataProvider);
  }

  @Override
  public void injectMembers(TMD5ProtoReceiveSimpleCodeJob instance) {
    // Order: lastReceivedKey, keyDiffFacade, l, deviceSpinnerLiveData. If the logger provider
    // throws, the key state and facade are set but deviceSpinnerLiveData keeps its previous value.
    injectLastReceivedKey(instance, lastReceivedKeyProvider.get());
    injectKeyDiffFacade(instance, keyDiffFacadeProvider.get());
    injectL(instance, loggerProvider.get());
    injectDeviceSpinnerLiveData(instance, deviceSpinnerLiveDataProvider.get());
  }

  public static void injectLastReceivedKey(TMD5ProtoReceiveSimpleCodeJob instance,
      LastReceivedKey lastReceivedKey) {
    instance.lastReceivedKey = lastReceivedKey;
  }

  /**
   * Plain assignment; passing null leaves the job with no facade reference.
   */
  public static void injectKeyDiffFacade(TMD5ProtoReceiveSimpleCodeJob instance,
      KeyDiffFacade keyDiffFacade) {
    instance.keyDiffFacade = keyDiffFacade;
  }

  public static void injectL(TMD5ProtoReceiveSimpleCodeJob instance, ILogger logger) {
    instance.l = logger;
  }

  /**
   * Set last here, so it is the field most likely to be missing after a failed injection.
   */
  public static void injectDeviceSpinnerLiveData(TMD5ProtoReceiveSimpleCodeJob instance,
      MainDeviceLiveData deviceSpinnerLiveData) {
    instance.deviceSpinnerLiveData = deviceSpinnerLiveData;
  }
}
