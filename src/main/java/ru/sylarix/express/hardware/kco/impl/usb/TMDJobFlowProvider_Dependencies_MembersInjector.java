/*
 * Completes a TMDJobFlowProvider.Dependencies object with four collaborators: a USB connector, the
 * compatible-device view model, dialog state and an Android context. create stores one provider
 * per collaborator, and injectMembers asks each provider once per call. Each value goes through a
 * static setter that writes straight into a non-private field of the target. The setters are
 * public, so a caller can inject a single field without building the injector.
 */
package ru.sylarix.express.hardware.kco.impl.usb;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData;
import ru.sylarix.express.hardware.usb.connection.IUSBConnector;

public final class TMDJobFlowProvider_Dependencies_MembersInjector implements MembersInjector<TMDJobFlowProvider.Dependencies> {
  private final Provider<IUSBConnector> usbConnectorProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private final Provider<JobDialogLiveData> jobDialogLiveDataProvider;

  private final Provider<Context> contextProvider;

  /**
   * Reachable only through create; the four providers are stored as given, with no null check, and
   * are read again on each injection.
   */
  private TMDJobFlowProvider_Dependencies_MembersInjector(
      Provider<IUSBConnector> usbConnectorProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<JobDialogLiveData> jobDialogLiveDataProvider, Provider<Context> contextProvider) {
    this.usbConnectorProvider = usbConnectorProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
    this.jobDialogLiveDataProvider = jobDialogLiveDataProvider;
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<TMDJobFlowProvider.Dependencies> create(
      Provider<IUSBConnector> usbConnectorProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<JobDialogLiveData> jobDialogLiveDataProvider, Provider<Context> contextProvider) {
    return new TMDJobFlowProvider_Dependencies_MembersInjector(usbConnectorProvider,
        deviceViewModelProvider, jobDialogLiveDataProvider, contextProvider);
  }

  @Override
  public void injectMembers(TMDJobFlowProvider.Dependencies instance) {
    // Order is fixed: connector, view model, dialog state, context. A failing get stops the
    // sequence, so on a provider error at deviceViewModel the target keeps its new usbConnector
    // and still lacks the remaining three.
    injectUsbConnector(instance, usbConnectorProvider.get());
    injectDeviceViewModel(instance, deviceViewModelProvider.get());
    injectJobDialogLiveData(instance, jobDialogLiveDataProvider.get());
    injectContext(instance, contextProvider.get());
  }

  /**
   * Assigns directly, with no check, so a null value is stored as null and replaces any earlier
   * connector.
   */
  public static void injectUsbConnector(TMDJobFlowProvider.Dependencies instance,
      IUSBConnector usbConnector) {
    instance.usbConnector = usbConnector;
  }

  public static void injectDeviceViewModel(TMDJobFlowProvider.Dependencies instance,
      CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }

  public static void injectJobDialogLiveData(TMDJobFlowProvider.Dependencies instance,
      JobDialogLiveData jobDialogLiveData) {
    instance.jobDialogLiveData = jobDialogLiveData;
  }

  /**
   * Context is set last; code reading it right after a partial injection may still see the old
   * value.
   */
  public static void injectContext(TMDJobFlowProvider.Dependencies instance, Context context) {
    instance.context = context;
  }
}
