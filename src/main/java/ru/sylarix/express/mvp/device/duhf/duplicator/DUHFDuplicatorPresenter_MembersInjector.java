/*
 * Fills six fields of a DUHFDuplicatorPresenter: context, logger, device view model, job manager,
 * last received key and a send key facade. create stores one provider per field. Each
 * injectMembers call asks every provider for a value once and passes it to the static setter,
 * which assigns the presenter's field directly. Calling injectMembers again on the same presenter
 * repeats every get call and overwrites all six fields.
 */
package ru.sylarix.express.mvp.device.duhf.duplicator;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.kco.base.JobManager;
import ru.sylarix.express.hardware.state.LastReceivedKey;
import ru.sylarix.express.utils.SendKeyFacade;
import ru.sylarix.express.utils.log.ILogger;

public final class DUHFDuplicatorPresenter_MembersInjector implements MembersInjector<DUHFDuplicatorPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<ILogger> loggerProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private final Provider<JobManager> jobManagerProvider;

  private final Provider<LastReceivedKey> lastReceivedKeyProvider;

  private final Provider<SendKeyFacade> activitySendKeyFacadeProvider;

  /**
   * The constructor is private, so create is the only way to build this injector. Providers are
   * kept without null checks, so a missing one surfaces as a NullPointerException during
   * injectMembers.
   */
  private DUHFDuplicatorPresenter_MembersInjector(Provider<Context> contextProvider,
      Provider<ILogger> loggerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<LastReceivedKey> lastReceivedKeyProvider,
      Provider<SendKeyFacade> activitySendKeyFacadeProvider) {
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.lastReceivedKeyProvider = lastReceivedKeyProvider;
    this.activitySendKeyFacadeProvider = activitySendKeyFacadeProvider;
  }

  /**
   * The context is set first and the send key facade last. If the job manager provider throws, for
   * example, context, logger and view model are already replaced, while the last received key and
   * the facade keep their earlier values.
   */
  @Override
  public void injectMembers(DUHFDuplicatorPresenter instance) {
    injectContext(instance, contextProvider.get());
    injectL(instance, loggerProvider.get());
    injectDeviceViewModel(instance, deviceViewModelProvider.get());
    injectJobManager(instance, jobManagerProvider.get());
    injectLastReceivedKey(instance, lastReceivedKeyProvider.get());
    injectActivitySendKeyFacade(instance, activitySendKeyFacadeProvider.get());
  }

  /**
   * The six provider types are all different, so a swapped argument is caught at compile time.
   */
  public static MembersInjector<DUHFDuplicatorPresenter> create(Provider<Context> contextProvider,
      Provider<ILogger> loggerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<LastReceivedKey> lastReceivedKeyProvider,
      Provider<SendKeyFacade> activitySendKeyFacadeProvider) {
    return new DUHFDuplicatorPresenter_MembersInjector(contextProvider, loggerProvider, deviceViewModelProvider, jobManagerProvider, lastReceivedKeyProvider, activitySendKeyFacadeProvider);
  }

  public static void injectContext(DUHFDuplicatorPresenter instance, Context context) {
    instance.context = context;
  }

  public static void injectL(DUHFDuplicatorPresenter instance, ILogger logger) {
    instance.l = logger;
  }

  public static void injectDeviceViewModel(DUHFDuplicatorPresenter instance,
      CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }

  public static void injectJobManager(DUHFDuplicatorPresenter instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void injectLastReceivedKey(DUHFDuplicatorPresenter instance,
      LastReceivedKey lastReceivedKey) {
    instance.lastReceivedKey = lastReceivedKey;
  }

  /**
   * The field written here is activitySendKeyFacade, while the value's type is SendKeyFacade. The
   * setter and the presenter field must keep the same name for the assignment to compile.
   */
  public static void injectActivitySendKeyFacade(DUHFDuplicatorPresenter instance,
      SendKeyFacade activitySendKeyFacade) {
    instance.activitySendKeyFacade = activitySendKeyFacade;
  }
}
