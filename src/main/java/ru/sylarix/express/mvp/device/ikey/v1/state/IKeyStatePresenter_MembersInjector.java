/*
 * Supplies an IKeyStatePresenter with its job manager, device view model, logger and RSSI live
 * data by reading four Dagger providers and writing each value into a presenter field. The
 * providers are kept from create until injectMembers runs, which may happen many times. Each run
 * asks every provider again, so what the presenter receives depends on how each provider is bound.
 */
package ru.sylarix.express.mvp.device.ikey.v1.state;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.kco.base.JobManager;
import ru.sylarix.express.hardware.state.RSSILiveData;
import ru.sylarix.express.utils.log.ILogger;

public final class IKeyStatePresenter_MembersInjector implements MembersInjector<IKeyStatePresenter> {
  private final Provider<JobManager> jobManagerProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private final Provider<ILogger> loggerProvider;

  private final Provider<RSSILiveData> rssiProvider;

  /**
   * Private, so instances come only through create; the four providers are stored as given,
   * without checks.
   */
  private IKeyStatePresenter_MembersInjector(Provider<JobManager> jobManagerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<ILogger> loggerProvider, Provider<RSSILiveData> rssiProvider) {
    this.jobManagerProvider = jobManagerProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
    this.loggerProvider = loggerProvider;
    this.rssiProvider = rssiProvider;
  }

  @Override
  public void injectMembers(IKeyStatePresenter instance) {
    injectJobManager(instance, jobManagerProvider.get());
    injectDeviceViewModel(instance, deviceViewModelProvider.get());
    injectL(instance, loggerProvider.get());
    injectRssi(instance, rssiProvider.get());
  }

  public static MembersInjector<IKeyStatePresenter> create(
      Provider<JobManager> jobManagerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<ILogger> loggerProvider, Provider<RSSILiveData> rssiProvider) {
    return new IKeyStatePresenter_MembersInjector(jobManagerProvider, deviceViewModelProvider, loggerProvider, rssiProvider);
  }

  public static void injectJobManager(IKeyStatePresenter instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void injectDeviceViewModel(IKeyStatePresenter instance,
      CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }

  /**
   * The logger lands in the field named l; the setter name follows that field, not the parameter.
   */
  public static void injectL(IKeyStatePresenter instance, ILogger logger) {
    instance.l = logger;
  }

  public static void injectRssi(IKeyStatePresenter instance, RSSILiveData rssi) {
    instance.rssi = rssi;
  }
}
