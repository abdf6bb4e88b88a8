/*
 * Builds DatabaseAccessViewModel instances by combining two values known only at call time, the
 * database id and the opened item payload, with eight dependencies pulled from providers. The
 * static create method stores the providers once; each call to get then asks every provider for a
 * value and passes all ten arguments, in constructor order, to newInstance, which calls the
 * constructor. Providers are resolved on every get, so whether two view models share a use case or
 * session depends on how those providers are bound, not on this class. The companion Impl class
 * wraps this one to expose the Factory interface.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.dbaccess;

import android.content.Context;

import dagger.internal.Provider;

import ru.sylarix.express.mvvm.online.db.data.session.OnlineDbSession;
import ru.sylarix.express.mvvm.online.db.data.userpic.ExternalUserpicStore;
import ru.sylarix.express.mvvm.online.db.domain.content.database.GrantDatabaseAccessUseCase;
import ru.sylarix.express.mvvm.online.db.domain.content.database.LoadDatabaseAccessesUseCase;
import ru.sylarix.express.mvvm.online.db.domain.content.database.PendingDatabaseAccessStore;
import ru.sylarix.express.mvvm.online.db.domain.content.database.RevokeDatabaseAccessUseCase;
import ru.sylarix.express.mvvm.online.db.domain.net.NetBusyState;
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotificationState;

public final class DatabaseAccessViewModel_Factory {
  /**
   * Providers are stored instead of resolved values, so building this factory calls no provider;
   * each one is queried only later in get.
   */
  private final Provider<LoadDatabaseAccessesUseCase> loadAccessesProvider;

  private final Provider<GrantDatabaseAccessUseCase> grantAccessProvider;

  private final Provider<RevokeDatabaseAccessUseCase> revokeAccessProvider;

  private final Provider<OnlineDbNotificationState> notificationsProvider;

  private final Provider<OnlineDbSession> sessionProvider;

  private final Provider<NetBusyState> netBusyStateProvider;

  private final Provider<ExternalUserpicStore> externalUserpicStoreProvider;

  private final Provider<Context> contextProvider;

  /**
   * Private, so instances come only from create, which passes the providers straight through in
   * this same order.
   */
  private DatabaseAccessViewModel_Factory(
      Provider<LoadDatabaseAccessesUseCase> loadAccessesProvider,
      Provider<GrantDatabaseAccessUseCase> grantAccessProvider,
      Provider<RevokeDatabaseAccessUseCase> revokeAccessProvider,
      Provider<OnlineDbNotificationState> notificationsProvider,
      Provider<OnlineDbSession> sessionProvider, Provider<NetBusyState> netBusyStateProvider,
      Provider<ExternalUserpicStore> externalUserpicStoreProvider,
      Provider<Context> contextProvider) {
    this.loadAccessesProvider = loadAccessesProvider;
    this.grantAccessProvider = grantAccessProvider;
    this.revokeAccessProvider = revokeAccessProvider;
    this.notificationsProvider = notificationsProvider;
    this.sessionProvider = sessionProvider;
    this.netBusyStateProvider = netBusyStateProvider;
    this.externalUserpicStoreProvider = externalUserpicStoreProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * Resolves each provider at call time, in field order, and forwards dbId and openedItem
   * unchanged; nothing here checks openedItem, so a null payload reaches the constructor as is.
   * Example: get(42L, payload) yields new DatabaseAccessViewModel(42, payload, loadAccesses,
   * grantAccess, revokeAccess, notifications, session, netBusyState, userpicStore, context).
   */
  public DatabaseAccessViewModel get(long dbId, PendingDatabaseAccessStore.Payload openedItem) {
    return newInstance(dbId, openedItem, loadAccessesProvider.get(), grantAccessProvider.get(), revokeAccessProvider.get(), notificationsProvider.get(), sessionProvider.get(), netBusyStateProvider.get(), externalUserpicStoreProvider.get(), contextProvider.get());
  }

  /**
   * Static entry point that captures the eight providers without calling any of them.
   */
  public static DatabaseAccessViewModel_Factory create(
      Provider<LoadDatabaseAccessesUseCase> loadAccessesProvider,
      Provider<GrantDatabaseAccessUseCase> grantAccessProvider,
      Provider<RevokeDatabaseAccessUseCase> revokeAccessProvider,
      Provider<OnlineDbNotificationState> notificationsProvider,
      Provider<OnlineDbSession> sessionProvider, Provider<NetBusyState> netBusyStateProvider,
      Provider<ExternalUserpicStore> externalUserpicStoreProvider,
      Provider<Context> contextProvider) {
    return new DatabaseAccessViewModel_Factory(loadAccessesProvider, grantAccessProvider, revokeAccessProvider, notificationsProvider, sessionProvider, netBusyStateProvider, externalUserpicStoreProvider, contextProvider);
  }

  /**
   * Builds the view model from already-resolved values, skipping the providers entirely; the
   * parameter order mirrors the constructor, with the runtime values first and the dependencies
   * after.
   */
  public static DatabaseAccessViewModel newInstance(long dbId,
      PendingDatabaseAccessStore.Payload openedItem, LoadDatabaseAccessesUseCase loadAccesses,
      GrantDatabaseAccessUseCase grantAccess, RevokeDatabaseAccessUseCase revokeAccess,
      OnlineDbNotificationState notifications, OnlineDbSession session, NetBusyState netBusyState,
      ExternalUserpicStore externalUserpicStore, Context context) {
    return new DatabaseAccessViewModel(dbId, openedItem, loadAccesses, grantAccess, revokeAccess, notifications, session, netBusyState, externalUserpicStore, context);
  }
}
