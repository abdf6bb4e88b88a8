/*
 * Injects six dependencies into a SMKOnlineFaktorialPinRestorationPresenter: a device view model,
 * a payments server, an Android Context, two LiveData holders from this package, and an ILogger
 * kept in field l. create stores the providers in a private instance. injectMembers then calls
 * get() on each, in field order, and passes the result to a static setter that assigns the
 * presenter's field. The two LiveData objects come from providers like every other dependency, so
 * whether the presenter shares them with other classes depends on how those providers are bound.
 */
package ru.sylarix.express.mvp.device.online.smk.faktorial.pin;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.utils.tbank.acquiring.IPaymentsServer;

public final class SMKOnlineFaktorialPinRestorationPresenter_MembersInjector implements MembersInjector<SMKOnlineFaktorialPinRestorationPresenter> {
  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private final Provider<IPaymentsServer> paymentsServerProvider;

  private final Provider<Context> contextProvider;

  /**
   * The provider's type is SMKOnlineFaktorialPinRestorationSelectedTagitICodeLiveData, but the
   * field and setter names leave out ICode. Renaming one does not rename the other.
   */
  private final Provider<SMKOnlineFaktorialPinRestorationSelectedTagitICodeLiveData> selectedFaktorialPinRestorationSelectedTagitLiveDataProvider;

  /**
   * Source of the UI-state LiveData; it is written to a separate field from the selection LiveData
   * above, so the presenter receives two distinct holders.
   */
  private final Provider<SMKOnlineFaktorialPinRestorationUiLiveData> faktorialPinRestorationUiLiveDataProvider;

  private final Provider<ILogger> loggerProvider;

  /**
   * Private, and it only stores its arguments; build instances through create so the six providers
   * line up with their setters.
   */
  private SMKOnlineFaktorialPinRestorationPresenter_MembersInjector(
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<IPaymentsServer> paymentsServerProvider,
      Provider<Context> contextProvider,
      Provider<SMKOnlineFaktorialPinRestorationSelectedTagitICodeLiveData> selectedFaktorialPinRestorationSelectedTagitLiveDataProvider,
      Provider<SMKOnlineFaktorialPinRestorationUiLiveData> faktorialPinRestorationUiLiveDataProvider,
      Provider<ILogger> loggerProvider) {
    this.deviceViewModelProvider = deviceViewModelProvider;
    this.paymentsServerProvider = paymentsServerProvider;
    this.contextProvider = contextProvider;
    this.selectedFaktorialPinRestorationSelectedTagitLiveDataProvider = selectedFaktorialPinRestorationSelectedTagitLiveDataProvider;
    this.faktorialPinRestorationUiLiveDataProvider = faktorialPinRestorationUiLiveDataProvider;
    this.loggerProvider = loggerProvider;
  }

  /**
   * Six providers are read in order: view model, payments server, context, selection LiveData, UI
   * LiveData, logger. An exception from any get() stops the sequence, and the fields after that
   * point keep their previous values.
   */
  @Override
  public void injectMembers(SMKOnlineFaktorialPinRestorationPresenter instance) {
    injectDeviceViewModel(instance, deviceViewModelProvider.get());
    injectPaymentsServer(instance, paymentsServerProvider.get());
    injectContext(instance, contextProvider.get());
    injectSelectedFaktorialPinRestorationSelectedTagitLiveData(instance, selectedFaktorialPinRestorationSelectedTagitLiveDataProvider.get());
    injectFaktorialPinRestorationUiLiveData(instance, faktorialPinRestorationUiLiveDataProvider.get());
    injectL(instance, loggerProvider.get());
  }

  /**
   * Argument positions must match the constructor exactly. Both LiveData providers come fourth and
   * fifth, and the logger comes last.
   */
  public static MembersInjector<SMKOnlineFaktorialPinRestorationPresenter> create(Provider<CompatibleDeviceViewModel> deviceViewModelProvider, Provider<IPaymentsServer> paymentsServerProvider, Provider<Context> contextProvider, Provider<SMKOnlineFaktorialPinRestorationSelectedTagitICodeLiveData> selectedFaktorialPinRestorationSelectedTagitLiveDataProvider, Provider<SMKOnlineFaktorialPinRestorationUiLiveData> faktorialPinRestorationUiLiveDataProvider, Provider<ILogger> loggerProvider) {
    return new SMKOnlineFaktorialPinRestorationPresenter_MembersInjector(
        deviceViewModelProvider,
        paymentsServerProvider,
        contextProvider,
        selectedFaktorialPinRestorationSelectedTagitLiveDataProvider,
        faktorialPinRestorationUiLiveDataProvider,
        loggerProvider);
  }

  public static void injectDeviceViewModel(SMKOnlineFaktorialPinRestorationPresenter instance, CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }

  public static void injectPaymentsServer(SMKOnlineFaktorialPinRestorationPresenter instance, IPaymentsServer paymentsServer) {
    instance.paymentsServer = paymentsServer;
  }

  public static void injectContext(SMKOnlineFaktorialPinRestorationPresenter instance, Context context) {
    instance.context = context;
  }

  /**
   * Assigns the selection LiveData, typed with ICode, to the presenter field whose name omits it.
   */
  public static void injectSelectedFaktorialPinRestorationSelectedTagitLiveData(SMKOnlineFaktorialPinRestorationPresenter instance, SMKOnlineFaktorialPinRestorationSelectedTagitICodeLiveData selectedFaktorialPinRestorationSelectedTagitLiveData) {
    instance.selectedFaktorialPinRestorationSelectedTagitLiveData = selectedFaktorialPinRestorationSelectedTagitLiveData;
  }

  public static void injectFaktorialPinRestorationUiLiveData(SMKOnlineFaktorialPinRestorationPresenter instance, SMKOnlineFaktorialPinRestorationUiLiveData faktorialPinRestorationUiLiveData) {
    instance.faktorialPinRestorationUiLiveData = faktorialPinRestorationUiLiveData;
  }

  /**
   * Stores the ILogger in field l, the same way the calculation injectors do.
   */
  public static void injectL(SMKOnlineFaktorialPinRestorationPresenter instance, ILogger l) {
    instance.l = l;
  }
}
