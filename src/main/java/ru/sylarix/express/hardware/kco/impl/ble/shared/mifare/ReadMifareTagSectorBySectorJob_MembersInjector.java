/*
 * Fills the four dependency fields of a ReadMifareTagSectorBySectorJob that already exists.
 * injectMembers asks each stored Provider for a value and hands it to a static setter, which
 * writes it straight into the job's field. The providers are captured once by the constructor, but
 * values are fetched again on every injectMembers call, so one injector can fill many jobs. The
 * static setters can also be called on their own to set a single field.
 */
package ru.sylarix.express.hardware.kco.impl.ble.shared.mifare;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.express.hardware.state.LastReceivedKey;
import ru.sylarix.express.mvp.device.main.MainDeviceLiveData;
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade;
import ru.sylarix.express.utils.log.ILogger;

public final class ReadMifareTagSectorBySectorJob_MembersInjector implements MembersInjector<ReadMifareTagSectorBySectorJob> {
  /**
   * Each provider is final and set only by the constructor. Provider.get() is not called until
   * injectMembers runs, so building the injector creates no dependency.
   */
  private final Provider<ILogger> lProvider;

  private final Provider<LastReceivedKey> lastReceivedKeyProvider;

  private final Provider<MainDeviceLiveData> deviceSpinnerLiveDataProvider;

  private final Provider<KeyDiffFacade> keyDiffFacadeProvider;

  public ReadMifareTagSectorBySectorJob_MembersInjector(Provider<ILogger> lProvider,
      Provider<LastReceivedKey> lastReceivedKeyProvider,
      Provider<MainDeviceLiveData> deviceSpinnerLiveDataProvider,
      Provider<KeyDiffFacade> keyDiffFacadeProvider) {
    this.lProvider = lProvider;
    this.lastReceivedKeyProvider = lastReceivedKeyProvider;
    this.deviceSpinnerLiveDataProvider = deviceSpinnerLiveDataProvider;
    this.keyDiffFacadeProvider = keyDiffFacadeProvider;
  }

  public static MembersInjector<ReadMifareTagSectorBySectorJob> create(Provider<ILogger> lProvider,
      Provider<LastReceivedKey> lastReceivedKeyProvider,
      Provider<MainDeviceLiveData> deviceSpinnerLiveDataProvider,
      Provider<KeyDiffFacade> keyDiffFacadeProvider) {
    // Forwards to the constructor in the same argument order: logger, last key, device live data,
    // diff facade.
    return new ReadMifareTagSectorBySectorJob_MembersInjector(lProvider, lastReceivedKeyProvider, deviceSpinnerLiveDataProvider, keyDiffFacadeProvider);
  }

  @Override
  public void injectMembers(ReadMifareTagSectorBySectorJob instance) {
    // Fields are written in this order, from logger to diff facade. If one provider throws, the
    // fields before it are already set and the ones after it are left as they were.
    injectL(instance, lProvider.get());
    injectLastReceivedKey(instance, lastReceivedKeyProvider.get());
    injectDeviceSpinnerLiveData(instance, deviceSpinnerLiveDataProvider.get());
    injectKeyDiffFacade(instance, keyDiffFacadeProvider.get());
  }

  public static void injectL(ReadMifareTagSectorBySectorJob instance, ILogger l) {
    // Plain field write with no null check, so a null from the provider is stored as is. The
    // assignment only compiles because the job's field is not private and this class shares its
    // package.
    instance.l = l;
  }

  public static void injectLastReceivedKey(ReadMifareTagSectorBySectorJob instance,
      LastReceivedKey lastReceivedKey) {
    instance.lastReceivedKey = lastReceivedKey;
  }

  public static void injectDeviceSpinnerLiveData(ReadMifareTagSectorBySectorJob instance,
      MainDeviceLiveData deviceSpinnerLiveData) {
    instance.deviceSpinnerLiveData = deviceSpinnerLiveData;
  }

  public static void injectKeyDiffFacade(ReadMifareTagSectorBySectorJob instance,
      KeyDiffFacade keyDiffFacade) {
    instance.keyDiffFacade = keyDiffFacade;
  }
}
