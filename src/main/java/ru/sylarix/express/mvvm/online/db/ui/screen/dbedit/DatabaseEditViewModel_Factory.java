/*
 * Builds DatabaseEditViewModel instances from a database id supplied at call time plus seven
 * provider-backed dependencies: the create, update and delete use cases, notification and busy
 * state, the session and a Context. create captures the providers once; get resolves every
 * provider anew and passes everything, id first, to newInstance, which calls the constructor. The
 * id is a boxed Long rather than a primitive, so null can reach the view model, and what null
 * means is decided there.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.dbedit;

import android.content.Context;

import dagger.internal.Provider;

import ru.sylarix.express.mvvm.online.db.data.session.OnlineDbSession;
import ru.sylarix.express.mvvm.online.db.domain.content.database.CreateDatabaseUseCase;
import ru.sylarix.express.mvvm.online.db.domain.content.database.DeleteDatabaseUseCase;
import ru.sylarix.express.mvvm.online.db.domain.content.database.UpdateDatabaseUseCase;
import ru.sylarix.express.mvvm.online.db.domain.net.NetBusyState;
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotificationState;

public final class DatabaseEditViewModel_Factory {
  private final Provider<CreateDatabaseUseCase> createDatabaseUseCaseProvider;

  private final Provider<UpdateDatabaseUseCase> updateDatabaseUseCaseProvider;

  private final Provider<DeleteDatabaseUseCase> deleteDatabaseUseCaseProvider;

  private final Provider<OnlineDbNotificationState> notificationsProvider;

  private final Provider<NetBusyState> netBusyStateProvider;

  private final Provider<OnlineDbSession> sessionProvider;

  private final Provider<Context> contextProvider;

  /**
   * Private; reached only through create, which passes the providers in this same order.
   */
  private DatabaseEditViewModel_Factory(
      Provider<CreateDatabaseUseCase> createDatabaseUseCaseProvider,
      Provider<UpdateDatabaseUseCase> updateDatabaseUseCaseProvider,
      Provider<DeleteDatabaseUseCase> deleteDatabaseUseCaseProvider,
      Provider<OnlineDbNotificationState> notificationsProvider,
      Provider<NetBusyState> netBusyStateProvider, Provider<OnlineDbSession> sessionProvider,
      Provider<Context> contextProvider) {
    this.createDatabaseUseCaseProvider = createDatabaseUseCaseProvider;
    this.updateDatabaseUseCaseProvider = updateDatabaseUseCaseProvider;
    this.deleteDatabaseUseCaseProvider = deleteDatabaseUseCaseProvider;
    this.notificationsProvider = notificationsProvider;
    this.netBusyStateProvider = netBusyStateProvider;
    this.sessionProvider = sessionProvider;
    this.contextProvider = contextProvider;
  }

  /**
   * Takes a boxed Long and never unboxes it, so a null id passes through without an exception
   * here. Example: get(null) builds the view model with dbId null and the seven freshly resolved
   * dependencies.
   */
  public DatabaseEditViewModel get(Long dbId) {
    return newInstance(dbId, createDatabaseUseCaseProvider.get(), updateDatabaseUseCaseProvider.get(), deleteDatabaseUseCaseProvider.get(), notificationsProvider.get(), netBusyStateProvider.get(), sessionProvider.get(), contextProvider.get());
  }

  /**
   * Captures the seven providers without resolving any of them.
   */
  public static DatabaseEditViewModel_Factory create(
      Provider<CreateDatabaseUseCase> createDatabaseUseCaseProvider,
      Provider<UpdateDatabaseUseCase> updateDatabaseUseCaseProvider,
      Provider<DeleteDatabaseUseCase> deleteDatabaseUseCaseProvider,
      Provider<OnlineDbNotificationState> notificationsProvider,
      Provider<NetBusyState> netBusyStateProvider, Provider<OnlineDbSession> sessionProvider,
      Provider<Context> contextProvider) {
    return new DatabaseEditViewModel_Factory(createDatabaseUseCaseProvider, updateDatabaseUseCaseProvider, deleteDatabaseUseCaseProvider, notificationsProvider, netBusyStateProvider, sessionProvider, contextProvider);
  }

  /**
   * Argument order differs from the access screen's factory: netBusyState comes before session
   * here, matching the order passed to this constructor.
   */
  public static DatabaseEditViewModel newInstance(Long dbId,
      CreateDatabaseUseCase createDatabaseUseCase, UpdateDatabaseUseCase updateDatabaseUseCase,
      DeleteDatabaseUseCase deleteDatabaseUseCase, OnlineDbNotificationState notifications,
      NetBusyState netBusyState, OnlineDbSession session, Context context) {
    return new DatabaseEditViewModel(dbId, createDatabaseUseCase, updateDatabaseUseCase, deleteDatabaseUseCase, notifications, netBusyState, session, context);
  }
}
