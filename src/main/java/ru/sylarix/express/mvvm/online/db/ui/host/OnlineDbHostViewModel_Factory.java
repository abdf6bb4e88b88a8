/*
 * Builds OnlineDbHostViewModel instances for Dagger from an OnlineDbSession provider and a
 * PendingOnlineCreateAddressStore provider. The static create method only stores the providers.
 * Each later get call resolves both providers and passes the results to newInstance, so every call
 * returns a new view model.
 */
package ru.sylarix.express.mvvm.online.db.ui.host;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.sylarix.express.mvvm.online.db.data.session.OnlineDbSession;
import ru.sylarix.express.mvvm.online.db.domain.content.commons.PendingOnlineCreateAddressStore;

public final class OnlineDbHostViewModel_Factory implements Factory<OnlineDbHostViewModel> {
  private final Provider<OnlineDbSession> sessionProvider;

  private final Provider<PendingOnlineCreateAddressStore> pendingOnlineCreateProvider;

  /**
   * Private so instances come only through create. The providers are kept unresolved, so nothing
   * is looked up until get runs.
   */
  private OnlineDbHostViewModel_Factory(Provider<OnlineDbSession> sessionProvider,
      Provider<PendingOnlineCreateAddressStore> pendingOnlineCreateProvider) {
    this.sessionProvider = sessionProvider;
    this.pendingOnlineCreateProvider = pendingOnlineCreateProvider;
  }

  @Override
  public OnlineDbHostViewModel get() {
    return newInstance(sessionProvider.get(), pendingOnlineCreateProvider.get());
  }

  public static OnlineDbHostViewModel_Factory create(Provider<OnlineDbSession> sessionProvider,
      Provider<PendingOnlineCreateAddressStore> pendingOnlineCreateProvider) {
    return new OnlineDbHostViewModel_Factory(sessionProvider, pendingOnlineCreateProvider);
  }

  public static OnlineDbHostViewModel newInstance(OnlineDbSession session,
      PendingOnlineCreateAddressStore pendingOnlineCreate) {
    return new OnlineDbHostViewModel(session, pendingOnlineCreate);
  }
}
