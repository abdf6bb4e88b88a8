/*
 * Builds a PlusStateLiveData from a CompatibleDeviceViewModel and a
 * PlusDisclaimerLiveDataPreference, both pulled from providers and handed with the held UIModule
 * to the module's providePlusStateLiveData. get() resolves both providers and delegates to the
 * static method, which calls the module and checks that the result is not null. The disclaimer
 * preference is the same type that UIModule_ProvidePlusDisclaimerLiveDataPreferenceFactory
 * produces.
 */
package ru.sylarix.express.injection;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.mvp.device.tmd5s.support.plus.PlusDisclaimerLiveDataPreference;
import ru.sylarix.express.mvp.device.tmd5s.support.plus.PlusStateLiveData;

public final class UIModule_ProvidePlusStateLiveDataFactory
    implements Factory<PlusStateLiveData> {
  private final UIModule module;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  /**
   * Supplies the disclaimer preference object passed to the module as its second argument.
   */
  private final Provider<PlusDisclaimerLiveDataPreference> plusDisclaimerLiveDataPreferenceProvider;

  private UIModule_ProvidePlusStateLiveDataFactory(UIModule module,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<PlusDisclaimerLiveDataPreference> plusDisclaimerLiveDataPreferenceProvider) {
    this.module = module;
    this.deviceViewModelProvider = deviceViewModelProvider;
    this.plusDisclaimerLiveDataPreferenceProvider = plusDisclaimerLiveDataPreferenceProvider;
  }

  @Override
  public PlusStateLiveData get() {
    // The device view model is resolved before the disclaimer preference. A provider that throws
    // aborts the call before the module method runs.
    return providePlusStateLiveData(module, deviceViewModelProvider.get(), plusDisclaimerLiveDataPreferenceProvider.get());
  }

  public static UIModule_ProvidePlusStateLiveDataFactory create(UIModule module,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider,
      Provider<PlusDisclaimerLiveDataPreference> plusDisclaimerLiveDataPreferenceProvider) {
    return new UIModule_ProvidePlusStateLiveDataFactory(module, deviceViewModelProvider, plusDisclaimerLiveDataPreferenceProvider);
  }

  public static PlusStateLiveData providePlusStateLiveData(UIModule instance,
      CompatibleDeviceViewModel deviceViewModel,
      PlusDisclaimerLiveDataPreference plusDisclaimerLiveDataPreference) {
    // checkNotNullFromProvides throws a NullPointerException on a null result, so no null
    // PlusStateLiveData leaves this method.
    return Preconditions.checkNotNullFromProvides(instance.providePlusStateLiveData(deviceViewModel, plusDisclaimerLiveDataPreference));
  }
}
