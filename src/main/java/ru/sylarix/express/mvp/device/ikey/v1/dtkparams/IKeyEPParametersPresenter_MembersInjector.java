/*
 * Sets the four dependency fields of an IKeyEPParametersPresenter, including its
 * IKeyEPParametersLiveData uiState, from providers captured by create. Each injectMembers call
 * fetches one value from every provider through get() and assigns it through a static inject
 * method that writes the field directly.
 */
package ru.sylarix.express.mvp.device.ikey.v1.dtkparams;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.kco.base.JobManager;
import ru.sylarix.express.utils.log.ILogger;

public final class IKeyEPParametersPresenter_MembersInjector
    implements MembersInjector<IKeyEPParametersPresenter> {
  private final Provider<JobManager> jobManagerProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private final Provider<ILogger> loggerProvider;

  private final Provider<IKeyEPParametersLiveData> uiStateProvider;

  private IKeyEPParametersPresenter_MembersInjector(
      Provider<JobManager> jobManagerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<ILogger> loggerProvider,
      Provider<IKeyEPParametersLiveData> uiStateProvider) {
    this.jobManagerProvider = jobManagerProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
    this.loggerProvider = loggerProvider;
    this.uiStateProvider = uiStateProvider;
  }

  @Override
  public void injectMembers(IKeyEPParametersPresenter instance) {
    // The job manager comes first and uiState last. No field here depends on another, but a
    // throwing get() leaves the earlier fields assigned and the later ones untouched.
    injectJobManager(instance, jobManagerProvider.get());
    injectDeviceViewModel(instance, deviceViewModelProvider.get());
    injectL(instance, loggerProvider.get());
    // Calling injectMembers again replaces uiState with whatever uiStateProvider returns at that
    // moment.
    injectUiState(instance, uiStateProvider.get());
  }

  public static MembersInjector<IKeyEPParametersPresenter> create(
      Provider<JobManager> jobManagerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<ILogger> loggerProvider,
      Provider<IKeyEPParametersLiveData> uiStateProvider) {
    return new IKeyEPParametersPresenter_MembersInjector(
        jobManagerProvider, deviceViewModelProvider, loggerProvider, uiStateProvider);
  }

  public static void injectJobManager(
      IKeyEPParametersPresenter instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void injectDeviceViewModel(
      IKeyEPParametersPresenter instance, CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }

  /**
   * Writes the logger into the field named l. Like the other setters, it stores null without a
   * check.
   */
  public static void injectL(IKeyEPParametersPresenter instance, ILogger logger) {
    instance.l = logger;
  }

  public static void injectUiState(
      IKeyEPParametersPresenter instance, IKeyEPParametersLiveData uiState) {
    instance.uiState = uiState;
  }
}
