/*
 * Sets four fields of an existing TMD5ProtoStatePresenter: context, l, deviceViewModel and
 * jobManager. create captures one provider per field. Each injectMembers call asks all four
 * providers for a value in the order context, logger, view model, job manager, and writes each
 * value through its own static setter. The setters assign the fields directly, so those fields
 * must be visible within this package.
 */
package ru.sylarix.express.mvp.device.tmd5proto.state;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.kco.base.JobManager;
import ru.sylarix.express.utils.log.ILogger;

public final class TMD5ProtoStatePresenter_MembersInjector implements MembersInjector<TMD5ProtoStatePresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<ILogger> loggerProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private final Provider<JobManager> jobManagerProvider;

  /**
   * Providers are stored as given with no null check, so a null provider fails only when
   * injectMembers calls get on it.
   */
  private TMD5ProtoStatePresenter_MembersInjector(Provider<Context> contextProvider,
      Provider<ILogger> loggerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<JobManager> jobManagerProvider) {
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
    this.jobManagerProvider = jobManagerProvider;
  }

  @Override
  public void injectMembers(TMD5ProtoStatePresenter instance) {
    injectContext(instance, contextProvider.get());
    injectL(instance, loggerProvider.get());
    injectDeviceViewModel(instance, deviceViewModelProvider.get());
    injectJobManager(instance, jobManagerProvider.get());
  }

  /**
   * The constructor is private, so this factory is the only way to build the injector.
   */
  public static MembersInjector<TMD5ProtoStatePresenter> create(
      Provider<Context> contextProvider, Provider<ILogger> loggerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<JobManager> jobManagerProvider) {
    return new TMD5ProtoStatePresenter_MembersInjector(contextProvider, loggerProvider, deviceViewModelProvider, jobManagerProvider);
  }

  public static void injectContext(TMD5ProtoStatePresenter instance, Context context) {
    instance.context = context;
  }

  /**
   * Writes the logger into the field named l. It can be called on its own to set just that field
   * without touching the other three.
   */
  public static void injectL(TMD5ProtoStatePresenter instance, ILogger l) {
    instance.l = l;
  }

  public static void injectDeviceViewModel(TMD5ProtoStatePresenter instance,
      CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }

  public static void injectJobManager(TMD5ProtoStatePresenter instance, JobManager jobManager) {
    instance.jobManager = jobManager;
  }
}
