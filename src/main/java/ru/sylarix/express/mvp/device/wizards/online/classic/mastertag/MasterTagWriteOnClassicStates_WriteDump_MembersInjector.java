/*
 * Supplies a MasterTagWriteOnClassicStates.WriteDump instance with its context, job manager and
 * device view model under Dagger's MembersInjector contract. The three providers captured by
 * create are asked for a value on every injectMembers call. Each value is assigned by a static
 * helper that callers may also use directly.
 */
package ru.sylarix.express.mvp.device.wizards.online.classic.mastertag;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.kco.base.JobManager;

public final class MasterTagWriteOnClassicStates_WriteDump_MembersInjector
    implements MembersInjector<MasterTagWriteOnClassicStates.WriteDump> {
  private final Provider<Context> contextDepProvider;

  private final Provider<JobManager> jobManagerProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private MasterTagWriteOnClassicStates_WriteDump_MembersInjector(
      Provider<Context> contextDepProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
    this.contextDepProvider = contextDepProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
  }

  public static MembersInjector<MasterTagWriteOnClassicStates.WriteDump> create(
      Provider<Context> contextDepProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
    return new MasterTagWriteOnClassicStates_WriteDump_MembersInjector(
        contextDepProvider, jobManagerProvider, deviceViewModelProvider);
  }

  /**
   * Using this injector on two instances calls each provider twice; whether both instances then
   * share one job manager or view model depends on how those providers are bound.
   */
  @Override
  public void injectMembers(MasterTagWriteOnClassicStates.WriteDump instance) {
    injectContextDep(instance, contextDepProvider.get());
    injectJobManager(instance, jobManagerProvider.get());
    injectDeviceViewModel(instance, deviceViewModelProvider.get());
  }

  public static void injectContextDep(MasterTagWriteOnClassicStates.WriteDump instance,
      Context contextDep) {
    instance.contextDep = contextDep;
  }

  /**
   * This is a plain field write with no check, so passing null clears the dependency.
   */
  public static void injectJobManager(MasterTagWriteOnClassicStates.WriteDump instance,
      JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void injectDeviceViewModel(MasterTagWriteOnClassicStates.WriteDump instance,
      CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }
}
