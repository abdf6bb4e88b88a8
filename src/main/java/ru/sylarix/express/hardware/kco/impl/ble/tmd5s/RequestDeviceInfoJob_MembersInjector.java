/*
 * Injects device state into a RequestDeviceInfoJob. injectMembers reads a DeviceStateLiveData from
 * the provider on every call and stores it through the static injectDeviceState.
 */
package ru.sylarix.express.hardware.kco.impl.ble.tmd5s;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.express.hardware.state.DeviceStateLiveData;

public final class RequestDeviceInfoJob_MembersInjector implements MembersInjector<RequestDeviceInfoJob> {
  private final Provider<DeviceStateLiveData> deviceStateProvider;

  public RequestDeviceInfoJob_MembersInjector(Provider<DeviceStateLiveData> deviceStateProvider) {
    this.deviceStateProvider = deviceStateProvider;
  }

  public static MembersInjector<RequestDeviceInfoJob> create(
      Provider<DeviceStateLiveData> deviceStateProvider) {
    return new RequestDeviceInfoJob_MembersInjector(deviceStateProvider);
  }

  @Override
  public void injectMembers(RequestDeviceInfoJob instance) {
    injectDeviceState(instance, deviceStateProvider.get());
  }

  /**
   * Writes the field with no null check, so a null passed here is stored as is.
   */
  public static void injectDeviceState(RequestDeviceInfoJob instance,
      DeviceStateLiveData deviceState) {
    instance.deviceState = deviceState;
  }
}
