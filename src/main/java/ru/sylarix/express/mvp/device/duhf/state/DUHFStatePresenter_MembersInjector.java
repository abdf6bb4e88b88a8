/*
 * Fills the five dependency fields of a DUHFStatePresenter from Dagger providers. Each
 * injectMembers call asks every provider for one value with get() and hands it to the matching
 * static inject method, which writes the field directly on the presenter. The static methods can
 * also be called on their own to set a single field.
 */
package ru.sylarix.express.mvp.device.duhf.state;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.kco.base.JobManager;
import ru.sylarix.express.hardware.state.RSSILiveData;
import ru.sylarix.express.utils.log.ILogger;

public final class DUHFStatePresenter_MembersInjector implements MembersInjector<DUHFStatePresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<ILogger> loggerProvider;

  private final Provider<RSSILiveData> rssiProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private final Provider<JobManager> jobManagerProvider;

  /**
   * Private, so create is the only way to build the injector. The providers are only stored here,
   * so no dependency is resolved until injectMembers runs.
   */
  private DUHFStatePresenter_MembersInjector(Provider<Context> contextProvider,
      Provider<ILogger> loggerProvider, Provider<RSSILiveData> rssiProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<JobManager> jobManagerProvider) {
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
    this.rssiProvider = rssiProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
    this.jobManagerProvider = jobManagerProvider;
  }

  @Override
  public void injectMembers(DUHFStatePresenter instance) {
    injectContext(instance, contextProvider.get());
    injectL(instance, loggerProvider.get());
    injectRssi(instance, rssiProvider.get());
    injectDeviceViewModel(instance, deviceViewModelProvider.get());
    injectJobManager(instance, jobManagerProvider.get());
  }

  public static MembersInjector<DUHFStatePresenter> create(Provider<Context> contextProvider,
      Provider<ILogger> loggerProvider, Provider<RSSILiveData> rssiProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<JobManager> jobManagerProvider) {
    return new DUHFStatePresenter_MembersInjector(
        contextProvider, loggerProvider, rssiProvider, deviceViewModelProvider, jobManagerProvider);
  }

  /**
   * Writes the field with no null check, so a null context is stored as given.
   */
  public static void injectContext(DUHFStatePresenter instance, Context context) {
    instance.context = context;
  }

  public static void injectL(DUHFStatePresenter instance, ILogger logger) {
    instance.l = logger;
  }

  public static void injectRssi(DUHFStatePresenter instance, RSSILiveData rssi) {
    instance.rssi = rssi;
  }

  public static void injectDeviceViewModel(
      DUHFStatePresenter instance, CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }

  public static void injectJobManager(DUHFStatePresenter instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }
}
