/*
 * Fills SMKOnlineCreateUserTagWithMTPresenter with a Context, the selected-master-tag live data,
 * the requested-file live data, a logger and the device view model. It takes the same providers,
 * in the same order and under the same field names, as the PGC presenter's injector, except that
 * there is no payments server. create builds the injector, injectMembers resolves all five
 * providers, and each static inject method sets one field from a given value.
 */
package ru.sylarix.express.mvp.device.online.smk.mastertag.usertag;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.mvp.device.online.smk.mastertag.SMKOnlineSelectedMasterTagLiveData;
import ru.sylarix.express.utils.log.ILogger;
import ru.sylarix.express.view.model.RequestedFileLiveData;

public final class SMKOnlineCreateUserTagWithMTPresenter_MembersInjector implements MembersInjector<SMKOnlineCreateUserTagWithMTPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<SMKOnlineSelectedMasterTagLiveData> smkOnlineSelectedMTLiveDataProvider;

  private final Provider<RequestedFileLiveData> requestedFileLiveDataProvider;

  private final Provider<ILogger> lProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  /**
   * The constructor is private, so an injector exists only through create, which forwards its
   * arguments in this same order.
   */
  private SMKOnlineCreateUserTagWithMTPresenter_MembersInjector(
      Provider<Context> contextProvider,
      Provider<SMKOnlineSelectedMasterTagLiveData> smkOnlineSelectedMTLiveDataProvider,
      Provider<RequestedFileLiveData> requestedFileLiveDataProvider,
      Provider<ILogger> lProvider, Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
    this.contextProvider = contextProvider;
    this.smkOnlineSelectedMTLiveDataProvider = smkOnlineSelectedMTLiveDataProvider;
    this.requestedFileLiveDataProvider = requestedFileLiveDataProvider;
    this.lProvider = lProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
  }

  /**
   * Resolves every provider on each call in field order, from context through to the device view
   * model. There is no check on the values returned by get, so a provider that returns null leaves
   * that field null.
   */
  @Override
  public void injectMembers(SMKOnlineCreateUserTagWithMTPresenter instance) {
    instance.context = contextProvider.get();
    instance.smkOnlineSelectedMTLiveData = smkOnlineSelectedMTLiveDataProvider.get();
    instance.requestedFileLiveData = requestedFileLiveDataProvider.get();
    instance.l = lProvider.get();
    instance.deviceViewModel = deviceViewModelProvider.get();
  }

  public static MembersInjector<SMKOnlineCreateUserTagWithMTPresenter> create(Provider<Context> contextProvider, Provider<SMKOnlineSelectedMasterTagLiveData> smkOnlineSelectedMTLiveDataProvider, Provider<RequestedFileLiveData> requestedFileLiveDataProvider, Provider<ILogger> lProvider, Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
    return new SMKOnlineCreateUserTagWithMTPresenter_MembersInjector(contextProvider, smkOnlineSelectedMTLiveDataProvider, requestedFileLiveDataProvider, lProvider, deviceViewModelProvider);
  }

  public static void injectContext(SMKOnlineCreateUserTagWithMTPresenter instance, Context context) {
    instance.context = context;
  }

  public static void injectSmkOnlineSelectedMTLiveData(SMKOnlineCreateUserTagWithMTPresenter instance, SMKOnlineSelectedMasterTagLiveData smkOnlineSelectedMTLiveData) {
    instance.smkOnlineSelectedMTLiveData = smkOnlineSelectedMTLiveData;
  }

  public static void injectRequestedFileLiveData(SMKOnlineCreateUserTagWithMTPresenter instance, RequestedFileLiveData requestedFileLiveData) {
    instance.requestedFileLiveData = requestedFileLiveData;
  }

  /**
   * Sets only the logger field named l, leaving the other four fields as they are.
   */
  public static void injectL(SMKOnlineCreateUserTagWithMTPresenter instance, ILogger l) {
    instance.l = l;
  }

  public static void injectDeviceViewModel(SMKOnlineCreateUserTagWithMTPresenter instance, CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }
}
