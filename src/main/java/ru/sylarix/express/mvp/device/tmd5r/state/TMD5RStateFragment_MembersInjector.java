/*
 * Supplies a TMD5RStateFragment with its UIIcons: create wraps a provider, and injectMembers takes
 * one value from it and writes it into the fragment's icons field through injectIcons.
 */
package ru.sylarix.express.mvp.device.tmd5r.state;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.express.view.icon.UIIcons;

public final class TMD5RStateFragment_MembersInjector implements MembersInjector<TMD5RStateFragment> {
  private final Provider<UIIcons> iconsProvider;

  public TMD5RStateFragment_MembersInjector(Provider<UIIcons> iconsProvider) {
    this.iconsProvider = iconsProvider;
  }

  public static MembersInjector<TMD5RStateFragment> create(Provider<UIIcons> iconsProvider) {
    return new TMD5RStateFragment_MembersInjector(iconsProvider);
  }

  @Override
  public void injectMembers(TMD5RStateFragment instance) {
    // Each call asks the provider again, so each fragment gets whatever the provider returns at
    // that moment.
    injectIcons(instance, iconsProvider.get());
  }

  public static void injectIcons(TMD5RStateFragment instance, UIIcons icons) {
    instance.icons = icons;
  }
}
