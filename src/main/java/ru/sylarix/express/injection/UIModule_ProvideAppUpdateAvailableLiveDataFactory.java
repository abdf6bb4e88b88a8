/*
 * Forwards each get() to UIModule.provideAppUpdateAvailableLiveData and returns its result. This
 * factory stores nothing but the module, so whether callers share one LiveData depends on that
 * module method.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.express.view.model.AppUpdateAvailableLiveData;

public final class UIModule_ProvideAppUpdateAvailableLiveDataFactory implements Factory<AppUpdateAvailableLiveData> {
  private final UIModule module;

  private UIModule_ProvideAppUpdateAvailableLiveDataFactory(UIModule module) {
    this.module = module;
  }

  @Override
  public AppUpdateAvailableLiveData get() {
    return provideAppUpdateAvailableLiveData(module);
  }

  /**
   * The private constructor leaves create as the only way to build this factory.
   */
  public static UIModule_ProvideAppUpdateAvailableLiveDataFactory create(UIModule module) {
    return new UIModule_ProvideAppUpdateAvailableLiveDataFactory(module);
  }

  public static AppUpdateAvailableLiveData provideAppUpdateAvailableLiveData(UIModule instance) {
    return Preconditions.checkNotNull(
        instance.provideAppUpdateAvailableLiveData(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
