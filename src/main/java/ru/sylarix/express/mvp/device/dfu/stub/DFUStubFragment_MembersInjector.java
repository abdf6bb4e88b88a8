/*
 * Fills the icons and device view model fields of a DFUStubFragment. Each injectMembers call reads
 * the two providers once and assigns the results through the static setters.
 */
package ru.sylarix.express.mvp.device.dfu.stub;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel;
import ru.sylarix.express.view.icon.UIIcons;

public final class DFUStubFragment_MembersInjector implements MembersInjector<DFUStubFragment> {
  private final Provider<UIIcons> iconsProvider;

  private final Provider<CompatibleDeviceViewModel> deviceViewModelProvider;

  private DFUStubFragment_MembersInjector(Provider<UIIcons> iconsProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
    this.iconsProvider = iconsProvider;
    this.deviceViewModelProvider = deviceViewModelProvider;
  }

  /**
   * Icons are assigned before the view model, so if the view model provider throws, the fragment
   * is left with icons set and its old view model.
   */
  @Override
  public void injectMembers(DFUStubFragment instance) {
    injectIcons(instance, iconsProvider.get());
    injectDeviceViewModel(instance, deviceViewModelProvider.get());
  }

  /**
   * The two provider types differ, so swapped arguments are rejected at compile time.
   */
  public static MembersInjector<DFUStubFragment> create(Provider<UIIcons> iconsProvider,
      Provider<CompatibleDeviceViewModel> deviceViewModelProvider) {
    return new DFUStubFragment_MembersInjector(iconsProvider, deviceViewModelProvider);
  }

  public static void injectIcons(DFUStubFragment instance, UIIcons icons) {
    instance.icons = icons;
  }

  public static void injectDeviceViewModel(DFUStubFragment instance,
      CompatibleDeviceViewModel deviceViewModel) {
    instance.deviceViewModel = deviceViewModel;
  }
}
