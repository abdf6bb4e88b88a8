/*
 * Supplies SMKOnlineCreateMasterTagPresenter with its device view model and its payments server
 * through two Dagger providers held by the injector. Because the constructor is private, create is
 * the only way to build one. injectMembers then pulls both values, while the static inject methods
 * let a caller set either field alone.
 */
package ru.sylarix.express.mvp.device.online.smk.mastertag.create;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.utils.tbank.acquiring.IPaymentsServer;

public final class SMKOnlineCreateMasterTagPresenter_MembersInjector implements MembersInjector<SMKOnlineCreateMasterTagPresenter> {
  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private final Provider<IPaymentsServer> paymentServerProvider;

  private SMKOnlineCreateMasterTagPresenter_MembersInjector(Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<IPaymentsServer> paymentServerProvider) {
    this.deviceViewModelProvider = deviceViewModelProvider;
    this.paymentServerProvider = paymentServerProvider;
  }

  /**
   * Each call asks both providers again, so injecting the same presenter twice overwrites both
   * fields with whatever get returns the second time.
   */
  @Override
  public void injectMembers(SMKOnlineCreateMasterTagPresenter instance) {
    instance.deviceViewModel = deviceViewModelProvider.get();
    instance.paymentServer = paymentServerProvider.get();
  }

  public static MembersInjector<SMKOnlineCreateMasterTagPresenter> create(Provider<CompatibleDeviceViewModel> deviceViewModelProvider, Provider<IPaymentsServer> paymentServerProvider) {
    return new SMKOnlineCreateMasterTagPresenter_MembersInjector(deviceViewModelProvider, paymentServerProvider);
  }

  public static void injectDeviceViewModel(SMKOnlineCreateMasterTagPresenter instance, CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }

  public static void injectPaymentServer(SMKOnlineCreateMasterTagPresenter instance, IPaymentsServer paymentServer) {
    instance.paymentServer = paymentServer;
  }
}
