/*
 * Sets the jobManager and deviceViewModel fields of SendPlusCryptoKeysPresenter as a Dagger
 * MembersInjector. The private constructor leaves create as the only way to build an instance.
 * injectMembers then pulls one value from each stored provider and passes it to the matching
 * static setter, JobManager first.
 */
package ru.sylarix.express.mvp.device.shared.ckey.plus;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.kco.base.JobManager;

public final class SendPlusCryptoKeysPresenter_MembersInjector implements MembersInjector<SendPlusCryptoKeysPresenter> {
  private final Provider<JobManager> jobManagerProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private SendPlusCryptoKeysPresenter_MembersInjector(Provider<JobManager> jobManagerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
    this.jobManagerProvider = jobManagerProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
  }

  @Override
  public void injectMembers(SendPlusCryptoKeysPresenter instance) {
    injectJobManager(instance, jobManagerProvider.get());
    injectDeviceViewModel(instance, deviceViewModelProvider.get());
  }

  public static MembersInjector<SendPlusCryptoKeysPresenter> create(Provider<JobManager> jobManagerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
    return new SendPlusCryptoKeysPresenter_MembersInjector(jobManagerProvider, deviceViewModelProvider);
  }

  /**
   * A plain field assignment with no null check, so a null jobManager is stored as is. The target
   * field must be visible to this package for the write to compile.
   */
  public static void injectJobManager(SendPlusCryptoKeysPresenter instance,
      JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void injectDeviceViewModel(SendPlusCryptoKeysPresenter instance,
      CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }
}
