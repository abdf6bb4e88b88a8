/*
 * Fills the context, logger and device view model fields of a DatabaseActionsDispatcherPresenter.
 * create stores three providers. Each injectMembers call reads all three once and passes the
 * values to the static setters, which assign the presenter's fields directly.
 */
package ru.sylarix.express.mvp.device.database.uiselector;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.utils.log.ILogger;

public final class DatabaseActionsDispatcherPresenter_MembersInjector implements MembersInjector<DatabaseActionsDispatcherPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<ILogger> loggerProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  /**
   * The constructor is private and reached only through create. A null provider is accepted here
   * and fails later, when injectMembers calls get on it.
   */
  private DatabaseActionsDispatcherPresenter_MembersInjector(Provider<Context> contextProvider,
      Provider<ILogger> loggerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
  }

  /**
   * The context is set first, then the logger, then the view model. A second call on the same
   * presenter asks each provider again and overwrites the three fields with whatever it returns
   * then.
   */
  @Override
  public void injectMembers(DatabaseActionsDispatcherPresenter instance) {
    injectContext(instance, contextProvider.get());
    injectL(instance, loggerProvider.get());
    injectDeviceViewModel(instance, deviceViewModelProvider.get());
  }

  public static MembersInjector<DatabaseActionsDispatcherPresenter> create(
      Provider<Context> contextProvider, Provider<ILogger> loggerProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
    return new DatabaseActionsDispatcherPresenter_MembersInjector(contextProvider, loggerProvider, deviceViewModelProvider);
  }

  /**
   * The setters are public and static, so one field can be replaced without going through
   * injectMembers.
   */
  public static void injectContext(DatabaseActionsDispatcherPresenter instance, Context context) {
    instance.context = context;
  }

  public static void injectL(DatabaseActionsDispatcherPresenter instance, ILogger logger) {
    instance.l = logger;
  }

  public static void injectDeviceViewModel(DatabaseActionsDispatcherPresenter instance,
      CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }
}
