/*
 * Fills a DatabaseIkeyActionsPresenter with six dependencies. These are the key-sending facade, an
 * Android Context, the logger, the device view model, the job manager and the DS1996 live data
 * holder. Each one is read from its Provider at injection time and assigned straight to the
 * presenter's field. create stores the providers once, and every later injectMembers call reads
 * all six again. The static inject methods skip the providers and set a single field from a value
 * the caller passes in.
 */
package ru.sylarix.express.mvp.device.database.ikey;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.kco.base.JobManager;
import ru.sylarix.express.hardware.state.IkeyDS1996LiveData;
import ru.sylarix.express.utils.SendKeyFacade;
import ru.sylarix.express.utils.log.ILogger;

/**
 * Holds only final provider references, so reusing one injector across presenter instances shares
 * nothing but those providers.
 */
public final class DatabaseIkeyActionsPresenter_MembersInjector implements MembersInjector<DatabaseIkeyActionsPresenter> {
  private final Provider<SendKeyFacade> sendKeyFacadeProvider;

  private final Provider<Context> contextProvider;

  private final Provider<ILogger> lProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private final Provider<JobManager> jobManagerProvider;

  private final Provider<IkeyDS1996LiveData> ds1996LiveDataProvider;

  /**
   * The parameter order here must match the order used in create; each type differs, so a mismatch
   * fails to compile instead of mixing up fields.
   */
  private DatabaseIkeyActionsPresenter_MembersInjector(
      Provider<SendKeyFacade> sendKeyFacadeProvider,
      Provider<Context> contextProvider,
      Provider<ILogger> lProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<IkeyDS1996LiveData> ds1996LiveDataProvider) {
    this.sendKeyFacadeProvider = sendKeyFacadeProvider;
    this.contextProvider = contextProvider;
    this.lProvider = lProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.ds1996LiveDataProvider = ds1996LiveDataProvider;
  }

  @Override
  public void injectMembers(DatabaseIkeyActionsPresenter instance) {
    // Assignments follow declaration order; a provider that throws stops injection, and every
    // field after it is left at its prior value.
    instance.sendKeyFacade = sendKeyFacadeProvider.get();
    instance.context = contextProvider.get();
    instance.l = lProvider.get();
    instance.deviceViewModel = deviceViewModelProvider.get();
    instance.jobManager = jobManagerProvider.get();
    instance.ds1996LiveData = ds1996LiveDataProvider.get();
  }

  public static MembersInjector<DatabaseIkeyActionsPresenter> create(
      Provider<SendKeyFacade> sendKeyFacadeProvider,
      Provider<Context> contextProvider,
      Provider<ILogger> lProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<JobManager> jobManagerProvider,
      Provider<IkeyDS1996LiveData> ds1996LiveDataProvider) {
    // Returns a new injector on every call; nothing is cached between calls.
    return new DatabaseIkeyActionsPresenter_MembersInjector(
        sendKeyFacadeProvider, contextProvider, lProvider, deviceViewModelProvider, jobManagerProvider, ds1996LiveDataProvider);
  }

  public static void injectSendKeyFacade(DatabaseIkeyActionsPresenter instance, SendKeyFacade sendKeyFacade) {
    instance.sendKeyFacade = sendKeyFacade;
  }

  public static void injectContext(DatabaseIkeyActionsPresenter instance, Context context) {
    instance.context = context;
  }

  public static void injectL(DatabaseIkeyActionsPresenter instance, ILogger l) {
    instance.l = l;
  }

  public static void injectDeviceViewModel(DatabaseIkeyActionsPresenter instance, CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }

  public static void injectJobManager(DatabaseIkeyActionsPresenter instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  /**
   * Changes only ds1996LiveData; the other five fields are left as they were, so a caller that
   * uses just this method has to set the rest itself.
   */
  public static void injectDs1996LiveData(DatabaseIkeyActionsPresenter instance, IkeyDS1996LiveData ds1996LiveData) {
    instance.ds1996LiveData = ds1996LiveData;
  }
}
