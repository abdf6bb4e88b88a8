/*
 * Fills the icons and deviceViewModel fields of a TMD5ProtoStateFragment that already exists,
 * pulling one value from each stored provider on every call. create wraps the two providers in an
 * injector. injectMembers then asks each provider in turn and hands the result to a static setter
 * that writes the field directly.
 */
package ru.sylarix.express.mvp.device.tmd5proto.state;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.view.icon.UIIcons;

public final class TMD5ProtoStateFragment_MembersInjector implements MembersInjector<TMD5ProtoStateFragment> {
  private final Provider<UIIcons> iconsProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private TMD5ProtoStateFragment_MembersInjector(Provider<UIIcons> iconsProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
    this.iconsProvider = iconsProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
  }

  @Override
  public void injectMembers(TMD5ProtoStateFragment instance) {
    injectIcons(instance, iconsProvider.get());
    injectDeviceViewModel(instance, deviceViewModelProvider.get());
  }

  public static MembersInjector<TMD5ProtoStateFragment> create(
      Provider<UIIcons> iconsProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
    return new TMD5ProtoStateFragment_MembersInjector(iconsProvider, deviceViewModelProvider);
  }

  public static void injectIcons(TMD5ProtoStateFragment instance, UIIcons icons) {
    instance.icons = icons;
  }

  public static void injectDeviceViewModel(TMD5ProtoStateFragment instance,
      CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }
}
