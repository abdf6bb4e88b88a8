package ru.sylarix.express.mvvm.online.db.ui.screen.subscription

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.data.remote.api.SubscriptionsApi
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.PurchaseRequest
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.Sub
import ru.sylarix.express.mvvm.online.db.domain.net.NetBusyState
import ru.sylarix.express.mvvm.online.db.domain.net.RequestServerUseCase
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotification
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotificationState
import ru.sylarix.express.mvvm.online.db.domain.payments.NavigateLegacyAcquiringUseCase
import ru.sylarix.express.mvvm.online.db.domain.subscription.LoadSubscriptionOverviewUseCase
import ru.sylarix.express.mvvm.online.db.domain.subscription.SubscriptionOverview

/**
 * State for the subscription page: the overview plus one-shot actions.
 *
 * Every subscription-changing action runs **preview → confirm** — the
 * server previews the change first and [confirm] performs the write:
 *  - [disableAutoRenew] stages a [SubscriptionConfirmation.CancelAutoRenew]
 *    dialog from the preview,
 *  - [buy] stages a [SubscriptionConfirmation.Purchase] dialog from the
 *    server's preview, [setPurchaseFlags] lets the user flip the mutable
 *    flags with a re-preview and [confirm] performs the write.
 *
 * [navigateLegacyAcquiring] delegates to [NavigateLegacyAcquiringUseCase].
 *
 * Assisted with an already loaded overview; a refresh runs when it was missing.
 */
class SubscriptionViewModel @AssistedInject constructor(
    @Assisted initial: SubscriptionOverview?,
    private val loadOverview: LoadSubscriptionOverviewUseCase,
    private val api: SubscriptionsApi,
    private val requestServer: RequestServerUseCase,
    private val navigateLegacyAcquiringUseCase: NavigateLegacyAcquiringUseCase,
    private val notifications: OnlineDbNotificationState,
    private val appContext: Context,
    netBusyState: NetBusyState,
) : ViewModel() {

    @AssistedFactory
    interface Factory {
        fun create(initial: SubscriptionOverview?): SubscriptionViewModel
    }

    private val _overview = MutableStateFlow(initial)
    val overview: StateFlow<SubscriptionOverview?> = _overview.asStateFlow()

    val busy: StateFlow<Boolean> = netBusyState.isBusy()

    private val _refreshing = MutableStateFlow(false)
    val refreshing: StateFlow<Boolean> = _refreshing.asStateFlow()

    /**
     * With no buffer, emit suspends until every current collector takes the message. It is dropped
     * when nobody collects, and the steps that follow a message wait on it.
     */
    private val _messages = MutableSharedFlow<Int>()
    val messages: SharedFlow<Int> = _messages.asSharedFlow()

    /** The staged preview dialog, or `null` when nothing is open. */
    private val _confirmation = MutableStateFlow<SubscriptionConfirmation?>(null)
    val confirmation: StateFlow<SubscriptionConfirmation?> = _confirmation.asStateFlow()

    /** Emits the kind of a newly staged confirmation so the screen can open it. */
    private val _openConfirmation = MutableSharedFlow<SubscriptionConfirmKind>(extraBufferCapacity = 1)
    val openConfirmation: SharedFlow<SubscriptionConfirmKind> = _openConfirmation.asSharedFlow()

    /** Fired after a write completed and the overview reloaded. */
    private val _confirmed = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val confirmed: SharedFlow<Unit> = _confirmed.asSharedFlow()

    // Auto-refresh when opened without data.
    init {
        // A passed-in overview is shown as is, with no load.
        if (initial == null) refresh()
    }

    fun refresh() {
        // Skips while a refresh is running. The flag is reset in finally, so a failed or cancelled
        // reload never blocks later refreshes.
        if (_refreshing.value) return
        viewModelScope.launch {
            _refreshing.value = true
            try {
                reload()
            } finally {
                _refreshing.value = false
            }
        }
    }

    /** Turns off automatic renewal: previews the cancellation and stages its confirmation. */
    fun disableAutoRenew() {
        // Taps while a request is running are dropped.
        if (busy.value) return
        viewModelScope.launch {
            // A null result leaves nothing staged.
            val preview = requestServer { api.cancelPreview() } ?: return@launch
            if (preview.alreadyCancelled) {
                _messages.emit(R.string.online_db_sub_cancel_nothing)
                // Reloads so the overview matches the server's already-cancelled state.
                reload()
                return@launch
            }
            stage(SubscriptionConfirmation.CancelAutoRenew(preview))
        }
    }

    /** Opens the purchase dialog for a plan after a server preview. */
    fun buy(plan: Sub) {
        // A plan without an id is ignored silently.
        val targetSubId = plan.id ?: return
        if (busy.value) return
        // The gate reads the overview present at tap time, so a missing overview blocks the
        // purchase.
        if (!notActiveGate()) return
        // A missing daily price counts as free, the same as zero.
        val paid = (plan.pricePerDayTokens ?: 0L) > 0
        viewModelScope.launch {
            val activeSub = _overview.value?.user?.activeSub
            // For example, a paid plan that is not a downgrade gives applyImmediately=true and
            // autoRenew=true. Any downgrade gives false and true. A free plan that is not a
            // downgrade gives true and false.
            val request = purchaseRequest(targetSubId, paid, plan.isDowngradeFrom(activeSub))
            var preview = requestServer { api.purchasePreview(request) } ?: return@launch
            // One-shot alignment: if the server's evaluation contradicts the pick,
            // mirror its classification, never loop.
            val serverRequest = purchaseRequest(
                targetSubId,
                paid,
                preview.targetSub.isDowngradeFrom(preview.currentSub),
            )
            // Re-previews at most once, with the server's own downgrade classification. The staged
            // request is always serverRequest, so the dialog reflects the server's view even when
            // the two requests are equal.
            if (serverRequest != request) {
                preview = requestServer { api.purchasePreview(serverRequest) } ?: return@launch
            }
            if (preview.alreadyActive) {
                _messages.emit(R.string.online_db_sub_already_active)
                return@launch
            }
            stage(SubscriptionConfirmation.Purchase(
                request = serverRequest,
                preview = preview,
                kind = SubscriptionConfirmKind.PURCHASE,
            ))
        }
    }

    /** The purchase request a plan gets at open: a downgrade is not applied
     *  immediately, and auto-renewal is on for paid plans and for downgrades. */
    private fun purchaseRequest(targetSubId: Long, paid: Boolean, downgrade: Boolean): PurchaseRequest =
        PurchaseRequest(
            targetSubId,
            applyImmediately = !downgrade,
            autoRenew = paid || downgrade,
        )

    /**
     * Enables auto-renewal for the plan: previews a request that is not applied
     * immediately and stages its confirmation.
     */
    fun enableAutoRenew(plan: Sub) {
        val targetSubId = plan.id ?: return
        if (busy.value) return
        if (!notActiveGate()) return
        // Ignores the downgrade classification: the request is always deferred with renewal on.
        val request = PurchaseRequest(targetSubId, applyImmediately = false, autoRenew = true)
        viewModelScope.launch {
            val preview = requestServer { api.purchasePreview(request) } ?: return@launch
            stage(SubscriptionConfirmation.Purchase(
                request = request,
                preview = preview,
                kind = SubscriptionConfirmKind.ENABLE_AUTORENEW,
            ))
        }
    }

    /** Shared gate for buying a plan and turning on auto-renewal: requires a
     *  user that can access content, otherwise notifies and returns false. */
    private fun notActiveGate(): Boolean {
        // A missing overview or user counts as no access.
        val canAccess = _overview.value?.user?.canAccessContent == true
        if (!canAccess) {
            notifications.notify(OnlineDbNotification.Validation(
                appContext.getString(R.string.online_db_sub_purchase_confirm_contact),
            ))
        }
        return canAccess
    }

    /** Executes the staged operation, then reloads the overview, confirms to
     *  the screen and closes the dialog. */
    fun confirm() {
        val staged = _confirmation.value ?: return
        if (busy.value) return
        // An invalid staged purchase is never sent; the dialog stays open.
        if (staged is SubscriptionConfirmation.Purchase && staged.isInvalid) return
        viewModelScope.launch {
            when (staged) {
                is SubscriptionConfirmation.CancelAutoRenew -> {
                    // A null result ends here without reload, so the dialog stays staged and the
                    // user can retry.
                    val result = requestServer { api.cancelConfirm() } ?: return@launch
                    _messages.emit(
                        if (result.applied) R.string.online_db_sub_cancel_done
                        else R.string.online_db_sub_cancel_nothing,
                    )
                }
                is SubscriptionConfirmation.Purchase -> {
                    val result = requestServer { api.purchaseConfirm(staged.request) } ?: return@launch
                    _messages.emit(
                        when {
                            // An unapplied write shows the already-active message for both
                            // purchase kinds.
                            !result.applied -> R.string.online_db_sub_already_active
                            staged.kind == SubscriptionConfirmKind.ENABLE_AUTORENEW ->
                                R.string.online_db_sub_autorenew_enabled
                            else -> R.string.online_db_sub_purchase_done
                        },
                    )
                }
            }
            // The overview reloads before confirmed fires, so the screen sees fresh data. The
            // dialog closes last.
            reload()
            _confirmed.emit(Unit)
            _confirmation.value = null
        }
    }

    /**
     * Changes a staged purchase's flags. Turning either flag on re-previews the
     * request on the server; with both off the staged request is updated locally.
     */
    fun setPurchaseFlags(applyImmediately: Boolean, autoRenew: Boolean) {
        val staged = _confirmation.value as? SubscriptionConfirmation.Purchase ?: return
        if (busy.value) return
        // Same-value taps change nothing.
        val draft = staged.request.copy(applyImmediately = applyImmediately, autoRenew = autoRenew)
        // Compared by value, so a re-tap of the current flags sends no request.
        if (draft == staged.request) return

        // Both flags off: update locally, no round-trip.
        if (!applyImmediately && !autoRenew) {
            // The previous breakdown is kept as is, because no new preview is requested.
            _confirmation.value = staged.copy(request = draft)
            return
        }

        viewModelScope.launch {
            val preview = requestServer { api.purchasePreview(draft) } ?: return@launch
            // The kind stays as staged, so an auto-renew dialog keeps its own confirmation
            // message.
            _confirmation.value = SubscriptionConfirmation.Purchase(draft, preview, staged.kind)
        }
    }

    fun dismissConfirmation() {
        _confirmation.value = null
    }

    // Stages the confirmation and signals the screen to open it.
    private suspend fun stage(confirmation: SubscriptionConfirmation) {
        _confirmation.value = confirmation
        _openConfirmation.emit(confirmation.kind)
    }

    /** Delegates to [NavigateLegacyAcquiringUseCase]. */
    fun navigateLegacyAcquiring(activity: IkeyExpressActivity?) {
        viewModelScope.launch {
            navigateLegacyAcquiringUseCase.invoke(activity)
        }
    }

    /** Loads the overview and replaces the current one when it loaded. */
    private suspend fun reload() {
        // A null load keeps the current overview instead of clearing it.
        loadOverview()?.let { _overview.value = it }
    }

}
