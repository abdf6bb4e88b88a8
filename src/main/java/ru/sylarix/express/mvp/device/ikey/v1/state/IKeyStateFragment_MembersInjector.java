/*
 * Fills an IKeyStateFragment's icon set and CPU operation state fields from two Dagger providers.
 * create wraps the providers in an injector, and injectMembers pulls one value from each provider
 * per call and hands it to the matching static setter. The setters can also be called on their
 * own.
 */
package ru.sylarix.express.mvp.device.ikey.v1.state;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.hardware.state.IKeyCPUOperationStateLiveData;
import ru.sylarix.express.view.icon.UIIcons;

public final class IKeyStateFragment_MembersInjector implements MembersInjector<IKeyStateFragment> {
  private final Provider<UIIcons> iconsProvider;

  private final Provider<IKeyCPUOperationStateLiveData> cpuOperationStateProvider;

  private IKeyStateFragment_MembersInjector(Provider<UIIcons> iconsProvider,
      Provider<IKeyCPUOperationStateLiveData> cpuOperationStateProvider) {
    this.iconsProvider = iconsProvider;
    this.cpuOperationStateProvider = cpuOperationStateProvider;
  }

  @Override
  public void injectMembers(IKeyStateFragment instance) {
    injectIcons(instance, iconsProvider.get());
    injectCpuOperationState(instance, cpuOperationStateProvider.get());
  }

  public static MembersInjector<IKeyStateFragment> create(Provider<UIIcons> iconsProvider,
      Provider<IKeyCPUOperationStateLiveData> cpuOperationStateProvider) {
    return new IKeyStateFragment_MembersInjector(iconsProvider, cpuOperationStateProvider);
  }

  /**
   * Writes the field directly with no null check, so a null argument leaves the fragment holding
   * null.
   */
  public static void injectIcons(IKeyStateFragment instance, UIIcons icons) {
    instance.icons = icons;
  }

  public static void injectCpuOperationState(IKeyStateFragment instance,
      IKeyCPUOperationStateLiveData cpuOperationState) {
    instance.cpuOperationState = cpuOperationState;
  }
}
