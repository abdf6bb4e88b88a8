/*
 * Writes ShareTokensFragment's icons and textSpanner fields from two Providers kept since create.
 * Each injectMembers call fetches each value once and hands it to the static setter for that
 * field.
 */
package ru.sylarix.express.mvp.settings.online.payments.share;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.utils.TextSpanner;
import ru.sylarix.express.view.icon.UIIcons;

public final class ShareTokensFragment_MembersInjector implements MembersInjector<ShareTokensFragment> {
  private final Provider<UIIcons> iconsProvider;

  private final Provider<TextSpanner> textSpannerProvider;

  private ShareTokensFragment_MembersInjector(Provider<UIIcons> iconsProvider,
      Provider<TextSpanner> textSpannerProvider) {
    this.iconsProvider = iconsProvider;
    this.textSpannerProvider = textSpannerProvider;
  }

  @Override
  public void injectMembers(ShareTokensFragment instance) {
    // Icons are set before textSpanner, so a failure in the icons provider leaves textSpanner
    // unset.
    injectIcons(instance, iconsProvider.get());
    injectTextSpanner(instance, textSpannerProvider.get());
  }

  public static MembersInjector<ShareTokensFragment> create(Provider<UIIcons> iconsProvider,
      Provider<TextSpanner> textSpannerProvider) {
    return new ShareTokensFragment_MembersInjector(iconsProvider, textSpannerProvider);
  }

  /**
   * These are direct field writes, so icons and textSpanner must be visible from this package.
   */
  public static void injectIcons(ShareTokensFragment instance, UIIcons icons) {
    instance.icons = icons;
  }

  public static void injectTextSpanner(ShareTokensFragment instance, TextSpanner textSpanner) {
    instance.textSpanner = textSpanner;
  }
}
