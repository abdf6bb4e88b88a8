/*
 * Fills seven fields of an existing TMD5SArchivePresenter: context, the logger l, jobManager,
 * activitySendKeyFacade, viewModel, archiveLiveDataModel and deviceViewModel. create captures the
 * providers once. Each injectMembers call queries them in field order and routes every value
 * through a static setter that assigns the field directly. The presenter receives the same
 * TMD5SArchiveViewModel and ArchiveLiveDataModel types as TMD5SArchiveFragment, so the two can
 * work on shared state when those bindings hand out the same object.
 */
package ru.sylarix.express.mvp.device.tmd5s.archive;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.kco.base.JobManager;
import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.archive.ArchiveLiveDataModel;
import ru.sylarix.express.utils.SendKeyFacade;
import ru.sylarix.express.utils.log.ILogger;

public final class TMD5SArchivePresenter_MembersInjector implements MembersInjector<TMD5SArchivePresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<ILogger> loggerProvider;

  private final Provider<JobManager> jobManagerProvider;

  private final Provider<SendKeyFacade> activitySendKeyFacadeProvider;

  private final Provider<TMD5SArchiveViewModel> viewModelProvider;

  private final Provider<ArchiveLiveDataModel> archiveLiveDataModelProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  /**
   * Arguments are stored exactly as passed; nothing is validated or fetched until injectMembers
   * runs.
   */
  private TMD5SArchivePresenter_MembersInjector(Provider<Context> contextProvider,
      Provider<ILogger> loggerProvider, Provider<JobManager> jobManagerProvider,
      Provider<SendKeyFacade> activitySendKeyFacadeProvider,
      Provider<TMD5SArchiveViewModel> viewModelProvider,
      Provider<ArchiveLiveDataModel> archiveLiveDataModelProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
    this.jobManagerProvider = jobManagerProvider;
    this.activitySendKeyFacadeProvider = activitySendKeyFacadeProvider;
    this.viewModelProvider = viewModelProvider;
    this.archiveLiveDataModelProvider = archiveLiveDataModelProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
  }

  @Override
  public void injectMembers(TMD5SArchivePresenter instance) {
    injectContext(instance, contextProvider.get());
    injectL(instance, loggerProvider.get());
    injectJobManager(instance, jobManagerProvider.get());
    injectActivitySendKeyFacade(instance, activitySendKeyFacadeProvider.get());
    injectViewModel(instance, viewModelProvider.get());
    injectArchiveLiveDataModel(instance, archiveLiveDataModelProvider.get());
    injectDeviceViewModel(instance, deviceViewModelProvider.get());
  }

  /**
   * The constructor is private, so this factory is the only way to obtain the injector; it
   * forwards the seven providers in declaration order.
   */
  public static MembersInjector<TMD5SArchivePresenter> create(Provider<Context> contextProvider,
      Provider<ILogger> loggerProvider, Provider<JobManager> jobManagerProvider,
      Provider<SendKeyFacade> activitySendKeyFacadeProvider,
      Provider<TMD5SArchiveViewModel> viewModelProvider,
      Provider<ArchiveLiveDataModel> archiveLiveDataModelProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
    return new TMD5SArchivePresenter_MembersInjector(contextProvider, loggerProvider, jobManagerProvider, activitySendKeyFacadeProvider, viewModelProvider, archiveLiveDataModelProvider, deviceViewModelProvider);
  }

  public static void injectContext(TMD5SArchivePresenter instance, Context context) {
    instance.context = context;
  }

  public static void injectL(TMD5SArchivePresenter instance, ILogger l) {
    instance.l = l;
  }

  public static void injectJobManager(TMD5SArchivePresenter instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  /**
   * Stores the SendKeyFacade under the field name activitySendKeyFacade. It can be used alone to
   * swap that one dependency.
   */
  public static void injectActivitySendKeyFacade(TMD5SArchivePresenter instance,
      SendKeyFacade activitySendKeyFacade) {
    instance.activitySendKeyFacade = activitySendKeyFacade;
  }

  /**
   * Sets the field named viewModel, which holds the archive view model type, not the
   * CompatibleDeviceViewModel set by injectDeviceViewModel.
   */
  public static void injectViewModel(TMD5SArchivePresenter instance,
      TMD5SArchiveViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectArchiveLiveDataModel(TMD5SArchivePresenter instance,
      ArchiveLiveDataModel archiveLiveDataModel) {
    instance.archiveLiveDataModel = archiveLiveDataModel;
  }

  /**
   * This is the last setter called by injectMembers, so the device view model is written after all
   * the archive-related fields.
   */
  public static void injectDeviceViewModel(TMD5SArchivePresenter instance,
      CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }
}
