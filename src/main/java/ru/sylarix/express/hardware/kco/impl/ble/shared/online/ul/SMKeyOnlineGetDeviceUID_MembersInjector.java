/*
 * Sets the appId string on an SMKeyOnlineGetDeviceUID: injectMembers reads a value from the stored
 * Provider on each call and writes it into the job through injectAppId.
 */
package ru.sylarix.express.hardware.kco.impl.ble.shared.online.ul;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SMKeyOnlineGetDeviceUID_MembersInjector implements MembersInjector<SMKeyOnlineGetDeviceUID> {
  private final Provider<String> appIdProvider;

  public SMKeyOnlineGetDeviceUID_MembersInjector(Provider<String> appIdProvider) {
    this.appIdProvider = appIdProvider;
  }

  public static MembersInjector<SMKeyOnlineGetDeviceUID> create(Provider<String> appIdProvider) {
    return new SMKeyOnlineGetDeviceUID_MembersInjector(appIdProvider);
  }

  @Override
  public void injectMembers(SMKeyOnlineGetDeviceUID instance) {
    injectAppId(instance, appIdProvider.get());
  }

  public static void injectAppId(SMKeyOnlineGetDeviceUID instance, String appId) {
    // The value is not checked, so a null or empty string from the provider is stored unchanged.
    instance.appId = appId;
  }
}
