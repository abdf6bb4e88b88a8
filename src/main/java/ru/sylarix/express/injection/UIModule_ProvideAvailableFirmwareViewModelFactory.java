/*
 * Builds AvailableFirmwareViewModel from four dependencies. get() resolves a
 * CompatibleDeviceViewModel, a Context, an IKeyServerClient and an ILogger from their providers,
 * in that order, and passes them with the stored module to the static helper. The helper calls
 * UIModule.provideAvailableFirmwareViewModel and refuses a null result. Only the module and the
 * providers are kept, so every get() requests values from all four providers again and calls the
 * module again.
 */
package ru.sylarix.express.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.services.repository.client.IKeyServerClient;
import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.view.model.dfu.AvailableFirmwareViewModel;

public final class UIModule_ProvideAvailableFirmwareViewModelFactory implements Factory<AvailableFirmwareViewModel> {
  private final UIModule module;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private final Provider<Context> contextProvider;

  private final Provider<IKeyServerClient> serverProvider;

  private final Provider<ILogger> loggerProvider;

  /**
   * Private; create passes the providers straight through, so its argument order (device view
   * model, context, server, logger) must match this constructor's.
   */
  private UIModule_ProvideAvailableFirmwareViewModelFactory(UIModule module,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider, Provider<Context> contextProvider,
      Provider<IKeyServerClient> serverProvider, Provider<ILogger> loggerProvider) {
    this.module = module;
    this.deviceViewModelProvider = deviceViewModelProvider;
    this.contextProvider = contextProvider;
    this.serverProvider = serverProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public AvailableFirmwareViewModel get() {
    return provideAvailableFirmwareViewModel(module, deviceViewModelProvider.get(), contextProvider.get(), serverProvider.get(), loggerProvider.get());
  }

  public static UIModule_ProvideAvailableFirmwareViewModelFactory create(UIModule module,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider, Provider<Context> contextProvider,
      Provider<IKeyServerClient> serverProvider, Provider<ILogger> loggerProvider) {
    return new UIModule_ProvideAvailableFirmwareViewModelFactory(module, deviceViewModelProvider, contextProvider, serverProvider, loggerProvider);
  }

  /**
   * Public and static, so the view model can be produced from ready instances without a factory; a
   * null return throws NullPointerException with the message below.
   */
  public static AvailableFirmwareViewModel provideAvailableFirmwareViewModel(UIModule instance,
      CompatibleDeviceViewModel deviceViewModel, Context context, IKeyServerClient server,
      ILogger logger) {
    return Preconditions.checkNotNull(
        instance.provideAvailableFirmwareViewModel(deviceViewModel, context, server, logger), "Cannot return null from a non-@Nullable @Provides method");
  }
}
