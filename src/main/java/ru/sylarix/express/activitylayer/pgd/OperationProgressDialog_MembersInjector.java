/*
 * Sets the four injected fields of an OperationProgressDialog after the object has been built,
 * instead of passing them through its constructor. One injector holds one Provider per field, and
 * create is the only way to get an injector because the constructor is private. injectMembers asks
 * each provider for a value at call time and passes it to the matching static setter, in the order
 * icons, l, liveData, jobManager. Each static inject method can also be called on its own to set a
 * single field.
 */
package ru.sylarix.express.activitylayer.pgd;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.kco.base.JobManager;
import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.view.icon.UIIcons;

public final class OperationProgressDialog_MembersInjector implements MembersInjector<OperationProgressDialog> {
  private final Provider<UIIcons> iconsProvider;

  private final Provider<ILogger> lProvider;

  private final Provider<OperationProgressDialogLiveData> liveDataProvider;

  private final Provider<JobManager> jobManagerProvider;

  private OperationProgressDialog_MembersInjector(Provider<UIIcons> iconsProvider,
      Provider<ILogger> lProvider, Provider<OperationProgressDialogLiveData> liveDataProvider,
      Provider<JobManager> jobManagerProvider) {
    this.iconsProvider = iconsProvider;
    this.lProvider = lProvider;
    this.liveDataProvider = liveDataProvider;
    this.jobManagerProvider = jobManagerProvider;
  }

  /**
   * The providers are read on every call, so injecting the same dialog twice can store different
   * objects if a provider hands out new ones. The direct field writes below need the dialog's
   * fields to be visible from this package.
   */
  @Override
  public void injectMembers(OperationProgressDialog instance) {
    injectIcons(instance, iconsProvider.get());
    injectL(instance, lProvider.get());
    injectLiveData(instance, liveDataProvider.get());
    injectJobManager(instance, jobManagerProvider.get());
  }

  public static MembersInjector<OperationProgressDialog> create(
      Provider<UIIcons> iconsProvider, Provider<ILogger> lProvider,
      Provider<OperationProgressDialogLiveData> liveDataProvider,
      Provider<JobManager> jobManagerProvider) {
    return new OperationProgressDialog_MembersInjector(iconsProvider, lProvider, liveDataProvider, jobManagerProvider);
  }

  public static void injectIcons(OperationProgressDialog instance, UIIcons icons) {
    instance.icons = icons;
  }

  public static void injectL(OperationProgressDialog instance, ILogger l) {
    instance.l = l;
  }

  public static void injectLiveData(OperationProgressDialog instance,
      OperationProgressDialogLiveData liveData) {
    instance.liveData = liveData;
  }

  public static void injectJobManager(OperationProgressDialog instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }
}
