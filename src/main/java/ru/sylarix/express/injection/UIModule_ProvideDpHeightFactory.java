/*
 * Exposes the float that UIModule.provideDpHeight computes from the DisplayMetrics its provider
 * supplies, as a Float binding. The metrics are resolved again on every get().
 */
package ru.sylarix.express.injection;

import android.util.DisplayMetrics;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class UIModule_ProvideDpHeightFactory implements Factory<Float> {
  private final UIModule module;

  private final Provider<DisplayMetrics> displayMetricsProvider;

  private UIModule_ProvideDpHeightFactory(UIModule module,
      Provider<DisplayMetrics> displayMetricsProvider) {
    this.module = module;
    this.displayMetricsProvider = displayMetricsProvider;
  }

  @Override
  public Float get() {
    // The primitive float is autoboxed to Float to satisfy Factory<Float>.
    return provideDpHeight(module, displayMetricsProvider.get());
  }

  public static UIModule_ProvideDpHeightFactory create(UIModule module,
      Provider<DisplayMetrics> displayMetricsProvider) {
    return new UIModule_ProvideDpHeightFactory(module, displayMetricsProvider);
  }

  /**
   * There is no null check, because a primitive float cannot be null, unlike the object-returning
   * factories.
   */
  public static float provideDpHeight(UIModule instance, DisplayMetrics displayMetrics) {
    return instance.provideDpHeight(displayMetrics);
  }
}
