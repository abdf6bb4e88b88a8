/*
 * Provides a DatabaseSearchSetting by resolving a Context from its provider and passing it to
 * UIModule.provideDatabaseSearchSetting. The factory is built through create. Each get then
 * resolves the Context again and reruns the module method, caching nothing.
 */
package ru.sylarix.express.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.sylarix.express.preferences.DatabaseSearchSetting;

public final class UIModule_ProvideDatabaseSearchSettingFactory implements Factory<DatabaseSearchSetting>
{
  private final UIModule module;

  /**
   * Resolved only inside get, never at construction.
   */
  private final Provider<Context> contextProvider;

  private UIModule_ProvideDatabaseSearchSettingFactory(UIModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DatabaseSearchSetting get() {
    return provideDatabaseSearchSetting(module, contextProvider.get());
  }

  public static UIModule_ProvideDatabaseSearchSettingFactory create(UIModule module,
      Provider<Context> contextProvider) {
    return new UIModule_ProvideDatabaseSearchSettingFactory(module, contextProvider);
  }

  public static DatabaseSearchSetting provideDatabaseSearchSetting(UIModule instance,
      Context context) {
    // Throws NullPointerException if the module returns null, so callers always receive a setting
    // object.
    return Preconditions.checkNotNullFromProvides(instance.provideDatabaseSearchSetting(context));
  }
}
