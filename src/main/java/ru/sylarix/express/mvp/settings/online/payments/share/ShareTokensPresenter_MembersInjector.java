/*
 * Gives ShareTokensPresenter a Context and an IKeyServerClient. The two Providers passed to create
 * are kept, and each injectMembers call asks both for a value and assigns it to the presenter's
 * context or client field.
 */
package ru.sylarix.express.mvp.settings.online.payments.share;

import android.content.Context;

import dagger.MembersInjector;
import dagger.internal.Provider;

import ru.sylarix.express.services.repository.client.IKeyServerClient;

public final class ShareTokensPresenter_MembersInjector implements MembersInjector<ShareTokensPresenter> {
  private final Provider<Context> contextProvider;

  private final Provider<IKeyServerClient> clientProvider;

  private ShareTokensPresenter_MembersInjector(Provider<Context> contextProvider,
      Provider<IKeyServerClient> clientProvider) {
    this.contextProvider = contextProvider;
    this.clientProvider = clientProvider;
  }

  /**
   * Calling this again on the same presenter overwrites both fields with whatever the Providers
   * return at that time.
   */
  @Override
  public void injectMembers(ShareTokensPresenter instance) {
    injectContext(instance, contextProvider.get());
    injectClient(instance, clientProvider.get());
  }

  public static MembersInjector<ShareTokensPresenter> create(Provider<Context> contextProvider,
      Provider<IKeyServerClient> clientProvider) {
    return new ShareTokensPresenter_MembersInjector(contextProvider, clientProvider);
  }

  public static void injectContext(ShareTokensPresenter instance, Context context) {
    instance.context = context;
  }

  /**
   * There is no check on client, so a null from the provider is stored as is.
   */
  public static void injectClient(ShareTokensPresenter instance, IKeyServerClient client) {
    instance.client = client;
  }
}
