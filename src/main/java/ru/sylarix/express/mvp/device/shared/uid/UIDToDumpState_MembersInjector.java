/*
 * Wires five dependencies into UIDToDumpState: a JobManager, a Context, a
 * CompatibleDeviceViewModel, a LastReceivedKey and a KeyDiffFacade. create stores the five
 * providers through the private constructor. injectMembers then calls get on each in exactly that
 * order and passes every result to its own static setter, which writes one field directly. No
 * field is read back or checked, so repeated calls to injectMembers overwrite all five fields with
 * whatever the providers return on that call.
 */
package ru.sylarix.express.mvp.device.shared.uid;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.kco.base.JobManager;
import ru.sylarix.express.hardware.state.LastReceivedKey;
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade;

public final class UIDToDumpState_MembersInjector implements MembersInjector<UIDToDumpState> {
  private final Provider<JobManager> jobManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private final Provider<LastReceivedKey> lastReceivedKeyProvider;

  private final Provider<KeyDiffFacade> keyDiffFacadeProvider;

  /**
   * Every provider is only stored here. None is resolved until injectMembers runs, so building the
   * injector does not call get on any dependency.
   */
  private UIDToDumpState_MembersInjector(Provider<JobManager> jobManagerProvider,
      Provider<Context> contextProvider, Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<LastReceivedKey> lastReceivedKeyProvider,
      Provider<KeyDiffFacade> keyDiffFacadeProvider) {
    this.jobManagerProvider = jobManagerProvider;
    this.contextProvider = contextProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
    this.lastReceivedKeyProvider = lastReceivedKeyProvider;
    this.keyDiffFacadeProvider = keyDiffFacadeProvider;
  }

  @Override
  public void injectMembers(UIDToDumpState instance) {
    // The five get calls run one after another. If, say, the third one (device view model) throws,
    // jobManager and context are already set while the last three fields keep their previous
    // values.
    injectJobManager(instance, jobManagerProvider.get());
    injectContext(instance, contextProvider.get());
    injectDeviceViewModel(instance, deviceViewModelProvider.get());
    injectLastReceivedKey(instance, lastReceivedKeyProvider.get());
    injectKeyDiffFacade(instance, keyDiffFacadeProvider.get());
  }

  public static MembersInjector<UIDToDumpState> create(Provider<JobManager> jobManagerProvider,
      Provider<Context> contextProvider, Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<LastReceivedKey> lastReceivedKeyProvider,
      Provider<KeyDiffFacade> keyDiffFacadeProvider) {
    return new UIDToDumpState_MembersInjector(jobManagerProvider, contextProvider, deviceViewModelProvider, lastReceivedKeyProvider, keyDiffFacadeProvider);
  }

  public static void injectJobManager(UIDToDumpState instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void injectContext(UIDToDumpState instance, Context context) {
    instance.context = context;
  }

  public static void injectDeviceViewModel(UIDToDumpState instance,
      CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }

  public static void injectLastReceivedKey(UIDToDumpState instance,
      LastReceivedKey lastReceivedKey) {
    // Assigns the reference to the LastReceivedKey object itself; no key data is copied or
    // inspected here.
    instance.lastReceivedKey = lastReceivedKey;
  }

  public static void injectKeyDiffFacade(UIDToDumpState instance,
      KeyDiffFacade keyDiffFacade) {
    instance.keyDiffFacade = keyDiffFacade;
  }
}
