/*
 * Wires four collaborators into a DUHFReadUHFJob. The injector keeps one provider per collaborator
 * from create, and injectMembers fetches a value from each on every call, storing it through a
 * static setter that writes the job's field directly. The notificator is a String-typed
 * IUserNotificator chosen by name rather than by type alone.
 */
package ru.sylarix.express.hardware.kco.impl.hybrid.duhf;

import dagger.MembersInjector;
import dagger.internal.Provider;

import javax.inject.Named;

import ru.sylarix.express.hardware.kco.impl.ui.IUserNotificator;
import ru.sylarix.express.hardware.state.LastReceivedKey;
import ru.sylarix.express.mvp.device.main.MainDeviceLiveData;
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade;

public final class DUHFReadUHFJob_MembersInjector implements MembersInjector<DUHFReadUHFJob> {
  private final Provider<LastReceivedKey> lastReceivedKeyProvider;

  private final Provider<MainDeviceLiveData> deviceSpinnerLiveDataProvider;

  private final Provider<KeyDiffFacade> keyDiffFacadeProvider;

  /**
   * Must be the provider for the binding qualified as Notificator, since the type
   * IUserNotificator<String> on its own may match more than one binding.
   */
  private final Provider<IUserNotificator<String>> notificatorProvider;

  private DUHFReadUHFJob_MembersInjector(
      Provider<LastReceivedKey> lastReceivedKeyProvider,
      Provider<MainDeviceLiveData> deviceSpinnerLiveDataProvider,
      Provider<KeyDiffFacade> keyDiffFacadeProvider,
      Provider<IUserNotificator<String>> notificatorProvider) {
    this.lastReceivedKeyProvider = lastReceivedKeyProvider;
    this.deviceSpinnerLiveDataProvider = deviceSpinnerLiveDataProvider;
    this.keyDiffFacadeProvider = keyDiffFacadeProvider;
    this.notificatorProvider = notificatorProvider;
  }

  @Override
  public void injectMembers(DUHFReadUHFJob instance) {
    // A fresh get() runs for every job injected, so whether jobs share these objects depends on
    // how each binding is scoped.
    injectLastReceivedKey(instance, lastReceivedKeyProvider.get());
    injectDeviceSpinnerLiveData(instance, deviceSpinnerLiveDataProvider.get());
    injectKeyDiffFacade(instance, keyDiffFacadeProvider.get());
    injectNotificator(instance, notificatorProvider.get());
  }

  public static MembersInjector<DUHFReadUHFJob> create(
      Provider<LastReceivedKey> lastReceivedKeyProvider,
      Provider<MainDeviceLiveData> deviceSpinnerLiveDataProvider,
      Provider<KeyDiffFacade> keyDiffFacadeProvider,
      Provider<IUserNotificator<String>> notificatorProvider) {
    return new DUHFReadUHFJob_MembersInjector(lastReceivedKeyProvider, deviceSpinnerLiveDataProvider, keyDiffFacadeProvider, notificatorProvider);
  }

  public static void injectLastReceivedKey(DUHFReadUHFJob instance,
      LastReceivedKey lastReceivedKey) {
    instance.lastReceivedKey = lastReceivedKey;
  }

  public static void injectDeviceSpinnerLiveData(DUHFReadUHFJob instance,
      MainDeviceLiveData deviceSpinnerLiveData) {
    instance.deviceSpinnerLiveData = deviceSpinnerLiveData;
  }

  public static void injectKeyDiffFacade(DUHFReadUHFJob instance, KeyDiffFacade keyDiffFacade) {
    instance.keyDiffFacade = keyDiffFacade;
  }

  /**
   * The qualifier marks which IUserNotificator<String> binding this setter expects, matching the
   * Notificator-named provider passed to create.
   */
  @Named("Notificator")
  public static void injectNotificator(DUHFReadUHFJob instance,
      IUserNotificator<String> notificator) {
    // Stored without a null check, so a null from the provider reaches the job as null.
    instance.notificator = notificator;
  }
}
