/*
 * Provides the ExternalDBSearchState binding by delegating to
 * UIModule.provideExternalDBSearchState, which takes no arguments. Whether callers share one state
 * object depends on the module and on scoping, because get() calls it every time.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.express.view.model.ExternalDBSearchState;

public final class UIModule_ProvideExternalDBSearchStateFactory implements Factory<ExternalDBSearchState> {
  private final UIModule module;

  private UIModule_ProvideExternalDBSearchStateFactory(UIModule module) {
    this.module = module;
  }

  @Override
  public ExternalDBSearchState get() {
    return provideExternalDBSearchState(module);
  }

  public static UIModule_ProvideExternalDBSearchStateFactory create(UIModule module) {
    return new UIModule_ProvideExternalDBSearchStateFactory(module);
  }

  public static ExternalDBSearchState provideExternalDBSearchState(UIModule instance) {
    // checkNotNullFromProvides turns a null from the module into NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideExternalDBSearchState());
  }
}
