/*
 * Supplies a BluetoothStateLiveData that AppModule builds from a BleRequirements object. The
 * requirements Provider is asked on every get(), and its value goes through
 * provideBluetoothStateLiveData. The result is checked for null before it is returned.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import net.talsaren.kab.utility.BleRequirements;

import ru.sylarix.express.device.state.raw.BluetoothStateLiveData;

public final class AppModule_ProvideBluetoothStateLiveDataFactory implements Factory<BluetoothStateLiveData> {
  private final AppModule module;

  /**
   * Same type that AppModule_ProvideBleRequirementsFactory produces from a Context; it is read
   * lazily in get().
   */
  private final Provider<BleRequirements> requirementsProvider;

  private AppModule_ProvideBluetoothStateLiveDataFactory(AppModule module,
      Provider<BleRequirements> requirementsProvider) {
    this.module = module;
    this.requirementsProvider = requirementsProvider;
  }

  @Override
  public BluetoothStateLiveData get() {
    // The requirements are fetched before the module is called; an exception from the Provider
    // stops the build.
    return provideBluetoothStateLiveData(module, requirementsProvider.get());
  }

  public static AppModule_ProvideBluetoothStateLiveDataFactory create(AppModule module,
      Provider<BleRequirements> requirementsProvider) {
    return new AppModule_ProvideBluetoothStateLiveDataFactory(module, requirementsProvider);
  }

  /**
   * Static path for a caller that already holds a BleRequirements; it skips the Provider but still
   * rejects a null result.
   */
  public static BluetoothStateLiveData provideBluetoothStateLiveData(AppModule instance,
      BleRequirements requirements) {
    return Preconditions.checkNotNullFromProvides(instance.provideBluetoothStateLiveData(requirements));
  }
}
