/*
 * Populates three fields of the nested CreateULPwdStates.CheckDevice: contextDep, deviceViewModel
 * and jobManager. It holds a Provider for each, and on every injectMembers call it gets a value
 * from each provider in turn and assigns it through a static setter. The static setters can also
 * be called on their own to set one field, for example when preparing a CheckDevice by hand.
 */
package ru.sylarix.express.mvp.device.online.calculation.state;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.kco.base.JobManager;

public final class CreateULPwdStates_CheckDevice_MembersInjector implements MembersInjector<CreateULPwdStates.CheckDevice> {
  private final Provider<Context> contextDepProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private final Provider<JobManager> jobManagerProvider;

  public CreateULPwdStates_CheckDevice_MembersInjector(Provider<Context> contextDepProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<JobManager> jobManagerProvider) {
    this.contextDepProvider = contextDepProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
    this.jobManagerProvider = jobManagerProvider;
  }

  public static MembersInjector<CreateULPwdStates.CheckDevice> create(
      Provider<Context> contextDepProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<JobManager> jobManagerProvider) {
    return new CreateULPwdStates_CheckDevice_MembersInjector(contextDepProvider, deviceViewModelProvider, jobManagerProvider);
  }

  @Override
  public void injectMembers(CreateULPwdStates.CheckDevice instance) {
    // Context first, then the view model, then the job manager. A provider that throws stops the
    // later fields from being set.
    injectContextDep(instance, contextDepProvider.get());
    injectDeviceViewModel(instance, deviceViewModelProvider.get());
    injectJobManager(instance, jobManagerProvider.get());
  }

  /**
   * The field is named contextDep, not context, and this setter writes exactly that field.
   */
  public static void injectContextDep(CreateULPwdStates.CheckDevice instance, Context contextDep) {
    instance.contextDep = contextDep;
  }

  public static void injectDeviceViewModel(
      CreateULPwdStates.CheckDevice instance, CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }

  /**
   * Stores the JobManager as given, with no null check.
   */
  public static void injectJobManager(CreateULPwdStates.CheckDevice instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }
}
