/*
 * Fills a NearbyDeviceItem.ViewHolder with UIIcons and a Context, drawing both from providers
 * whenever injectMembers runs. It assigns them through static setters, which also work on their
 * own with values a caller already has.
 */
package ru.sylarix.express.mvp.device.connect.scanner;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.express.view.icon.UIIcons;

public final class NearbyDeviceItem_ViewHolder_MembersInjector implements MembersInjector<NearbyDeviceItem.ViewHolder> {
  private final Provider<UIIcons> iconsProvider;

  private final Provider<Context> contextProvider;

  public NearbyDeviceItem_ViewHolder_MembersInjector(
      Provider<UIIcons> iconsProvider, Provider<Context> contextProvider) {
    this.iconsProvider = iconsProvider;
    this.contextProvider = contextProvider;
  }

  public static MembersInjector<NearbyDeviceItem.ViewHolder> create(
      Provider<UIIcons> iconsProvider, Provider<Context> contextProvider) {
    return new NearbyDeviceItem_ViewHolder_MembersInjector(iconsProvider, contextProvider);
  }

  @Override
  public void injectMembers(NearbyDeviceItem.ViewHolder instance) {
    // Icons are set before the context; if the icons provider throws, the context field is left
    // untouched.
    injectIcons(instance, iconsProvider.get());
    injectContext(instance, contextProvider.get());
  }

  /**
   * Writes the holder's field directly, so icons must stay non-private.
   */
  public static void injectIcons(NearbyDeviceItem.ViewHolder instance, UIIcons icons) {
    instance.icons = icons;
  }

  public static void injectContext(NearbyDeviceItem.ViewHolder instance,
      Context context) {
    instance.context = context;
  }
}
