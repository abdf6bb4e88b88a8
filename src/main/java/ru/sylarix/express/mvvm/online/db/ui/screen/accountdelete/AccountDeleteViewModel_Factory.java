/*
 * Builds AccountDeleteViewModel for Dagger from seven providers covering the account-delete flow:
 * a pending delete-policy store, use cases that load the policy, request deletion and confirm it,
 * plus notification state, network-busy state and a Context. create captures the providers. get
 * resolves them in field order and passes the results to newInstance, whose parameter order
 * matches the AccountDeleteViewModel constructor. Each get call returns a new view model.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.accountdelete;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;

import ru.sylarix.express.mvvm.online.db.domain.auth.ConfirmAccountDeleteUseCase;
import ru.sylarix.express.mvvm.online.db.domain.auth.LoadAccountDeletePolicyUseCase;
import ru.sylarix.express.mvvm.online.db.domain.auth.PendingAccountDeletePolicyStore;
import ru.sylarix.express.mvvm.online.db.domain.auth.RequestAccountDeleteUseCase;
import ru.sylarix.express.mvvm.online.db.domain.net.NetBusyState;
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotificationState;

public final class AccountDeleteViewModel_Factory implements Factory<AccountDeleteViewModel> {
  /**
   * The fields hold only providers, and the constructor merely assigns them. Building the factory
   * therefore calls none of the providers.
   */
  private final Provider<PendingAccountDeletePolicyStore> pendingPolicyProvider;

  private final Provider<LoadAccountDeletePolicyUseCase> loadPolicyProvider;

  private final Provider<RequestAccountDeleteUseCase> requestDeleteProvider;

  private final Provider<ConfirmAccountDeleteUseCase> confirmDeleteProvider;

  private final Provider<OnlineDbNotificationState> notificationsProvider;

  private final Provider<NetBusyState> netBusyStateProvider;

  private final Provider<Context> contextProvider;

  private AccountDeleteViewModel_Factory(
      Provider<PendingAccountDeletePolicyStore> pendingPolicyProvider,
      Provider<LoadAccountDeletePolicyUseCase> loadPolicyProvider,
      Provider<RequestAccountDeleteUseCase> requestDeleteProvider,
      Provider<ConfirmAccountDeleteUseCase> confirmDeleteProvider,
      Provider<OnlineDbNotificationState> notificationsProvider,
      Provider<NetBusyState> netBusyStateProvider, Provider<Context> contextProvider) {
    this.pendingPolicyProvider = pendingPolicyProvider;
    this.loadPolicyProvider = loadPolicyProvider;
    this.requestDeleteProvider = requestDeleteProvider;
    this.confirmDeleteProvider = confirmDeleteProvider;
    this.notificationsProvider = notificationsProvider;
    this.netBusyStateProvider = netBusyStateProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public AccountDeleteViewModel get() {
    // Resolves all seven providers left to right in one expression. If any get throws, the
    // exception propagates and no view model is created.
    return newInstance(pendingPolicyProvider.get(), loadPolicyProvider.get(), requestDeleteProvider.get(), confirmDeleteProvider.get(), notificationsProvider.get(), netBusyStateProvider.get(), contextProvider.get());
  }

  public static AccountDeleteViewModel_Factory create(
      Provider<PendingAccountDeletePolicyStore> pendingPolicyProvider,
      Provider<LoadAccountDeletePolicyUseCase> loadPolicyProvider,
      Provider<RequestAccountDeleteUseCase> requestDeleteProvider,
      Provider<ConfirmAccountDeleteUseCase> confirmDeleteProvider,
      Provider<OnlineDbNotificationState> notificationsProvider,
      Provider<NetBusyState> netBusyStateProvider, Provider<Context> contextProvider) {
    // Same provider order as the constructor. Both parameter lists must stay aligned with the
    // field assignments.
    return new AccountDeleteViewModel_Factory(pendingPolicyProvider, loadPolicyProvider, requestDeleteProvider, confirmDeleteProvider, notificationsProvider, netBusyStateProvider, contextProvider);
  }

  /**
   * Static, so callers holding ready instances can build the view model without providers. get
   * delegates here, so the constructor is called in only one place.
   */
  public static AccountDeleteViewModel newInstance(
      PendingAccountDeletePolicyStore pendingPolicy, LoadAccountDeletePolicyUseCase loadPolicy,
      RequestAccountDeleteUseCase requestDelete, ConfirmAccountDeleteUseCase confirmDelete,
      OnlineDbNotificationState notifications, NetBusyState netBusyState, Context context) {
    return new AccountDeleteViewModel(pendingPolicy, loadPolicy, requestDelete, confirmDelete, notifications, netBusyState, context);
  }
}
