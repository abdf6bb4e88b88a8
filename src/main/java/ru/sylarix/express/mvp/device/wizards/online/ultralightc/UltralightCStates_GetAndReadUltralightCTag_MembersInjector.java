/*
 * Gives UltralightCStates.GetAndReadUltralightCTag its context, job manager and device view model.
 * create wraps three Dagger providers in an injector, and injectMembers reads all three providers
 * into the fields of an instance built elsewhere. The static inject methods cover the case where
 * one value is already at hand and a single field needs setting.
 */
package ru.sylarix.express.mvp.device.wizards.online.ultralightc;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.kco.base.JobManager;

public final class UltralightCStates_GetAndReadUltralightCTag_MembersInjector implements MembersInjector<UltralightCStates.GetAndReadUltralightCTag> {
  private final Provider<Context> contextDepProvider;

  private final Provider<JobManager> jobManagerProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  /**
   * Private constructor, so only create makes instances. A null provider is not noticed until its
   * get is called.
   */
  private UltralightCStates_GetAndReadUltralightCTag_MembersInjector(Provider<Context> contextDepProvider, Provider<JobManager> jobManagerProvider, Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
    this.contextDepProvider = contextDepProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
  }

  @Override
  public void injectMembers(UltralightCStates.GetAndReadUltralightCTag instance) {
    // Values come from get on each injection, so sharing between injected objects follows the
    // providers' bindings. The fields are overwritten even if a static setter filled them first.
    instance.contextDep = contextDepProvider.get();
    instance.jobManager = jobManagerProvider.get();
    instance.deviceViewModel = deviceViewModelProvider.get();
  }

  public static MembersInjector<UltralightCStates.GetAndReadUltralightCTag> create(Provider<Context> contextDepProvider, Provider<JobManager> jobManagerProvider, Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {  
      return new UltralightCStates_GetAndReadUltralightCTag_MembersInjector(contextDepProvider, jobManagerProvider, deviceViewModelProvider);
  }

  /**
   * Stores the argument as it is, bypassing the provider entirely.
   */
  public static void injectContextDep(UltralightCStates.GetAndReadUltralightCTag instance, Context contextDep) {
    instance.contextDep = contextDep;
  }

  public static void injectJobManager(UltralightCStates.GetAndReadUltralightCTag instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void injectDeviceViewModel(UltralightCStates.GetAndReadUltralightCTag instance, CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }
}
