/*
 * Injects a DocsPathHelper into a WebViewFragment by writing its docsPathHelper field directly;
 * create wraps the provider, and injectMembers resolves it afresh on each call.
 */
package ru.sylarix.express.mvp.abs;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.utils.DocsPathHelper;

public final class WebViewFragment_MembersInjector implements MembersInjector<WebViewFragment> {
  private final Provider<DocsPathHelper> docsPathHelperProvider;

  private WebViewFragment_MembersInjector(Provider<DocsPathHelper> docsPathHelperProvider) {
    this.docsPathHelperProvider = docsPathHelperProvider;
  }

  @Override
  public void injectMembers(WebViewFragment instance) {
    injectDocsPathHelper(instance, docsPathHelperProvider.get());
  }

  public static MembersInjector<WebViewFragment> create(
      Provider<DocsPathHelper> docsPathHelperProvider) {
    return new WebViewFragment_MembersInjector(docsPathHelperProvider);
  }

  /**
   * The assignment from this class needs docsPathHelper to be non-private; the static form lets a
   * component inject a value it already holds without a provider.
   */
  public static void injectDocsPathHelper(
      WebViewFragment instance, DocsPathHelper docsPathHelper) {
    instance.docsPathHelper = docsPathHelper;
  }
}
