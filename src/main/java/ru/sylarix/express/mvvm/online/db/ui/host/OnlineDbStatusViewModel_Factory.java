/*
 * Supplies OnlineDbStatusViewModel to Dagger from six providers: notification state, network-busy
 * state, sync connectivity state, the online session, a Context and a UserMetaInfoProvider. create
 * captures the providers without resolving them. get resolves all six in constructor order and
 * hands them to newInstance, which builds a new view model on every call.
 */
package ru.sylarix.express.mvvm.online.db.ui.host;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.sylarix.express.mvvm.online.db.data.remote.UserMetaInfoProvider;
import ru.sylarix.express.mvvm.online.db.data.session.OnlineDbSession;
import ru.sylarix.express.mvvm.online.db.domain.net.NetBusyState;
import ru.sylarix.express.mvvm.online.db.domain.net.SyncConnectivityState;
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotificationState;

public final class OnlineDbStatusViewModel_Factory implements Factory<OnlineDbStatusViewModel> {
  private final Provider<OnlineDbNotificationState> notificationsProvider;

  private final Provider<NetBusyState> netBusyStateProvider;

  private final Provider<SyncConnectivityState> syncConnectivityStateProvider;

  private final Provider<OnlineDbSession> sessionProvider;

  /**
   * Resolved again on each get like the other providers, so the view model receives whatever
   * Context this provider returns at that moment.
   */
  private final Provider<Context> appContextProvider;

  private final Provider<UserMetaInfoProvider> userMetaInfoProvider;

  private OnlineDbStatusViewModel_Factory(
      Provider<OnlineDbNotificationState> notificationsProvider,
      Provider<NetBusyState> netBusyStateProvider,
      Provider<SyncConnectivityState> syncConnectivityStateProvider,
      Provider<OnlineDbSession> sessionProvider, Provider<Context> appContextProvider,
      Provider<UserMetaInfoProvider> userMetaInfoProvider) {
    this.notificationsProvider = notificationsProvider;
    this.netBusyStateProvider = netBusyStateProvider;
    this.syncConnectivityStateProvider = syncConnectivityStateProvider;
    this.sessionProvider = sessionProvider;
    this.appContextProvider = appContextProvider;
    this.userMetaInfoProvider = userMetaInfoProvider;
  }

  @Override
  public OnlineDbStatusViewModel get() {
    // Providers are resolved left to right, so notificationsProvider.get() runs first and
    // userMetaInfoProvider.get() runs last. If any get throws, the exception propagates and no
    // view model is built.
    return newInstance(notificationsProvider.get(), netBusyStateProvider.get(), syncConnectivityStateProvider.get(), sessionProvider.get(), appContextProvider.get(), userMetaInfoProvider.get());
  }

  public static OnlineDbStatusViewModel_Factory create(
      Provider<OnlineDbNotificationState> notificationsProvider,
      Provider<NetBusyState> netBusyStateProvider,
      Provider<SyncConnectivityState> syncConnectivityStateProvider,
      Provider<OnlineDbSession> sessionProvider, Provider<Context> appContextProvider,
      Provider<UserMetaInfoProvider> userMetaInfoProvider) {
    // Takes the same six providers in the same order as the private constructor and stores them
    // unchanged.
    return new OnlineDbStatusViewModel_Factory(notificationsProvider, netBusyStateProvider, syncConnectivityStateProvider, sessionProvider, appContextProvider, userMetaInfoProvider);
  }

  /**
   * Lets callers that already hold the dependencies build the view model directly. get routes
   * through here, so both paths share one constructor call.
   */
  public static OnlineDbStatusViewModel newInstance(OnlineDbNotificationState notifications,
      NetBusyState netBusyState, SyncConnectivityState syncConnectivityState,
      OnlineDbSession session, Context appContext, UserMetaInfoProvider userMetaInfoProvider) {
    return new OnlineDbStatusViewModel(notifications, netBusyState, syncConnectivityState, session, appContext, userMetaInfoProvider);
  }
}
