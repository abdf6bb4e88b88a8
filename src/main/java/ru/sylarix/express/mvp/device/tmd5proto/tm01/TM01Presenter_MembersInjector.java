/*
 * Sets jobManager, context, l and deviceViewModel on an existing TM01Presenter from four providers
 * fixed at construction. injectMembers pulls one value per provider and writes it through the
 * matching static setter. A single call therefore leaves all four fields assigned unless a
 * provider throws partway.
 */
package ru.sylarix.express.mvp.device.tmd5proto.tm01;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.kco.base.JobManager;
import ru.sylarix.express.utils.log.ILogger;

public final class TM01Presenter_MembersInjector implements MembersInjector<TM01Presenter> {
  private final Provider<JobManager> jobManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<ILogger> loggerProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private TM01Presenter_MembersInjector(Provider<JobManager> jobManagerProvider,
      Provider<Context> contextProvider, Provider<ILogger> loggerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
    this.jobManagerProvider = jobManagerProvider;
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
  }

  @Override
  public void injectMembers(TM01Presenter instance) {
    injectJobManager(instance, jobManagerProvider.get());
    injectContext(instance, contextProvider.get());
    injectL(instance, loggerProvider.get());
    injectDeviceViewModel(instance, deviceViewModelProvider.get());
  }

  /**
   * The four provider types are all distinct, so passing them in the wrong order is a compile-time
   * error rather than a silent mix-up.
   */
  public static MembersInjector<TM01Presenter> create(Provider<JobManager> jobManagerProvider,
      Provider<Context> contextProvider, Provider<ILogger> loggerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
    return new TM01Presenter_MembersInjector(jobManagerProvider, contextProvider, loggerProvider, deviceViewModelProvider);
  }

  public static void injectJobManager(TM01Presenter instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }

  public static void injectContext(TM01Presenter instance, Context context) {
    instance.context = context;
  }

  public static void injectL(TM01Presenter instance, ILogger l) {
    instance.l = l;
  }

  public static void injectDeviceViewModel(TM01Presenter instance,
      CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }
}
