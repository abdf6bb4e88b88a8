/*
 * Fills the three dependency fields of an IndalaKeyFragment from stored providers. The constructor
 * is private, so callers obtain the injector through create and then call injectMembers on each
 * fragment. Each call asks every provider for a value again, so whether fragments share these
 * objects depends on the providers. The static inject methods assign one field directly without
 * any provider; like injectMembers, they require the target fields to be visible from this
 * package.
 */
package ru.sylarix.express.mvp.keys.keys.indala;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.device.state.raw.OptimalFontForDumpStringLiveData;
import ru.sylarix.express.utils.TextSpanner;
import ru.sylarix.express.view.icon.UIIcons;

public final class IndalaKeyFragment_MembersInjector implements MembersInjector<IndalaKeyFragment> {
  private final Provider<TextSpanner> textSpannerProvider;

  private final Provider<UIIcons> iconsProvider;

  private final Provider<OptimalFontForDumpStringLiveData> tSizeProvider;

  private IndalaKeyFragment_MembersInjector(Provider<TextSpanner> textSpannerProvider,
      Provider<UIIcons> iconsProvider, Provider<OptimalFontForDumpStringLiveData> tSizeProvider) {
    this.textSpannerProvider = textSpannerProvider;
    this.iconsProvider = iconsProvider;
    this.tSizeProvider = tSizeProvider;
  }

  @Override
  public void injectMembers(IndalaKeyFragment instance) {
    // Fields are assigned in the order textSpanner, icons, tSize. If a provider's get throws, the
    // fields already assigned stay set and the later ones keep their old values.
    instance.textSpanner = textSpannerProvider.get();
    instance.icons = iconsProvider.get();
    instance.tSize = tSizeProvider.get();
  }

  public static MembersInjector<IndalaKeyFragment> create(Provider<TextSpanner> textSpannerProvider,
      Provider<UIIcons> iconsProvider, Provider<OptimalFontForDumpStringLiveData> tSizeProvider) {
    return new IndalaKeyFragment_MembersInjector(textSpannerProvider, iconsProvider, tSizeProvider);
  }

  /**
   * Sets a single field with no provider involved. Calling it after injectMembers replaces the
   * injected value.
   */
  public static void injectTextSpanner(IndalaKeyFragment instance, TextSpanner textSpanner) {
    instance.textSpanner = textSpanner;
  }

  public static void injectIcons(IndalaKeyFragment instance, UIIcons icons) {
    instance.icons = icons;
  }

  public static void injectTSize(IndalaKeyFragment instance, OptimalFontForDumpStringLiveData tSize) {
    instance.tSize = tSize;
  }
}
