/*
 * Supplies an HTMLFirmwareDescriptionUtility. It resolves an Android Context and an ILogger from
 * their providers and passes both to UIModule.provideHTMLFirmwareDescriptionUtility. Both
 * dependencies are requested on every get(), and the module runs again each time. The static
 * provide method lets wiring code pass in dependencies it has already resolved.
 */
package ru.sylarix.express.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.sylarix.express.mvp.updates.HTMLFirmwareDescriptionUtility;
import ru.sylarix.express.utils.log.ILogger;

public final class UIModule_ProvideHTMLFirmwareDescriptionUtilityFactory implements Factory<HTMLFirmwareDescriptionUtility> {
  private final UIModule module;

  private final Provider<Context> contextProvider;

  private final Provider<ILogger> loggerProvider;

  private UIModule_ProvideHTMLFirmwareDescriptionUtilityFactory(UIModule module,
      Provider<Context> contextProvider, Provider<ILogger> loggerProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.loggerProvider = loggerProvider;
  }

  @Override
  public HTMLFirmwareDescriptionUtility get() {
    // Arguments are evaluated left to right, so the Context is resolved before the logger. If the
    // Context provider throws, the logger is never requested.
    return provideHTMLFirmwareDescriptionUtility(module, contextProvider.get(), loggerProvider.get());
  }

  /**
   * This is the only way to build an instance, since the constructor is private.
   */
  public static UIModule_ProvideHTMLFirmwareDescriptionUtilityFactory create(UIModule module,
      Provider<Context> contextProvider, Provider<ILogger> loggerProvider) {
    return new UIModule_ProvideHTMLFirmwareDescriptionUtilityFactory(module, contextProvider, loggerProvider);
  }

  public static HTMLFirmwareDescriptionUtility provideHTMLFirmwareDescriptionUtility(
      UIModule instance, Context context, ILogger logger) {
    // A null result from the module throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideHTMLFirmwareDescriptionUtility(context, logger));
  }
}
