/*
 * Fills the four dependency fields of a TMD5RReceiveSimpleCodeJob. injectMembers fetches a value
 * from each stored Provider and writes it through a static setter, in this order: last received
 * key, key diff facade, logger, device live data. Each call resolves the providers again, and the
 * setters can also be used individually to set one field.
 */
package ru.sylarix.express.hardware.kco.impl.usb.tmd5r;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.express.hardware.state.LastReceivedKey;
import ru.sylarix.express.mvp.device.main.MainDeviceLiveData;
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade;
import ru.sylarix.express.utils.log.ILogger;

public final class TMD5RReceiveSimpleCodeJob_MembersInjector implements MembersInjector<TMD5RReceiveSimpleCodeJob> {
  private final Provider<LastReceivedKey> lastReceivedKeyProvider;

  private final Provider<KeyDiffFacade> keyDiffFacadeProvider;

  private final Provider<ILogger> lProvider;

  private final Provider<MainDeviceLiveData> deviceSpinnerLiveDataProvider;

  /**
   * The parameter order here is last key, diff facade, logger, device live data, and create must
   * pass them the same way.
   */
  public TMD5RReceiveSimpleCodeJob_MembersInjector(
      Provider<LastReceivedKey> lastReceivedKeyProvider,
      Provider<KeyDiffFacade> keyDiffFacadeProvider, Provider<ILogger> lProvider,
      Provider<MainDeviceLiveData> deviceSpinnerLiveDataProvider) {
    this.lastReceivedKeyProvider = lastReceivedKeyProvider;
    this.keyDiffFacadeProvider = keyDiffFacadeProvider;
    this.lProvider = lProvider;
    this.deviceSpinnerLiveDataProvider = deviceSpinnerLiveDataProvider;
  }

  public static MembersInjector<TMD5RReceiveSimpleCodeJob> create(
      Provider<LastReceivedKey> lastReceivedKeyProvider,
      Provider<KeyDiffFacade> keyDiffFacadeProvider, Provider<ILogger> lProvider,
      Provider<MainDeviceLiveData> deviceSpinnerLiveDataProvider) {
    return new TMD5RReceiveSimpleCodeJob_MembersInjector(lastReceivedKeyProvider, keyDiffFacadeProvider, lProvider, deviceSpinnerLiveDataProvider);
  }

  @Override
  public void injectMembers(TMD5RReceiveSimpleCodeJob instance) {
    // If a provider throws, the fields already written stay set; for example, a failing logger
    // provider leaves the key and the diff facade set but the device live data unset.
    injectLastReceivedKey(instance, lastReceivedKeyProvider.get());
    injectKeyDiffFacade(instance, keyDiffFacadeProvider.get());
    injectL(instance, lProvider.get());
    injectDeviceSpinnerLiveData(instance, deviceSpinnerLiveDataProvider.get());
  }

  public static void injectLastReceivedKey(TMD5RReceiveSimpleCodeJob instance,
      LastReceivedKey lastReceivedKey) {
    instance.lastReceivedKey = lastReceivedKey;
  }

  public static void injectKeyDiffFacade(TMD5RReceiveSimpleCodeJob instance,
      KeyDiffFacade keyDiffFacade) {
    instance.keyDiffFacade = keyDiffFacade;
  }

  public static void injectL(TMD5RReceiveSimpleCodeJob instance, ILogger l) {
    instance.l = l;
  }

  public static void injectDeviceSpinnerLiveData(TMD5RReceiveSimpleCodeJob instance,
      MainDeviceLiveData deviceSpinnerLiveData) {
    // No null check: a null from the provider is assigned as is.
    instance.deviceSpinnerLiveData = deviceSpinnerLiveData;
  }
}
