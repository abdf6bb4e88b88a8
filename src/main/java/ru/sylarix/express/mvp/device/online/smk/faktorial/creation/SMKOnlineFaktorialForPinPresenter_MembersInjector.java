/*
 * Gives a SMKOnlineFaktorialForPinPresenter its CompatibleDeviceViewModel and IPaymentsServer from
 * two providers. The private constructor stores the providers and is reachable only through
 * create. injectMembers fetches the device view model first and the payments server second,
 * passing each to a static setter that assigns the presenter's field.
 */
package ru.sylarix.express.mvp.device.online.smk.faktorial.creation;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.utils.tbank.acquiring.IPaymentsServer;

public final class SMKOnlineFaktorialForPinPresenter_MembersInjector implements MembersInjector<SMKOnlineFaktorialForPinPresenter> {
  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  /**
   * Feeds the field paymentServer (singular), while the pin-restoration presenter uses
   * paymentsServer, so the setter names differ between the two injectors.
   */
  private final Provider<IPaymentsServer> paymentServerProvider;

  private SMKOnlineFaktorialForPinPresenter_MembersInjector(
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<IPaymentsServer> paymentServerProvider) {
    this.deviceViewModelProvider = deviceViewModelProvider;
    this.paymentServerProvider = paymentServerProvider;
  }

  /**
   * Exactly two get() calls per injection; nothing else on the presenter is touched.
   */
  @Override
  public void injectMembers(SMKOnlineFaktorialForPinPresenter instance) {
    injectDeviceViewModel(instance, deviceViewModelProvider.get());
    injectPaymentServer(instance, paymentServerProvider.get());
  }

  public static MembersInjector<SMKOnlineFaktorialForPinPresenter> create(Provider<CompatibleDeviceViewModel> deviceViewModelProvider, Provider<IPaymentsServer> paymentServerProvider) {
    return new SMKOnlineFaktorialForPinPresenter_MembersInjector(
        deviceViewModelProvider, paymentServerProvider);
  }

  public static void injectDeviceViewModel(SMKOnlineFaktorialForPinPresenter instance, CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }

  public static void injectPaymentServer(SMKOnlineFaktorialForPinPresenter instance, IPaymentsServer paymentServer) {
    instance.paymentServer = paymentServer;
  }
}
