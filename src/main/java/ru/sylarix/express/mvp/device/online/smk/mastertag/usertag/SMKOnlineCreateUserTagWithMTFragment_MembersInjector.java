/*
 * Injects the single UIIcons dependency of SMKOnlineCreateUserTagWithMTFragment. The value comes
 * either from the stored provider via injectMembers or from a caller-supplied value via
 * injectIcons.
 */
package ru.sylarix.express.mvp.device.online.smk.mastertag.usertag;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.view.icon.UIIcons;

public final class SMKOnlineCreateUserTagWithMTFragment_MembersInjector implements MembersInjector<SMKOnlineCreateUserTagWithMTFragment> {
  private final Provider<UIIcons> iconsProvider;

  private SMKOnlineCreateUserTagWithMTFragment_MembersInjector(Provider<UIIcons> iconsProvider) {
    this.iconsProvider = iconsProvider;
  }

  /**
   * Reads the provider anew on each call and overwrites icons each time; a null fragment throws
   * NullPointerException.
   */
  @Override
  public void injectMembers(SMKOnlineCreateUserTagWithMTFragment instance) {
    instance.icons = iconsProvider.get();
  }

  public static MembersInjector<SMKOnlineCreateUserTagWithMTFragment> create(Provider<UIIcons> iconsProvider) {
    return new SMKOnlineCreateUserTagWithMTFragment_MembersInjector(iconsProvider);
  }

  public static void injectIcons(SMKOnlineCreateUserTagWithMTFragment instance, UIIcons icons) {
    instance.icons = icons;
  }
}
