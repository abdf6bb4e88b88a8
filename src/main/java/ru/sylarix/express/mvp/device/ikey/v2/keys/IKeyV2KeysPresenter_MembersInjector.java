/*
 * Wires an IKeyV2KeysPresenter with a job manager, a send-key facade, the device view model, a
 * logger and the keys screen's live data, taking each from its own Dagger provider. create builds
 * the injector from the five providers. injectMembers then calls get on each provider and stores
 * the result through one static setter per field. The uiState field is filled with the
 * IKeyV2KeysKeyLiveData type that the fragment injector also supplies, so both sides reach that
 * type through injection.
 */
package ru.sylarix.express.mvp.device.ikey.v2.keys;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.kco.base.JobManager;
import ru.sylarix.express.utils.SendKeyFacade;
import ru.sylarix.express.utils.log.ILogger;

public final class IKeyV2KeysPresenter_MembersInjector implements MembersInjector<IKeyV2KeysPresenter> {
  private final Provider<JobManager> jobManagerProvider;

  /**
   * The name and the field it feeds carry an activity prefix, but the type is plain SendKeyFacade;
   * the setter name keeps the prefix.
   */
  private final Provider<SendKeyFacade> activitySendKeyFacadeProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private final Provider<ILogger> loggerProvider;

  private final Provider<IKeyV2KeysKeyLiveData> uiStateProvider;

  private IKeyV2KeysPresenter_MembersInjector(Provider<JobManager> jobManagerProvider,
      Provider<SendKeyFacade> activitySendKeyFacadeProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<ILogger> loggerProvider, Provider<IKeyV2KeysKeyLiveData> uiStateProvider) {
    this.jobManagerProvider = jobManagerProvider;
    this.activitySendKeyFacadeProvider = activitySendKeyFacadeProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
    this.loggerProvider = loggerProvider;
    this.uiStateProvider = uiStateProvider;
  }

  @Override
  public void injectMembers(IKeyV2KeysPresenter instance) {
    injectJobManager(instance, jobManagerProvider.get());
    injectActivitySendKeyFacade(instance, activitySendKeyFacadeProvider.get());
    injectDeviceViewModel(instance, deviceViewModelProvider.get());
    injectL(instance, loggerProvider.get());
    injectUiState(instance, uiStateProvider.get());
  }

  public static MembersInjector<IKeyV2KeysPresenter> create(Provider<JobManager> jobManagerProvider,
      Provider<SendKeyFacade> activitySendKeyFacadeProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<ILogger> loggerProvider, Provider<IKeyV2KeysKeyLiveData> uiStateProvider) {
    return new IKeyV2KeysPresenter_MembersInjector(jobManagerProvider, activitySendKeyFacadeProvider, deviceViewModelProvider, loggerProvider, uiStateProvider);
  }

  public static void injectJobManager(IKeyV2KeysPresenter instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  /**
   * Assigns to activitySendKeyFacade exactly what is passed, null included.
   */
  public static void injectActivitySendKeyFacade(IKeyV2KeysPresenter instance,
      SendKeyFacade activitySendKeyFacade) {
    instance.activitySendKeyFacade = activitySendKeyFacade;
  }

  public static void injectDeviceViewModel(IKeyV2KeysPresenter instance,
      CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }

  /**
   * Fills the field l, matching the logger setters in the other injectors.
   */
  public static void injectL(IKeyV2KeysPresenter instance, ILogger logger) {
    instance.l = logger;
  }

  public static void injectUiState(IKeyV2KeysPresenter instance, IKeyV2KeysKeyLiveData uiState) {
    instance.uiState = uiState;
  }
}
