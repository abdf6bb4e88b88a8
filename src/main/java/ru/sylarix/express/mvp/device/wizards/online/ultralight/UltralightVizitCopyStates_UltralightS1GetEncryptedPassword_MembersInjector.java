/*
 * Injects context, job manager and device view model into
 * UltralightVizitCopyStates.UltralightS1GetEncryptedPassword. create builds the injector around
 * three Dagger providers. injectMembers then copies one value from each provider into the matching
 * field of an existing instance. The three static methods let a caller set a single field with a
 * value it supplies.
 */
package ru.sylarix.express.mvp.device.wizards.online.ultralight;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.kco.base.JobManager;

public final class UltralightVizitCopyStates_UltralightS1GetEncryptedPassword_MembersInjector implements MembersInjector<UltralightVizitCopyStates.UltralightS1GetEncryptedPassword> {
  private final Provider<Context> contextDepProvider;

  private final Provider<JobManager> jobManagerProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  /**
   * Reachable only through create. The providers are kept as given and are not called until
   * injectMembers runs.
   */
  private UltralightVizitCopyStates_UltralightS1GetEncryptedPassword_MembersInjector(Provider<Context> contextDepProvider, Provider<JobManager> jobManagerProvider, Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
    this.contextDepProvider = contextDepProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
  }

  @Override
  public void injectMembers(UltralightVizitCopyStates.UltralightS1GetEncryptedPassword instance) {
    // None of these three assignments reads another field, so their order carries no dependency
    // here. Because get runs on every injection, calling this twice on one instance replaces all
    // three fields.
    instance.contextDep = contextDepProvider.get();
    instance.jobManager = jobManagerProvider.get();
    instance.deviceViewModel = deviceViewModelProvider.get();
  }

  public static MembersInjector<UltralightVizitCopyStates.UltralightS1GetEncryptedPassword> create(Provider<Context> contextDepProvider, Provider<JobManager> jobManagerProvider, Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {  
      return new UltralightVizitCopyStates_UltralightS1GetEncryptedPassword_MembersInjector(contextDepProvider, jobManagerProvider, deviceViewModelProvider);
  }

  /**
   * Writes the supplied value without consulting any provider. A later injectMembers call replaces
   * it.
   */
  public static void injectContextDep(UltralightVizitCopyStates.UltralightS1GetEncryptedPassword instance, Context contextDep) {
    instance.contextDep = contextDep;
  }

  public static void injectJobManager(UltralightVizitCopyStates.UltralightS1GetEncryptedPassword instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void injectDeviceViewModel(UltralightVizitCopyStates.UltralightS1GetEncryptedPassword instance, CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }
}
