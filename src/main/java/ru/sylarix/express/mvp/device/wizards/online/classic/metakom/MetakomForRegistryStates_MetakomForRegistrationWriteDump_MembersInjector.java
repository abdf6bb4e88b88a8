/*
 * Sets the context, job manager and device view model on an existing
 * MetakomForRegistryStates.MetakomForRegistrationWriteDump, following Dagger's MembersInjector
 * contract. create captures three providers, and each is queried once per injectMembers call.
 * Every result goes through its own static injector, which can also be called alone to set one
 * field.
 */
package ru.sylarix.express.mvp.device.wizards.online.classic.metakom;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.kco.base.JobManager;

public final class MetakomForRegistryStates_MetakomForRegistrationWriteDump_MembersInjector
    implements MembersInjector<MetakomForRegistryStates.MetakomForRegistrationWriteDump> {
  /**
   * Final and assigned only in the constructor, so an injector always serves values from the same
   * three providers.
   */
  private final Provider<Context> contextDepProvider;

  private final Provider<JobManager> jobManagerProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private MetakomForRegistryStates_MetakomForRegistrationWriteDump_MembersInjector(
      Provider<Context> contextDepProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
    this.contextDepProvider = contextDepProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
  }

  /**
   * Returns the injector typed as the MembersInjector interface; the providers pass through
   * unchanged.
   */
  public static MembersInjector<MetakomForRegistryStates.MetakomForRegistrationWriteDump> create(
      Provider<Context> contextDepProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
    return new MetakomForRegistryStates_MetakomForRegistrationWriteDump_MembersInjector(
        contextDepProvider, jobManagerProvider, deviceViewModelProvider);
  }

  /**
   * If the job manager provider throws, the context is already assigned, while the job manager and
   * view model fields keep their previous values.
   */
  @Override
  public void injectMembers(MetakomForRegistryStates.MetakomForRegistrationWriteDump instance) {
    injectContextDep(instance, contextDepProvider.get());
    injectJobManager(instance, jobManagerProvider.get());
    injectDeviceViewModel(instance, deviceViewModelProvider.get());
  }

  public static void injectContextDep(
      MetakomForRegistryStates.MetakomForRegistrationWriteDump instance, Context contextDep) {
    instance.contextDep = contextDep;
  }

  public static void injectJobManager(
      MetakomForRegistryStates.MetakomForRegistrationWriteDump instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  /**
   * The field is written directly, so it must be reachable from this package; the value is not
   * checked.
   */
  public static void injectDeviceViewModel(
      MetakomForRegistryStates.MetakomForRegistrationWriteDump instance,
      CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }
}
