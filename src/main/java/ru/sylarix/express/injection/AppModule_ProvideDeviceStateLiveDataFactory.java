/*
 * Exposes AppModule.provideDeviceStateLiveData as a Factory. get calls the module method anew on
 * each request, with no caching here, and the static provideDeviceStateLiveData rejects a null
 * result by throwing with a fixed message instead of returning it.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import ru.sylarix.express.hardware.state.DeviceStateLiveData;

public final class AppModule_ProvideDeviceStateLiveDataFactory implements Factory<DeviceStateLiveData> {
  private final AppModule module;

  public AppModule_ProvideDeviceStateLiveDataFactory(AppModule module) {
    this.module = module;
  }

  @Override
  public DeviceStateLiveData get() {
    return provideDeviceStateLiveData(module);
  }

  public static AppModule_ProvideDeviceStateLiveDataFactory create(AppModule module) {
    return new AppModule_ProvideDeviceStateLiveDataFactory(module);
  }

  public static DeviceStateLiveData provideDeviceStateLiveData(AppModule module) {
    return Preconditions.checkNotNull(
        module.provideDeviceStateLiveData(),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
