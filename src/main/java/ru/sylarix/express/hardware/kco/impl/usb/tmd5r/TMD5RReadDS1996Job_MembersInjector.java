/*
 * Fills the four dependency fields of a TMD5RReadDS1996Job: last received key, device live data,
 * logger and key diff facade. injectMembers pulls one value from each stored Provider and passes
 * it to the matching static setter, which assigns the field directly. Values are fetched anew on
 * every call, and each setter can also be used alone to set one field.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5r;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.express.hardware.state.LastReceivedKey;
import ru.sylarix.express.mvp.device.main.MainDeviceLiveData;
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade;
import ru.sylarix.express.utils.log.ILogger;

public final class TMD5RReadDS1996Job_MembersInjector implements MembersInjector<TMD5RReadDS1996Job> {
  /**
   * Providers are held unresolved until injectMembers needs them, so building this injector has no
   * side effects on the dependencies.
   */
  private final Provider<LastReceivedKey> lastReceivedKeyProvider;

  private final Provider<MainDeviceLiveData> deviceSpinnerLiveDataProvider;

  private final Provider<ILogger> lProvider;

  private final Provider<KeyDiffFacade> keyDiffFacadeProvider;

  public TMD5RReadDS1996Job_MembersInjector(Provider<LastReceivedKey> lastReceivedKeyProvider,
      Provider<MainDeviceLiveData> deviceSpinnerLiveDataProvider, Provider<ILogger> lProvider,
      Provider<KeyDiffFacade> keyDiffFacadeProvider) {
    this.lastReceivedKeyProvider = lastReceivedKeyProvider;
    this.deviceSpinnerLiveDataProvider = deviceSpinnerLiveDataProvider;
    this.lProvider = lProvider;
    this.keyDiffFacadeProvider = keyDiffFacadeProvider;
  }

  public static MembersInjector<TMD5RReadDS1996Job> create(
      Provider<LastReceivedKey> lastReceivedKeyProvider,
      Provider<MainDeviceLiveData> deviceSpinnerLiveDataProvider, Provider<ILogger> lProvider,
      Provider<KeyDiffFacade> keyDiffFacadeProvider) {
    // Arguments are forwarded unchanged, so callers must keep the order: last key, device live
    // data, logger, diff facade.
    return new TMD5RReadDS1996Job_MembersInjector(lastReceivedKeyProvider, deviceSpinnerLiveDataProvider, lProvider, keyDiffFacadeProvider);
  }

  @Override
  public void injectMembers(TMD5RReadDS1996Job instance) {
    // Fields are filled top to bottom. An exception from any provider stops the sequence, leaving
    // the earlier fields set and the later ones untouched.
    injectLastReceivedKey(instance, lastReceivedKeyProvider.get());
    injectDeviceSpinnerLiveData(instance, deviceSpinnerLiveDataProvider.get());
    injectL(instance, lProvider.get());
    injectKeyDiffFacade(instance, keyDiffFacadeProvider.get());
  }

  public static void injectLastReceivedKey(TMD5RReadDS1996Job instance,
      LastReceivedKey lastReceivedKey) {
    instance.lastReceivedKey = lastReceivedKey;
  }

  public static void injectDeviceSpinnerLiveData(TMD5RReadDS1996Job instance,
      MainDeviceLiveData deviceSpinnerLiveData) {
    instance.deviceSpinnerLiveData = deviceSpinnerLiveData;
  }

  public static void injectL(TMD5RReadDS1996Job instance, ILogger l) {
    // No null check: whatever the provider returned, including null, ends up in the field.
    instance.l = l;
  }

  public static void injectKeyDiffFacade(TMD5RReadDS1996Job instance,
      KeyDiffFacade keyDiffFacade) {
    instance.keyDiffFacade = keyDiffFacade;
  }
}
