/*
 * Sets the four dependency fields of a SmartRequirements object: location services state,
 * Bluetooth state, the external database and device state. The constructor stores one Provider per
 * dependency. Each injectMembers call asks every provider for a value and hands it to the matching
 * static inject method, which writes the field directly. Because the providers are kept and asked
 * again on each call, whether two instances share one object depends on how each provider is
 * bound.
 */
package ru.sylarix.express.device.state.complex;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.express.database.ExternalDatabase;
import ru.sylarix.express.device.state.raw.BluetoothStateLiveData;
import ru.sylarix.express.device.state.raw.LocationServicesStateLiveData;
import ru.sylarix.express.hardware.state.DeviceStateLiveData;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class SmartRequirements_MembersInjector implements MembersInjector<SmartRequirements> {
  private final Provider<LocationServicesStateLiveData> locationServicesStateLiveDataProvider;

  private final Provider<BluetoothStateLiveData> bluetoothStateLiveDataProvider;

  private final Provider<ExternalDatabase> externalDatabaseProvider;

  private final Provider<DeviceStateLiveData> deviceStateProvider;

  // Keeps the providers without calling them; no dependency is resolved until injectMembers runs.
  public SmartRequirements_MembersInjector(
      Provider<LocationServicesStateLiveData> locationServicesStateLiveDataProvider,
      Provider<BluetoothStateLiveData> bluetoothStateLiveDataProvider,
      Provider<ExternalDatabase> externalDatabaseProvider,
      Provider<DeviceStateLiveData> deviceStateProvider) {
    this.locationServicesStateLiveDataProvider = locationServicesStateLiveDataProvider;
    this.bluetoothStateLiveDataProvider = bluetoothStateLiveDataProvider;
    this.externalDatabaseProvider = externalDatabaseProvider;
    this.deviceStateProvider = deviceStateProvider;
  }

  // Static factory with the same parameter order as the constructor; it adds no logic of its own.
  public static MembersInjector<SmartRequirements> create(
      Provider<LocationServicesStateLiveData> locationServicesStateLiveDataProvider,
      Provider<BluetoothStateLiveData> bluetoothStateLiveDataProvider,
      Provider<ExternalDatabase> externalDatabaseProvider,
      Provider<DeviceStateLiveData> deviceStateProvider) {
    return new SmartRequirements_MembersInjector(locationServicesStateLiveDataProvider, bluetoothStateLiveDataProvider, externalDatabaseProvider, deviceStateProvider);
  }

  // Resolves the dependencies in a fixed order: location services, Bluetooth, database, device
  // state. If one provider throws, the fields for the later dependencies stay unset.
  @Override
  public void injectMembers(SmartRequirements instance) {
    injectLocationServicesStateLiveData(instance, locationServicesStateLiveDataProvider.get());
    injectBluetoothStateLiveData(instance, bluetoothStateLiveDataProvider.get());
    injectExternalDatabase(instance, externalDatabaseProvider.get());
    injectDeviceState(instance, deviceStateProvider.get());
  }

  // Writes the field directly, so SmartRequirements must leave it visible within this package;
  // callers can also use it to set a single dependency without the others.
  public static void injectLocationServicesStateLiveData(SmartRequirements instance,
      LocationServicesStateLiveData locationServicesStateLiveData) {
    instance.locationServicesStateLiveData = locationServicesStateLiveData;
  }

  public static void injectBluetoothStateLiveData(SmartRequirements instance,
      BluetoothStateLiveData bluetoothStateLiveData) {
    instance.bluetoothStateLiveData = bluetoothStateLiveData;
  }

  public static void injectExternalDatabase(SmartRequirements instance,
      ExternalDatabase externalDatabase) {
    instance.externalDatabase = externalDatabase;
  }

  public static void injectDeviceState(SmartRequirements instance, DeviceStateLiveData deviceState) {
    instance.deviceState = deviceState;
  }
}
