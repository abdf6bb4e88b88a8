/*
 * Assigns a UIIcons value to the icons field of MFPlusToolsRootFragment. create stores the
 * provider, and each injectMembers call takes one get result from it and writes it through
 * injectIcons.
 */
package ru.sylarix.express.mvp.device.shared.mfplus;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.view.icon.UIIcons;

public final class MFPlusToolsRootFragment_MembersInjector implements MembersInjector<MFPlusToolsRootFragment> {
  private final Provider<UIIcons> iconsProvider;

  private MFPlusToolsRootFragment_MembersInjector(Provider<UIIcons> iconsProvider) {
    this.iconsProvider = iconsProvider;
  }

  @Override
  public void injectMembers(MFPlusToolsRootFragment instance) {
    // The provider is queried before the instance is touched, so a null instance fails afterwards
    // with a NullPointerException inside injectIcons.
    injectIcons(instance, iconsProvider.get());
  }

  public static MembersInjector<MFPlusToolsRootFragment> create(Provider<UIIcons> iconsProvider) {
    return new MFPlusToolsRootFragment_MembersInjector(iconsProvider);
  }

  public static void injectIcons(MFPlusToolsRootFragment instance, UIIcons icons) {
    instance.icons = icons;
  }
}
