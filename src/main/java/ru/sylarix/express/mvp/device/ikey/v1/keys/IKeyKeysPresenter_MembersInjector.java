/*
 * Fills the five fields of an IKeyKeysPresenter, among them the job manager, a SendKeyFacade kept
 * as activitySendKeyFacade, and the IKeyKeysKeyLiveData uiState that is also injected into
 * IKeyKeysFragment. Each injectMembers call resolves the captured providers with get() and assigns
 * the results through the static inject methods, which write the fields directly.
 */
package ru.sylarix.express.mvp.device.ikey.v1.keys;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.kco.base.JobManager;
import ru.sylarix.express.utils.SendKeyFacade;
import ru.sylarix.express.utils.log.ILogger;

public final class IKeyKeysPresenter_MembersInjector
    implements MembersInjector<IKeyKeysPresenter> {
  private final Provider<JobManager> jobManagerProvider;

  /**
   * The field name differs from the type name: the value lands in activitySendKeyFacade.
   */
  private final Provider<SendKeyFacade> activitySendKeyFacadeProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private final Provider<ILogger> loggerProvider;

  private final Provider<IKeyKeysKeyLiveData> uiStateProvider;

  private IKeyKeysPresenter_MembersInjector(
      Provider<JobManager> jobManagerProvider,
      Provider<SendKeyFacade> activitySendKeyFacadeProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<ILogger> loggerProvider,
      Provider<IKeyKeysKeyLiveData> uiStateProvider) {
    this.jobManagerProvider = jobManagerProvider;
    this.activitySendKeyFacadeProvider = activitySendKeyFacadeProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
    this.loggerProvider = loggerProvider;
    this.uiStateProvider = uiStateProvider;
  }

  @Override
  public void injectMembers(IKeyKeysPresenter instance) {
    injectJobManager(instance, jobManagerProvider.get());
    injectActivitySendKeyFacade(instance, activitySendKeyFacadeProvider.get());
    injectDeviceViewModel(instance, deviceViewModelProvider.get());
    injectL(instance, loggerProvider.get());
    injectUiState(instance, uiStateProvider.get());
  }

  /**
   * This is the only factory for this injector, since the constructor is private. The providers
   * are not called here.
   */
  public static MembersInjector<IKeyKeysPresenter> create(
      Provider<JobManager> jobManagerProvider,
      Provider<SendKeyFacade> activitySendKeyFacadeProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<ILogger> loggerProvider,
      Provider<IKeyKeysKeyLiveData> uiStateProvider) {
    return new IKeyKeysPresenter_MembersInjector(
        jobManagerProvider,
        activitySendKeyFacadeProvider,
        deviceViewModelProvider,
        loggerProvider,
        uiStateProvider);
  }

  public static void injectJobManager(IKeyKeysPresenter instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void injectActivitySendKeyFacade(
      IKeyKeysPresenter instance, SendKeyFacade activitySendKeyFacade) {
    instance.activitySendKeyFacade = activitySendKeyFacade;
  }

  public static void injectDeviceViewModel(
      IKeyKeysPresenter instance, CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }

  public static void injectL(IKeyKeysPresenter instance, ILogger logger) {
    instance.l = logger;
  }

  /**
   * Writes uiState as given. Whether it is the same object the fragment holds depends only on what
   * uiStateProvider returns.
   */
  public static void injectUiState(IKeyKeysPresenter instance, IKeyKeysKeyLiveData uiState) {
    instance.uiState = uiState;
  }
}
