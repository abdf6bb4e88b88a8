/*
 * Sets the icons field of a RequiredComponentsItem.ViewHolder from a stored UIIcons provider each
 * time injectMembers is called.
 */
package ru.sylarix.express.fragments.smart.items;

import dagger.MembersInjector;

import javax.inject.Provider;

import ru.sylarix.express.view.icon.UIIcons;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class RequiredComponentsItem_ViewHolder_MembersInjector implements MembersInjector<RequiredComponentsItem.ViewHolder> {
  private final Provider<UIIcons> iconsProvider;

  public RequiredComponentsItem_ViewHolder_MembersInjector(Provider<UIIcons> iconsProvider) {
    this.iconsProvider = iconsProvider;
  }

  public static MembersInjector<RequiredComponentsItem.ViewHolder> create(
      Provider<UIIcons> iconsProvider) {
    return new RequiredComponentsItem_ViewHolder_MembersInjector(iconsProvider);
  }

  // Asks the provider once per holder, so whether holders share one UIIcons object depends on the
  // binding's scope.
  @Override
  public void injectMembers(RequiredComponentsItem.ViewHolder instance) {
    injectIcons(instance, iconsProvider.get());
  }

  // Direct field assignment, so ViewHolder.icons must be visible in this package.
  public static void injectIcons(RequiredComponentsItem.ViewHolder instance, UIIcons icons) {
    instance.icons = icons;
  }
}
