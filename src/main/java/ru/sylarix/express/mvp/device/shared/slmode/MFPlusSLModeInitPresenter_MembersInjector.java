/*
 * Gives MFPlusSLModeInitPresenter its JobManager and CompatibleDeviceViewModel. create is the
 * single entry point because the constructor is private. injectMembers calls get on each provider
 * once and forwards the results to injectJobManager and then injectDeviceViewModel, which assign
 * the fields.
 */
package ru.sylarix.express.mvp.device.shared.slmode;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.kco.base.JobManager;

public final class MFPlusSLModeInitPresenter_MembersInjector implements MembersInjector<MFPlusSLModeInitPresenter> {
  private final Provider<JobManager> jobManagerProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private MFPlusSLModeInitPresenter_MembersInjector(Provider<JobManager> jobManagerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
    this.jobManagerProvider = jobManagerProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
  }

  @Override
  public void injectMembers(MFPlusSLModeInitPresenter instance) {
    injectJobManager(instance, jobManagerProvider.get());
    // Runs after the job manager is assigned. If this provider's get fails, jobManager stays set
    // but deviceViewModel is left untouched.
    injectDeviceViewModel(instance, deviceViewModelProvider.get());
  }

  public static MembersInjector<MFPlusSLModeInitPresenter> create(Provider<JobManager> jobManagerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
    return new MFPlusSLModeInitPresenter_MembersInjector(jobManagerProvider, deviceViewModelProvider);
  }

  public static void injectJobManager(MFPlusSLModeInitPresenter instance,
      JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  /**
   * Static, so it needs no injector instance and can set this one field on its own.
   */
  public static void injectDeviceViewModel(MFPlusSLModeInitPresenter instance,
      CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }
}
