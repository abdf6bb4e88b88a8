/*
 * Supplies a BatteryOptimisationIsIgnoredLiveData that AppModule builds from a SystemUtils. The
 * SystemUtils Provider is read on every get(), and its value is passed to the module's
 * provideBatteryOptimisationIsIgnoredLiveData. The result is checked for null before it is
 * returned.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.sylarix.express.device.state.raw.BatteryOptimisationIsIgnoredLiveData;
import ru.sylarix.express.device.util.SystemUtils;

public final class AppModule_ProvideBatteryOptimisationIsIgnoredLiveDataFactory implements Factory<BatteryOptimisationIsIgnoredLiveData> {
  private final AppModule module;

  /**
   * Resolved lazily inside get(), so create() can be called before any SystemUtils exists.
   */
  private final Provider<SystemUtils> systemUtilsProvider;

  private AppModule_ProvideBatteryOptimisationIsIgnoredLiveDataFactory(AppModule module,
      Provider<SystemUtils> systemUtilsProvider) {
    this.module = module;
    this.systemUtilsProvider = systemUtilsProvider;
  }

  @Override
  public BatteryOptimisationIsIgnoredLiveData get() {
    // The SystemUtils is fetched first; if that Provider throws, the module method is never
    // called.
    return provideBatteryOptimisationIsIgnoredLiveData(module, systemUtilsProvider.get());
  }

  public static AppModule_ProvideBatteryOptimisationIsIgnoredLiveDataFactory create(AppModule module,
      Provider<SystemUtils> systemUtilsProvider) {
    return new AppModule_ProvideBatteryOptimisationIsIgnoredLiveDataFactory(module, systemUtilsProvider);
  }

  /**
   * Static path for a caller that already holds a SystemUtils; it skips the Provider but keeps the
   * null check.
   */
  public static BatteryOptimisationIsIgnoredLiveData provideBatteryOptimisationIsIgnoredLiveData(
      AppModule instance, SystemUtils systemUtils) {
    return Preconditions.checkNotNullFromProvides(instance.provideBatteryOptimisationIsIgnoredLiveData(systemUtils));
  }
}
