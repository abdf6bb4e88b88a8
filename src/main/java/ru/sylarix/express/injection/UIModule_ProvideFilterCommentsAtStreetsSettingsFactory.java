/*
 * Produces the FilterSettings object returned by UIModule.provideFilterCommentsAtStreetsSettings.
 * It resolves an Android Context from its provider and passes it in. The Context is fetched on
 * each get(), so the settings object is built with whatever Context the graph binds at that time.
 */
package ru.sylarix.express.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.sylarix.express.preferences.FilterSettings;

public final class UIModule_ProvideFilterCommentsAtStreetsSettingsFactory implements Factory<FilterSettings> {
  private final UIModule module;

  private final Provider<Context> contextProvider;

  private UIModule_ProvideFilterCommentsAtStreetsSettingsFactory(UIModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public FilterSettings get() {
    // The context is resolved lazily, so creating the factory does not need a Context yet.
    return provideFilterCommentsAtStreetsSettings(module, contextProvider.get());
  }

  public static UIModule_ProvideFilterCommentsAtStreetsSettingsFactory create(UIModule module,
      Provider<Context> contextProvider) {
    return new UIModule_ProvideFilterCommentsAtStreetsSettingsFactory(module, contextProvider);
  }

  public static FilterSettings provideFilterCommentsAtStreetsSettings(UIModule instance,
      Context context) {
    // A null FilterSettings from the module is rejected here with NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideFilterCommentsAtStreetsSettings(context));
  }
}
