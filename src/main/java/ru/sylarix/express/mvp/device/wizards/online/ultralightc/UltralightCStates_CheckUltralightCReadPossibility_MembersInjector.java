/*
 * Supplies UltralightCStates.CheckUltralightCReadPossibility with its context, job manager and
 * device view model. The injector holds one Dagger provider per field and, when injectMembers is
 * called on an existing instance, asks each provider for a value and stores it. Callers that
 * already hold a value can use the matching static inject method instead, which assigns just that
 * field.
 */
package ru.sylarix.express.mvp.device.wizards.online.ultralightc;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.kco.base.JobManager;

public final class UltralightCStates_CheckUltralightCReadPossibility_MembersInjector implements MembersInjector<UltralightCStates.CheckUltralightCReadPossibility> {
  private final Provider<Context> contextDepProvider;

  private final Provider<JobManager> jobManagerProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  /**
   * Private, so create is the only entry point. The three providers are stored without null
   * checks.
   */
  private UltralightCStates_CheckUltralightCReadPossibility_MembersInjector(Provider<Context> contextDepProvider, Provider<JobManager> jobManagerProvider, Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
    this.contextDepProvider = contextDepProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
  }

  @Override
  public void injectMembers(UltralightCStates.CheckUltralightCReadPossibility instance) {
    // Each field takes whatever the provider returns at this moment, with no null check. Repeating
    // the call fetches values again and overwrites the earlier ones.
    instance.contextDep = contextDepProvider.get();
    instance.jobManager = jobManagerProvider.get();
    instance.deviceViewModel = deviceViewModelProvider.get();
  }

  public static MembersInjector<UltralightCStates.CheckUltralightCReadPossibility> create(Provider<Context> contextDepProvider, Provider<JobManager> jobManagerProvider, Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {  
      return new UltralightCStates_CheckUltralightCReadPossibility_MembersInjector(contextDepProvider, jobManagerProvider, deviceViewModelProvider);
  }

  /**
   * Direct assignment that never consults a provider. It can be called before or after
   * injectMembers, and the last write wins.
   */
  public static void injectContextDep(UltralightCStates.CheckUltralightCReadPossibility instance, Context contextDep) {
    instance.contextDep = contextDep;
  }

  public static void injectJobManager(UltralightCStates.CheckUltralightCReadPossibility instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void injectDeviceViewModel(UltralightCStates.CheckUltralightCReadPossibility instance, CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }
}
