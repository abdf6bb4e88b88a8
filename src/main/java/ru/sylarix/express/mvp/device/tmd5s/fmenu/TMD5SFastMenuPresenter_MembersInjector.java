/*
 * Gives a TMD5SFastMenuPresenter its CompatibleDeviceViewModel and IPaymentsServer. create
 * captures one Provider for each. injectMembers fetches both values and assigns them through
 * static setters that write the presenter's fields directly, so those fields must be visible
 * within this package.
 */
package ru.sylarix.express.mvp.device.tmd5s.fmenu;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.utils.tbank.acquiring.IPaymentsServer;

public final class TMD5SFastMenuPresenter_MembersInjector implements MembersInjector<TMD5SFastMenuPresenter> {
  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private final Provider<IPaymentsServer> paymentServerProvider;

  private TMD5SFastMenuPresenter_MembersInjector(
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<IPaymentsServer> paymentServerProvider) {
    this.deviceViewModelProvider = deviceViewModelProvider;
    this.paymentServerProvider = paymentServerProvider;
  }

  public static MembersInjector<TMD5SFastMenuPresenter> create(
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<IPaymentsServer> paymentServerProvider) {
    return new TMD5SFastMenuPresenter_MembersInjector(deviceViewModelProvider, paymentServerProvider);
  }

  @Override
  public void injectMembers(TMD5SFastMenuPresenter instance) {
    // If deviceViewModelProvider.get() succeeds but paymentServerProvider.get() throws, the
    // presenter is left with deviceViewModel set and paymentServer unchanged.
    injectDeviceViewModel(instance, deviceViewModelProvider.get());
    injectPaymentServer(instance, paymentServerProvider.get());
  }

  public static void injectDeviceViewModel(TMD5SFastMenuPresenter instance,
      CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }

  public static void injectPaymentServer(TMD5SFastMenuPresenter instance,
      IPaymentsServer paymentServer) {
    instance.paymentServer = paymentServer;
  }
}
