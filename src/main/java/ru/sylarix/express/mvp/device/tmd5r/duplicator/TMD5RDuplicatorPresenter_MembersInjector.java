/*
 * Fills seven fields of a TMD5RDuplicatorPresenter from providers stored at construction.
 * injectMembers asks each provider for a value once, in declaration order, and hands it to a
 * static setter that assigns the presenter's field directly. The presenter must therefore be
 * created before injection, and its fields are set only afterwards. Unlike the fragment's
 * injector, this one also supplies an Android Context, a JobManager and a LastWrittenKey.
 */
package ru.sylarix.express.mvp.device.tmd5r.duplicator;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.kco.base.JobManager;
import ru.sylarix.express.hardware.state.LastReceivedKey;
import ru.sylarix.express.hardware.state.LastWrittenKey;
import ru.sylarix.express.utils.SendKeyFacade;
import ru.sylarix.express.utils.log.ILogger;

public final class TMD5RDuplicatorPresenter_MembersInjector implements MembersInjector<TMD5RDuplicatorPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<ILogger> lProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private final Provider<JobManager> jobManagerProvider;

  private final Provider<LastReceivedKey> lastReceivedKeyProvider;

  private final Provider<SendKeyFacade> activitySendKeyFacadeProvider;

  private final Provider<LastWrittenKey> lastWrittenKeyProvider;

  /**
   * All seven provider types differ, so a misordered argument list fails to compile.
   */
  public TMD5RDuplicatorPresenter_MembersInjector(Provider<Context> contextProvider,
      Provider<ILogger> lProvider, Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<LastReceivedKey> lastReceivedKeyProvider,
      Provider<SendKeyFacade> activitySendKeyFacadeProvider,
      Provider<LastWrittenKey> lastWrittenKeyProvider) {
    this.contextProvider = contextProvider;
    this.lProvider = lProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.lastReceivedKeyProvider = lastReceivedKeyProvider;
    this.activitySendKeyFacadeProvider = activitySendKeyFacadeProvider;
    this.lastWrittenKeyProvider = lastWrittenKeyProvider;
  }

  public static MembersInjector<TMD5RDuplicatorPresenter> create(Provider<Context> contextProvider,
      Provider<ILogger> lProvider, Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<JobManager> jobManagerProvider, Provider<LastReceivedKey> lastReceivedKeyProvider,
      Provider<SendKeyFacade> activitySendKeyFacadeProvider,
      Provider<LastWrittenKey> lastWrittenKeyProvider) {
    return new TMD5RDuplicatorPresenter_MembersInjector(contextProvider, lProvider, deviceViewModelProvider, jobManagerProvider, lastReceivedKeyProvider, activitySendKeyFacadeProvider, lastWrittenKeyProvider);
  }

  @Override
  public void injectMembers(TMD5RDuplicatorPresenter instance) {
    injectContext(instance, contextProvider.get());
    injectL(instance, lProvider.get());
    injectDeviceViewModel(instance, deviceViewModelProvider.get());
    injectJobManager(instance, jobManagerProvider.get());
    injectLastReceivedKey(instance, lastReceivedKeyProvider.get());
    injectActivitySendKeyFacade(instance, activitySendKeyFacadeProvider.get());
    // This field is set last, after lastReceivedKey. The presenter holds both the received-key and
    // written-key holders, while the fragment's injector supplies only the received one.
    injectLastWrittenKey(instance, lastWrittenKeyProvider.get());
  }

  /**
   * Assigns a field named context, whereas the Ultralight state injectors write a field called
   * contextDep.
   */
  public static void injectContext(TMD5RDuplicatorPresenter instance, Context context) {
    instance.context = context;
  }

  public static void injectL(TMD5RDuplicatorPresenter instance, ILogger l) {
    instance.l = l;
  }

  public static void injectDeviceViewModel(TMD5RDuplicatorPresenter instance,
      CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }

  /**
   * Assigns jobManager. Like every dependency in this injector, it is resolved eagerly, with no
   * Lazy wrapper.
   */
  public static void injectJobManager(TMD5RDuplicatorPresenter instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void injectLastReceivedKey(TMD5RDuplicatorPresenter instance,
      LastReceivedKey lastReceivedKey) {
    instance.lastReceivedKey = lastReceivedKey;
  }

  /**
   * The field activitySendKeyFacade receives a SendKeyFacade; the name follows the field,
   * not the type.
   */
  public static void injectActivitySendKeyFacade(TMD5RDuplicatorPresenter instance,
      SendKeyFacade activitySendKeyFacade) {
    instance.activitySendKeyFacade = activitySendKeyFacade;
  }

  public static void injectLastWrittenKey(TMD5RDuplicatorPresenter instance,
      LastWrittenKey lastWrittenKey) {
    instance.lastWrittenKey = lastWrittenKey;
  }
}
