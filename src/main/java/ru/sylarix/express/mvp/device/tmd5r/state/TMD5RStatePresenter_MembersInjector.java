/*
 * Fills the four injectable fields of a TMD5RStatePresenter (context, logger l, device view model
 * and job manager) from Dagger providers. The constructor or create stores the providers.
 * injectMembers then calls get on each one and hands the result to a matching static setter that
 * assigns the field directly. Any static setter can also be called alone to set one field without
 * providers.
 */
package ru.sylarix.express.mvp.device.tmd5r.state;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.kco.base.JobManager;
import ru.sylarix.express.utils.log.ILogger;

public final class TMD5RStatePresenter_MembersInjector implements MembersInjector<TMD5RStatePresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<ILogger> lProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private final Provider<JobManager> jobManagerProvider;

  /**
   * Holds the providers only; no value is fetched until injectMembers runs.
   */
  public TMD5RStatePresenter_MembersInjector(Provider<Context> contextProvider,
      Provider<ILogger> lProvider, Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<JobManager> jobManagerProvider) {
    this.contextProvider = contextProvider;
    this.lProvider = lProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
    this.jobManagerProvider = jobManagerProvider;
  }

  public static MembersInjector<TMD5RStatePresenter> create(Provider<Context> contextProvider,
      Provider<ILogger> lProvider, Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<JobManager> jobManagerProvider) {
    return new TMD5RStatePresenter_MembersInjector(contextProvider, lProvider, deviceViewModelProvider, jobManagerProvider);
  }

  @Override
  public void injectMembers(TMD5RStatePresenter instance) {
    // Fields are filled in this fixed order, context first and job manager last; a provider that
    // throws leaves every later field unset.
    injectContext(instance, contextProvider.get());
    injectL(instance, lProvider.get());
    injectDeviceViewModel(instance, deviceViewModelProvider.get());
    injectJobManager(instance, jobManagerProvider.get());
  }

  /**
   * Assigns the field directly, so the presenter's field must not be private.
   */
  public static void injectContext(TMD5RStatePresenter instance, Context context) {
    instance.context = context;
  }

  public static void injectL(TMD5RStatePresenter instance, ILogger l) {
    instance.l = l;
  }

  public static void injectDeviceViewModel(TMD5RStatePresenter instance,
      CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }

  public static void injectJobManager(TMD5RStatePresenter instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }
}
