/*
 * Supplies BLESettings to Dagger by calling AppModule.provideBLESettings() on every get(), with no
 * caching in this class.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.express.preferences.BLESettings;

public final class AppModule_ProvideBLESettingsFactory implements Factory<BLESettings> {
  private final AppModule module;

  private AppModule_ProvideBLESettingsFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public BLESettings get() {
    return provideBLESettings(module);
  }

  public static AppModule_ProvideBLESettingsFactory create(AppModule module) {
    return new AppModule_ProvideBLESettingsFactory(module);
  }

  /**
   * A null BLESettings from the module causes an exception here instead of being injected.
   */
  public static BLESettings provideBLESettings(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideBLESettings());
  }
}
