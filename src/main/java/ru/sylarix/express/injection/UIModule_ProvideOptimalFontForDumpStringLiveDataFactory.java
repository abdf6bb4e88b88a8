/*
 * Hands out an OptimalFontForDumpStringLiveData by calling the held UIModule's provider method on
 * every get(). The factory keeps only the module reference and is built through create().
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.express.device.state.raw.OptimalFontForDumpStringLiveData;

public final class UIModule_ProvideOptimalFontForDumpStringLiveDataFactory
    implements Factory<OptimalFontForDumpStringLiveData> {
  private final UIModule module;

  private UIModule_ProvideOptimalFontForDumpStringLiveDataFactory(UIModule module) {
    this.module = module;
  }

  @Override
  public OptimalFontForDumpStringLiveData get() {
    return provideOptimalFontForDumpStringLiveData(module);
  }

  public static UIModule_ProvideOptimalFontForDumpStringLiveDataFactory create(UIModule module) {
    return new UIModule_ProvideOptimalFontForDumpStringLiveDataFactory(module);
  }

  public static OptimalFontForDumpStringLiveData provideOptimalFontForDumpStringLiveData(
      UIModule instance) {
    // If the module returns null, checkNotNullFromProvides throws a NullPointerException at this
    // point rather than letting a later caller fail.
    return Preconditions.checkNotNullFromProvides(instance.provideOptimalFontForDumpStringLiveData());
  }
}
