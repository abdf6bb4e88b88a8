/*
 * Fills AcquiringFragment's textSpanner field through Dagger. create wraps a Provider, and each
 * injectMembers call asks it for a TextSpanner and writes that value straight into the fragment.
 */
package ru.sylarix.express.mvp.settings.online.payments.acquiring;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.utils.TextSpanner;

public final class AcquiringFragment_MembersInjector implements MembersInjector<AcquiringFragment> {
  private final Provider<TextSpanner> textSpannerProvider;

  private AcquiringFragment_MembersInjector(Provider<TextSpanner> textSpannerProvider) {
    this.textSpannerProvider = textSpannerProvider;
  }

  @Override
  public void injectMembers(AcquiringFragment instance) {
    injectTextSpanner(instance, textSpannerProvider.get());
  }

  public static MembersInjector<AcquiringFragment> create(
      Provider<TextSpanner> textSpannerProvider) {
    return new AcquiringFragment_MembersInjector(textSpannerProvider);
  }

  /**
   * Static, so a caller can set this one field without building an injector; a null instance
   * throws NullPointerException.
   */
  public static void injectTextSpanner(AcquiringFragment instance, TextSpanner textSpanner) {
    instance.textSpanner = textSpanner;
  }
}
