/*
 * Supplies an EmulateLongKeyODJobProvider with its DeviceStateLiveData. injectMembers draws one
 * value from the provider and sets it through the static injectDeviceState, which writes the field
 * directly.
 */
package ru.sylarix.express.hardware.kco.impl.ble.ikey.v1;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.express.hardware.state.DeviceStateLiveData;

public final class EmulateLongKeyODJobProvider_MembersInjector 
    implements MembersInjector<EmulateLongKeyODJobProvider> {
  private final Provider<DeviceStateLiveData> deviceStateProvider;

  public EmulateLongKeyODJobProvider_MembersInjector(
      Provider<DeviceStateLiveData> deviceStateProvider) {
    this.deviceStateProvider = deviceStateProvider;
  }

  public static MembersInjector<EmulateLongKeyODJobProvider> create(
      Provider<DeviceStateLiveData> deviceStateProvider) {
    return new EmulateLongKeyODJobProvider_MembersInjector(deviceStateProvider);
  }

  @Override
  public void injectMembers(EmulateLongKeyODJobProvider instance) {
    // Each call asks the provider again, so whether repeated injections share one
    // DeviceStateLiveData depends on how the provider is scoped.
    injectDeviceState(instance, deviceStateProvider.get());
  }

  public static void injectDeviceState(EmulateLongKeyODJobProvider instance,
      DeviceStateLiveData deviceState) {
    instance.deviceState = deviceState;
  }
}
