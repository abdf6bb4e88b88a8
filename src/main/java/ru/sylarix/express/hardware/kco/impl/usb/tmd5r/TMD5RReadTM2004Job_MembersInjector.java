/*
 * Fills the four dependency fields of a TMD5RReadTM2004Job: last received key, device live data,
 * logger and key diff facade. injectMembers resolves each stored Provider once per call and hands
 * the value to a static setter that assigns the job's field. Because the providers are resolved on
 * each call, one injector can fill any number of jobs, and each setter is usable on its own.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5r;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.express.hardware.state.LastReceivedKey;
import ru.sylarix.express.mvp.device.main.MainDeviceLiveData;
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade;
import ru.sylarix.express.utils.log.ILogger;

public final class TMD5RReadTM2004Job_MembersInjector implements MembersInjector<TMD5RReadTM2004Job> {
  /**
   * The four providers are final and fixed by the constructor; none of them is resolved before
   * injectMembers runs.
   */
  private final Provider<LastReceivedKey> lastReceivedKeyProvider;

  private final Provider<MainDeviceLiveData> deviceSpinnerLiveDataProvider;

  private final Provider<ILogger> lProvider;

  private final Provider<KeyDiffFacade> keyDiffFacadeProvider;

  public TMD5RReadTM2004Job_MembersInjector(Provider<LastReceivedKey> lastReceivedKeyProvider,
      Provider<MainDeviceLiveData> deviceSpinnerLiveDataProvider, Provider<ILogger> lProvider,
      Provider<KeyDiffFacade> keyDiffFacadeProvider) {
    this.lastReceivedKeyProvider = lastReceivedKeyProvider;
    this.deviceSpinnerLiveDataProvider = deviceSpinnerLiveDataProvider;
    this.lProvider = lProvider;
    this.keyDiffFacadeProvider = keyDiffFacadeProvider;
  }

  public static MembersInjector<TMD5RReadTM2004Job> create(
      Provider<LastReceivedKey> lastReceivedKeyProvider,
      Provider<MainDeviceLiveData> deviceSpinnerLiveDataProvider, Provider<ILogger> lProvider,
      Provider<KeyDiffFacade> keyDiffFacadeProvider) {
    // Plain forwarding to the constructor with the same parameter order.
    return new TMD5RReadTM2004Job_MembersInjector(lastReceivedKeyProvider, deviceSpinnerLiveDataProvider, lProvider, keyDiffFacadeProvider);
  }

  @Override
  public void injectMembers(TMD5RReadTM2004Job instance) {
    // The order of writes matters only on failure: if a provider throws partway, the fields set
    // before it keep their new values and the rest stay as they were.
    injectLastReceivedKey(instance, lastReceivedKeyProvider.get());
    injectDeviceSpinnerLiveData(instance, deviceSpinnerLiveDataProvider.get());
    injectL(instance, lProvider.get());
    injectKeyDiffFacade(instance, keyDiffFacadeProvider.get());
  }

  public static void injectLastReceivedKey(TMD5RReadTM2004Job instance,
      LastReceivedKey lastReceivedKey) {
    instance.lastReceivedKey = lastReceivedKey;
  }

  public static void injectDeviceSpinnerLiveData(TMD5RReadTM2004Job instance,
      MainDeviceLiveData deviceSpinnerLiveData) {
    instance.deviceSpinnerLiveData = deviceSpinnerLiveData;
  }

  public static void injectL(TMD5RReadTM2004Job instance, ILogger l) {
    instance.l = l;
  }

  public static void injectKeyDiffFacade(TMD5RReadTM2004Job instance,
      KeyDiffFacade keyDiffFacade) {
    // Field written directly without validation, so a null facade would be stored.
    instance.keyDiffFacade = keyDiffFacade;
  }
}
