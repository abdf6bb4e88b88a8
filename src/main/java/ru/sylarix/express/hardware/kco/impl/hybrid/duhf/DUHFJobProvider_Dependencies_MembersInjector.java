/*
 * Fills five collaborator fields of a DUHFJobProvider.Dependencies object from Dagger providers.
 * create captures the providers once, and each injectMembers call then asks every provider for a
 * value and hands it to a matching static setter that assigns the field directly. Because the
 * setters are public and static, code can also set a single field without building the injector,
 * and the fields must stay visible to this package for these assignments to compile.
 */
package ru.sylarix.express.hardware.kco.impl.hybrid.duhf;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.MasterDeviceManager;
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData;
import ru.sylarix.express.hardware.usb.connection.IUSBConnector;

public final class DUHFJobProvider_Dependencies_MembersInjector
    implements MembersInjector<DUHFJobProvider.Dependencies> {
  private final Provider<IUSBConnector> usbConnectorProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private final Provider<JobDialogLiveData> jobDialogLiveDataProvider;

  private final Provider<MasterDeviceManager> deviceManagerProvider;

  private final Provider<Context> contextProvider;

  /**
   * Private, so instances come only from create, which keeps the argument order in one place.
   */
  private DUHFJobProvider_Dependencies_MembersInjector(
      Provider<IUSBConnector> usbConnectorProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<JobDialogLiveData> jobDialogLiveDataProvider,
      Provider<MasterDeviceManager> deviceManagerProvider,
      Provider<Context> contextProvider) {
    this.usbConnectorProvider = usbConnectorProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
    this.jobDialogLiveDataProvider = jobDialogLiveDataProvider;
    this.deviceManagerProvider = deviceManagerProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public void injectMembers(DUHFJobProvider.Dependencies instance) {
    // Values are read here on each call, so the scope of each binding decides whether separate
    // Dependencies objects share the same instance.
    injectUsbConnector(instance, usbConnectorProvider.get());
    injectDeviceViewModel(instance, deviceViewModelProvider.get());
    injectJobDialogLiveData(instance, jobDialogLiveDataProvider.get());
    injectDeviceManager(instance, deviceManagerProvider.get());
    injectContext(instance, contextProvider.get());
  }

  public static MembersInjector<DUHFJobProvider.Dependencies> create(
      Provider<IUSBConnector> usbConnectorProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<JobDialogLiveData> jobDialogLiveDataProvider,
      Provider<MasterDeviceManager> deviceManagerProvider,
      Provider<Context> contextProvider) {
    // Each provider has a distinct type argument, so a misordered call fails to compile rather
    // than wiring the wrong value.
    return new DUHFJobProvider_Dependencies_MembersInjector(usbConnectorProvider, deviceViewModelProvider, jobDialogLiveDataProvider, deviceManagerProvider, contextProvider);
  }

  public static void injectUsbConnector(DUHFJobProvider.Dependencies instance,
      IUSBConnector usbConnector) {
    instance.usbConnector = usbConnector;
  }

  public static void injectDeviceViewModel(DUHFJobProvider.Dependencies instance,
      CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }

  public static void injectJobDialogLiveData(DUHFJobProvider.Dependencies instance,
      JobDialogLiveData jobDialogLiveData) {
    instance.jobDialogLiveData = jobDialogLiveData;
  }

  public static void injectDeviceManager(DUHFJobProvider.Dependencies instance,
      MasterDeviceManager deviceManager) {
    instance.deviceManager = deviceManager;
  }

  /**
   * The Context is whatever the provider returned; this setter does no null check, so a null
   * context is stored as is.
   */
  public static void injectContext(DUHFJobProvider.Dependencies instance, Context context) {
    instance.context = context;
  }
}
