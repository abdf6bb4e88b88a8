/*
 * Builds an IBLERequirementsLiveData through AppModule from three inputs: a
 * BluetoothStateLiveData, a LocationServicesStateLiveData and an Android Context. The factory
 * holds Providers rather than the objects themselves. Each input is therefore fetched only when
 * get() runs, in argument order, and then handed to the module's provideBLEScannerRequirements. A
 * null result raises an exception instead of being returned.
 */
package ru.sylarix.express.injection;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.sylarix.express.device.state.complex.ble.IBLERequirementsLiveData;
import ru.sylarix.express.device.state.raw.BluetoothStateLiveData;
import ru.sylarix.express.device.state.raw.LocationServicesStateLiveData;

public final class AppModule_ProvideBLEScannerRequirementsFactory implements Factory<IBLERequirementsLiveData> {
  private final AppModule module;

  /**
   * Read only inside get(); whether every call yields the same object depends on how this Provider
   * is bound.
   */
  private final Provider<BluetoothStateLiveData> bluetoothStateLiveDataProvider;

  private final Provider<LocationServicesStateLiveData> locationServicesStateLiveDataProvider;

  private final Provider<Context> contextProvider;

  /**
   * Stores the Providers without calling them, so none of the three inputs is built at
   * construction time.
   */
  private AppModule_ProvideBLEScannerRequirementsFactory(AppModule module,
      Provider<BluetoothStateLiveData> bluetoothStateLiveDataProvider,
      Provider<LocationServicesStateLiveData> locationServicesStateLiveDataProvider,
      Provider<Context> contextProvider) {
    this.module = module;
    this.bluetoothStateLiveDataProvider = bluetoothStateLiveDataProvider;
    this.locationServicesStateLiveDataProvider = locationServicesStateLiveDataProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public IBLERequirementsLiveData get() {
    // All three Providers are resolved on every call, before the module method runs; an exception
    // from any of them stops the build.
    return provideBLEScannerRequirements(module, bluetoothStateLiveDataProvider.get(), locationServicesStateLiveDataProvider.get(), contextProvider.get());
  }

  public static AppModule_ProvideBLEScannerRequirementsFactory create(AppModule module,
      Provider<BluetoothStateLiveData> bluetoothStateLiveDataProvider,
      Provider<LocationServicesStateLiveData> locationServicesStateLiveDataProvider,
      Provider<Context> contextProvider) {
    return new AppModule_ProvideBLEScannerRequirementsFactory(module, bluetoothStateLiveDataProvider, locationServicesStateLiveDataProvider, contextProvider);
  }

  /**
   * Lets a caller that already holds the three objects build the value directly, bypassing the
   * Providers but keeping the null check.
   */
  public static IBLERequirementsLiveData provideBLEScannerRequirements(AppModule instance,
      BluetoothStateLiveData bluetoothStateLiveData,
      LocationServicesStateLiveData locationServicesStateLiveData, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideBLEScannerRequirements(bluetoothStateLiveData, locationServicesStateLiveData, context));
  }
}
