/*
 * Supplies a MasterTagCreateUserKeyStates.WriteDump object with a Context, a JobManager and a
 * CompatibleDeviceViewModel, taken from three providers held since create. injectMembers fills all
 * three fields in one pass. Each static inject method fills one field from a value the caller
 * passes.
 */
package ru.sylarix.express.mvp.device.wizards.online.classic.mastertag;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.kco.base.JobManager;

public final class MasterTagCreateUserKeyStates_WriteDump_MembersInjector implements MembersInjector<MasterTagCreateUserKeyStates.WriteDump> {
  private final Provider<Context> contextDepProvider;

  private final Provider<JobManager> jobManagerProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  /**
   * Private, so instances come only from create. The providers arrive in the order context, job
   * manager, device view model.
   */
  private MasterTagCreateUserKeyStates_WriteDump_MembersInjector(
      Provider<Context> contextDepProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
    this.contextDepProvider = contextDepProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
  }

  /**
   * Fetches contextDep, then jobManager, then deviceViewModel, so an exception from a later
   * provider leaves the earlier fields assigned. A fresh get is made on every call, so repeated
   * injection may swap in new objects, depending on the bindings.
   */
  @Override
  public void injectMembers(MasterTagCreateUserKeyStates.WriteDump instance) {
    instance.contextDep = contextDepProvider.get();
    instance.jobManager = jobManagerProvider.get();
    instance.deviceViewModel = deviceViewModelProvider.get();
  }

  public static MembersInjector<MasterTagCreateUserKeyStates.WriteDump> create(
      Provider<Context> contextDepProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
    return new MasterTagCreateUserKeyStates_WriteDump_MembersInjector(contextDepProvider, jobManagerProvider, deviceViewModelProvider);
  }

  public static void injectContextDep(MasterTagCreateUserKeyStates.WriteDump instance,
      Context contextDep) {
    instance.contextDep = contextDep;
  }

  public static void injectJobManager(MasterTagCreateUserKeyStates.WriteDump instance,
      JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  /**
   * Sets deviceViewModel alone and leaves the other two fields as they are.
   */
  public static void injectDeviceViewModel(MasterTagCreateUserKeyStates.WriteDump instance,
      CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }
}
