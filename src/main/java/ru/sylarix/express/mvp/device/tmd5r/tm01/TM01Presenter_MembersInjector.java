/*
 * Fills a TM01Presenter's job manager, context, logger l and device view model from Dagger
 * providers. create or the constructor keeps the four providers. injectMembers then calls get on
 * each one and passes the value to a static setter that assigns the presenter's field directly.
 * Each setter also works on its own, to set one field with a value already in hand.
 */
package ru.sylarix.express.mvp.device.tmd5r.tm01;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.kco.base.JobManager;
import ru.sylarix.express.utils.log.ILogger;

public final class TM01Presenter_MembersInjector implements MembersInjector<TM01Presenter> {
  private final Provider<JobManager> jobManagerProvider;

  private final Provider<Context> contextProvider;

  private final Provider<ILogger> lProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  /**
   * Only stores the providers; none is asked for a value until injectMembers runs.
   */
  public TM01Presenter_MembersInjector(Provider<JobManager> jobManagerProvider,
      Provider<Context> contextProvider, Provider<ILogger> lProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
    this.jobManagerProvider = jobManagerProvider;
    this.contextProvider = contextProvider;
    this.lProvider = lProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
  }

  public static MembersInjector<TM01Presenter> create(Provider<JobManager> jobManagerProvider,
      Provider<Context> contextProvider, Provider<ILogger> lProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
    return new TM01Presenter_MembersInjector(jobManagerProvider, contextProvider, lProvider, deviceViewModelProvider);
  }

  @Override
  public void injectMembers(TM01Presenter instance) {
    // The order is job manager, context, logger, view model; if one get throws, the fields after
    // it stay unassigned.
    injectJobManager(instance, jobManagerProvider.get());
    injectContext(instance, contextProvider.get());
    injectL(instance, lProvider.get());
    injectDeviceViewModel(instance, deviceViewModelProvider.get());
  }

  /**
   * Direct assignment, so the presenter's field must not be private.
   */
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
