/*
 * Supplies a BestAutoDomainPreference by fetching the application Context from its provider and
 * passing it to UIModule.provideBestAutoDomainPreference. The constructor is private, so create is
 * the only way to build the factory. Each get then calls the module method again, and the factory
 * caches nothing between calls.
 */
package ru.sylarix.express.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.sylarix.express.preferences.observable.BestAutoDomainPreference;

public final class UIModule_ProvideBestAutoDomainPreferenceFactory implements Factory<BestAutoDomainPreference>
{
  private final UIModule module;

  /**
   * Holds the provider rather than a Context, so the Context is resolved only when get runs.
   */
  private final Provider<Context> appContextProvider;

  private UIModule_ProvideBestAutoDomainPreferenceFactory(UIModule module,
      Provider<Context> appContextProvider) {
    this.module = module;
    this.appContextProvider = appContextProvider;
  }

  @Override
  public BestAutoDomainPreference get() {
    return provideBestAutoDomainPreference(module, appContextProvider.get());
  }

  public static UIModule_ProvideBestAutoDomainPreferenceFactory create(UIModule module,
      Provider<Context> appContextProvider) {
    return new UIModule_ProvideBestAutoDomainPreferenceFactory(module, appContextProvider);
  }

  public static BestAutoDomainPreference provideBestAutoDomainPreference(UIModule instance,
      Context appContext) {
    // Throws NullPointerException if the module returns null.
    return Preconditions.checkNotNullFromProvides(instance.provideBestAutoDomainPreference(appContext));
  }
}
