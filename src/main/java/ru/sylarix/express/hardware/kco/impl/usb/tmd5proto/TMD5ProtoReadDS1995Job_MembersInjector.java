/*
 * Injects four collaborators into a TMD5ProtoReadDS1995Job: last-received-key state, the main
 * device live data, a logger and the key diff facade. create keeps one provider for each, and
 * injectMembers reads every provider and passes the values to the static setters. The setters can
 * also be called alone, for example to swap in a single collaborator.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5proto;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.state.LastReceivedKey;
import ru.sylarix.express.mvp.device.main.MainDeviceLiveData;
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade;
import ru.sylarix.express.utils.log.ILogger;

public final class TMD5ProtoReadDS1995Job_MembersInjector implements MembersInjector<TMD5ProtoReadDS1995Job> {
  private final Provider<LastReceivedKey> lastReceivedKeyProvider;

  /**
   * Supplies MainDeviceLiveData, which the setter stores in the job's deviceSpinnerLiveData field.
   */
  private final Provider<MainDeviceLiveData> deviceSpinnerLiveDataProvider;

  private final Provider<ILogger> loggerProvider;

  private final Provider<KeyDiffFacade> keyDiffFacadeProvider;

  /**
   * Only create calls this; providers are kept unchecked, so a null one surfaces later as a
   * NullPointerException in injectMembers.
   */
  private TMD5ProtoReadDS1995Job_MembersInjector(
      Provider<LastReceivedKey> lastReceivedKeyProvider,
      Provider<MainDeviceLiveData> deviceSpinnerLiveDataProvider,
      Provider<ILogger> loggerProvider, Provider<KeyDiffFacade> keyDiffFacadeProvider) {
    this.lastReceivedKeyProvider = lastReceivedKeyProvider;
    this.deviceSpinnerLiveDataProvider = deviceSpinnerLiveDataProvider;
    this.loggerProvider = loggerProvider;
    this.keyDiffFacadeProvider = keyDiffFacadeProvider;
  }

  public static MembersInjector<TMD5ProtoReadDS1995Job> create(
      Provider<LastReceivedKey> lastReceivedKeyProvider,
      Provider<MainDeviceLiveData> deviceSpinnerLiveDataProvider,
      Provider<ILogger> loggerProvider, Provider<KeyDiffFacade> keyDiffFacadeProvider) {
    return new TMD5ProtoReadDS1995Job_MembersInjector(lastReceivedKeyProvider,
        deviceSpinnerLiveDataProvider, loggerProvider, keyDiffFacadeProvider);
  }

  @Override
  public void injectMembers(TMD5ProtoReadDS1995Job instance) {
    // Assignment order is lastReceivedKey, deviceSpinnerLiveData, l, keyDiffFacade. If the logger
    // provider throws, the first two fields are already replaced and keyDiffFacade is not.
    injectLastReceivedKey(instance, lastReceivedKeyProvider.get());
    injectDeviceSpinnerLiveData(instance, deviceSpinnerLiveDataProvider.get());
    injectL(instance, loggerProvider.get());
    injectKeyDiffFacade(instance, keyDiffFacadeProvider.get());
  }

  /**
   * Plain field write with no null check; calling it again replaces the stored reference.
   */
  public static void injectLastReceivedKey(TMD5ProtoReadDS1995Job instance,
      LastReceivedKey lastReceivedKey) {
    instance.lastReceivedKey = lastReceivedKey;
  }

  public static void injectDeviceSpinnerLiveData(TMD5ProtoReadDS1995Job instance,
      MainDeviceLiveData deviceSpinnerLiveData) {
    instance.deviceSpinnerLiveData = deviceSpinnerLiveData;
  }

  public static void injectL(TMD5ProtoReadDS1995Job instance, ILogger logger) {
    instance.l = logger;
  }

  /**
   * Last of the four steps, so keyDiffFacade is the only field still unset after a failure in any
   * earlier provider.
   */
  public static void injectKeyDiffFacade(TMD5ProtoReadDS1995Job instance,
      KeyDiffFacade keyDiffFacade) {
    instance.keyDiffFacade = keyDiffFacade;
  }
}
