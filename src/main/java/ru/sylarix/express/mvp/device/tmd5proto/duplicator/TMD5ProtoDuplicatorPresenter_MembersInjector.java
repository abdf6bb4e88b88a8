/*
 * Fills seven dependency fields of an existing TMD5ProtoDuplicatorPresenter from Dagger providers:
 * an Android Context, a logger, a device view model, a job manager, the last received and last
 * written key holders, and a send-key facade. The only way to build the injector is create.
 * injectMembers reads each provider once per call and passes each value to a static setter that
 * assigns the presenter field directly.
 */
package ru.sylarix.express.mvp.device.tmd5proto.duplicator;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.kco.base.JobManager;
import ru.sylarix.express.hardware.state.LastReceivedKey;
import ru.sylarix.express.hardware.state.LastWrittenKey;
import ru.sylarix.express.utils.SendKeyFacade;
import ru.sylarix.express.utils.log.ILogger;

public final class TMD5ProtoDuplicatorPresenter_MembersInjector
    implements MembersInjector<TMD5ProtoDuplicatorPresenter> {
  /**
   * Each provider field feeds one presenter field through the setter of the same name. The sole
   * exception is loggerProvider, which feeds the field l.
   */
  private final Provider<Context> contextProvider;

  private final Provider<ILogger> loggerProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private final Provider<JobManager> jobManagerProvider;

  private final Provider<LastReceivedKey> lastReceivedKeyProvider;

  private final Provider<SendKeyFacade> activitySendKeyFacadeProvider;

  private final Provider<LastWrittenKey> lastWrittenKeyProvider;

  /**
   * The constructor is private, so instances come only from create. Its parameters are stored in
   * the same order they are later read in injectMembers.
   */
  private TMD5ProtoDuplicatorPresenter_MembersInjector(Provider<Context> contextProvider,
      Provider<ILogger> loggerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<LastReceivedKey> lastReceivedKeyProvider,
      Provider<SendKeyFacade> activitySendKeyFacadeProvider,
      Provider<LastWrittenKey> lastWrittenKeyProvider) {
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.lastReceivedKeyProvider = lastReceivedKeyProvider;
    this.activitySendKeyFacadeProvider = activitySendKeyFacadeProvider;
    this.lastWrittenKeyProvider = lastWrittenKeyProvider;
  }

  @Override
  public void injectMembers(TMD5ProtoDuplicatorPresenter instance) {
    // The Context is whatever the provider returns. Nothing here picks an application or activity
    // context.
    injectContext(instance, contextProvider.get());
    injectL(instance, loggerProvider.get());
    injectDeviceViewModel(instance, deviceViewModelProvider.get());
    injectJobManager(instance, jobManagerProvider.get());
    injectLastReceivedKey(instance, lastReceivedKeyProvider.get());
    injectActivitySendKeyFacade(instance, activitySendKeyFacadeProvider.get());
    injectLastWrittenKey(instance, lastWrittenKeyProvider.get());
  }

  /**
   * Passes the seven providers straight to the private constructor. This injector does no lazy
   * resolution of its own, because providers are only read when injectMembers runs.
   */
  public static MembersInjector<TMD5ProtoDuplicatorPresenter> create(
      Provider<Context> contextProvider, Provider<ILogger> loggerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<LastReceivedKey> lastReceivedKeyProvider,
      Provider<SendKeyFacade> activitySendKeyFacadeProvider,
      Provider<LastWrittenKey> lastWrittenKeyProvider) {
    return new TMD5ProtoDuplicatorPresenter_MembersInjector(contextProvider, loggerProvider,
        deviceViewModelProvider, jobManagerProvider, lastReceivedKeyProvider,
        activitySendKeyFacadeProvider, lastWrittenKeyProvider);
  }

  /**
   * The static setters write fields directly, so each target field cannot be private and must be
   * visible from this package.
   */
  public static void injectContext(TMD5ProtoDuplicatorPresenter instance, Context context) {
    instance.context = context;
  }

  public static void injectL(TMD5ProtoDuplicatorPresenter instance, ILogger l) {
    instance.l = l;
  }

  public static void injectDeviceViewModel(TMD5ProtoDuplicatorPresenter instance,
      CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }

  public static void injectJobManager(TMD5ProtoDuplicatorPresenter instance,
      JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void injectLastReceivedKey(TMD5ProtoDuplicatorPresenter instance,
      LastReceivedKey lastReceivedKey) {
    instance.lastReceivedKey = lastReceivedKey;
  }

  /**
   * The field is named activitySendKeyFacade but is typed as the plain SendKeyFacade. Any
   * SendKeyFacade the provider returns is accepted.
   */
  public static void injectActivitySendKeyFacade(TMD5ProtoDuplicatorPresenter instance,
      SendKeyFacade activitySendKeyFacade) {
    instance.activitySendKeyFacade = activitySendKeyFacade;
  }

  public static void injectLastWrittenKey(TMD5ProtoDuplicatorPresenter instance,
      LastWrittenKey lastWrittenKey) {
    instance.lastWrittenKey = lastWrittenKey;
  }
}
