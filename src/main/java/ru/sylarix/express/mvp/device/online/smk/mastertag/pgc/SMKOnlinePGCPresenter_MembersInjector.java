/*
 * Wires SMKOnlinePGCPresenter with six dependencies: an Android Context, the selected-master-tag
 * live data, the requested-file live data, a logger, the device view model and the payments
 * server. create stores six providers in a new injector. injectMembers then resolves each one and
 * writes it straight into the presenter's fields, which therefore cannot be private. Each static
 * inject method performs the same write for a single field, using a value the caller already has.
 */
package ru.sylarix.express.mvp.device.online.smk.mastertag.pgc;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.mvp.device.online.smk.mastertag.SMKOnlineSelectedMasterTagLiveData;
import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.utils.tbank.acquiring.IPaymentsServer;
import ru.sylarix.express.view.model.RequestedFileLiveData;

public final class SMKOnlinePGCPresenter_MembersInjector implements MembersInjector<SMKOnlinePGCPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<SMKOnlineSelectedMasterTagLiveData> smkOnlineSelectedMTLiveDataProvider;

  private final Provider<RequestedFileLiveData> requestedFileLiveDataProvider;

  private final Provider<ILogger> lProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private final Provider<IPaymentsServer> paymentServerProvider;

  /**
   * The providers are kept for the injector's whole lifetime and are read again on every
   * injectMembers call, not once here.
   */
  private SMKOnlinePGCPresenter_MembersInjector(Provider<Context> contextProvider,
      Provider<SMKOnlineSelectedMasterTagLiveData> smkOnlineSelectedMTLiveDataProvider,
      Provider<RequestedFileLiveData> requestedFileLiveDataProvider,
      Provider<ILogger> lProvider, Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<IPaymentsServer> paymentServerProvider) {
    this.contextProvider = contextProvider;
    this.smkOnlineSelectedMTLiveDataProvider = smkOnlineSelectedMTLiveDataProvider;
    this.requestedFileLiveDataProvider = requestedFileLiveDataProvider;
    this.lProvider = lProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
    this.paymentServerProvider = paymentServerProvider;
  }

  /**
   * Makes six get calls in a fixed order, context first and payments server last. If a provider
   * throws, the earlier fields are already filled and the later ones still hold their previous
   * values, which leaves a partly injected presenter. A null instance throws NullPointerException.
   */
  @Override
  public void injectMembers(SMKOnlinePGCPresenter instance) {
    instance.context = contextProvider.get();
    instance.smkOnlineSelectedMTLiveData = smkOnlineSelectedMTLiveDataProvider.get();
    instance.requestedFileLiveData = requestedFileLiveDataProvider.get();
    instance.l = lProvider.get();
    instance.deviceViewModel = deviceViewModelProvider.get();
    instance.paymentServer = paymentServerProvider.get();
  }

  public static MembersInjector<SMKOnlinePGCPresenter> create(Provider<Context> contextProvider, Provider<SMKOnlineSelectedMasterTagLiveData> smkOnlineSelectedMTLiveDataProvider, Provider<RequestedFileLiveData> requestedFileLiveDataProvider, Provider<ILogger> lProvider, Provider<CompatibleDeviceViewModel> deviceViewModelProvider, Provider<IPaymentsServer> paymentServerProvider) {
    return new SMKOnlinePGCPresenter_MembersInjector(contextProvider, smkOnlineSelectedMTLiveDataProvider, requestedFileLiveDataProvider, lProvider, deviceViewModelProvider, paymentServerProvider);
  }

  public static void injectContext(SMKOnlinePGCPresenter instance, Context context) {
    instance.context = context;
  }

  public static void injectSmkOnlineSelectedMTLiveData(SMKOnlinePGCPresenter instance, SMKOnlineSelectedMasterTagLiveData smkOnlineSelectedMTLiveData) {
    instance.smkOnlineSelectedMTLiveData = smkOnlineSelectedMTLiveData;
  }

  public static void injectRequestedFileLiveData(SMKOnlinePGCPresenter instance, RequestedFileLiveData requestedFileLiveData) {
    instance.requestedFileLiveData = requestedFileLiveData;
  }

  /**
   * Writes only the logger field; the other five keep whatever values they already had.
   */
  public static void injectL(SMKOnlinePGCPresenter instance, ILogger l) {
    instance.l = l;
  }

  public static void injectDeviceViewModel(SMKOnlinePGCPresenter instance, CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }

  public static void injectPaymentServer(SMKOnlinePGCPresenter instance, IPaymentsServer paymentServer) {
    instance.paymentServer = paymentServer;
  }
}
