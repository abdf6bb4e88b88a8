/*
 * Drives an OTP confirmation screen. It keeps the typed code in a state flow, rejects a blank code
 * locally, and otherwise sends the code through the confirm-OTP use case with a confirm action
 * chosen by the intent in the assisted args. A shared busy flag blocks new submits and is held for
 * the whole request. Each result becomes a notification in the shared notification state, and
 * one-shot outcomes go out as events.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.otpconfirm

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult
import ru.sylarix.express.mvvm.online.db.domain.auth.Complete2faUseCase
import ru.sylarix.express.mvvm.online.db.domain.auth.ConfirmContactUseCase
import ru.sylarix.express.mvvm.online.db.domain.auth.ConfirmOtpUseCase
import ru.sylarix.express.mvvm.online.db.domain.net.NetBusyState
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotification
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotificationState
import ru.sylarix.express.mvvm.online.db.domain.notification.toAuthNotification
import ru.sylarix.express.mvvm.online.db.domain.notification.toTransportNotification
import ru.sylarix.express.utils.log.ILogger

/**
 * Presenter for OTP confirmation.
 */
class OtpConfirmViewModel @AssistedInject constructor(
    @Assisted private val args: OtpConfirmArgs,
    private val complete2fa: Complete2faUseCase,
    private val confirmContact: ConfirmContactUseCase,
    private val confirmOtp: ConfirmOtpUseCase,
    private val notifications: OnlineDbNotificationState,
    private val netBusyState: NetBusyState,
    private val context: Context,
    logger: ILogger
) : ViewModel() {

    /**
     * Dagger supplies every other constructor parameter, so callers pass only the screen args
     * through create.
     */
    @AssistedFactory
    interface Factory {
        fun create(args: OtpConfirmArgs): OtpConfirmViewModel
    }

    private val log: ILogger = logger.newInstance().apply { setTag("OtpConfirmViewModel") }
    /**
     * These messages are read once, at construction, so a locale change during this instance's
     * life is not picked up.
     */
    private val emptyMessage = context.getString(R.string.online_db_2fa_err_empty)
    private val failedMessage = context.getString(R.string.online_db_2fa_failed)
    private val throttledMessage = context.getString(R.string.online_db_login_throttled)
    private val networkMessage = context.getString(R.string.online_db_login_network_error)
    private val _state = MutableStateFlow(OtpConfirmUiState())

    val state: StateFlow<OtpConfirmUiState> = _state.asStateFlow()
    val busy: StateFlow<Boolean> = netBusyState.isBusy()

    /**
     * With no replay, an event emitted while nothing is collecting is dropped rather than
     * delivered later.
     */
    private val _events = MutableSharedFlow<OtpConfirmEvent>(replay = 0, extraBufferCapacity = 1)
    val events: SharedFlow<OtpConfirmEvent> = _events.asSharedFlow()

    /**
     * Clearing notifications on every edit removes a stale error as soon as the user starts
     * retyping.
     */
    fun onOtpChange(value: String) {
        _state.update { it.copy(otp = value) }
        notifications.clear()
    }

    /**
     * The code is stored synchronously before submit runs, so submit's snapshot already holds the
     * autofilled code.
     */
    fun onOtpAutofilled(code: String) {
        onOtpChange(code)
        submit()
    }

    fun submit() {
        // Submits are ignored while the shared busy flag is set, so a tap during a request sends
        // nothing.
        if (netBusyState.isBusy().value) return
        // The snapshot is taken here, so edits made while the request runs do not change the code
        // being sent.
        val current = _state.value
        notifications.clear()
        // A code of only spaces also counts as blank; it shows the empty-code message and makes no
        // network call.
        if (current.otp.isBlank()) {
            notifications.notify(OnlineDbNotification.Auth(emptyMessage))
            return
        }
        viewModelScope.launch {
            netBusyState.isBusy(true)
            try {
                when (
                    val result = confirmOtp(
                        otp = current.otp,
                        confirm = ::confirmAction,
                        onSubmitSuccess = { _events.emit(OtpConfirmEvent.Confirmed) }
                    )
                ) {
                    is OnlineDbResult.Success -> Unit
                    is OnlineDbResult.Error -> {
                        // The mapping receives the generic failure message for this error.
                        notifications.notify(result.toAuthNotification(failedMessage))
                        // These codes end the OTP flow, so the screen is left instead of retrying.
                        if (result.appCode == CODE_TOO_MANY_ATTEMPTS || result.appCode == CODE_INTENT_EXPIRED) {
                            // The terminal event is emitted after the notification, so the error
                            // is already posted when the screen leaves.
                            _events.emit(OtpConfirmEvent.TerminalError)
                        }
                    }
                    is OnlineDbResult.Throttled ->
                        notifications.notify(
                            OnlineDbNotification.Auth(
                                localizedMessage = result.message ?: throttledMessage
                            )
                        )
                    is OnlineDbResult.Transport ->
                        notifications.notify(OnlineDbNotification.Auth(localizedMessage = networkMessage))
                }
            } catch (e: TimeoutCancellationException) {
                // TimeoutCancellationException is a subclass of CancellationException, so catching
                // it first turns a timeout into a reported failure instead of a silent
                // cancellation.
                reportUnexpected(e)
            } catch (e: CancellationException) {
                // Real cancellation, for example when the ViewModel is cleared, must propagate,
                // and the finally block still releases the busy flag.
                throw e
            } catch (e: Throwable) {
                reportUnexpected(e)
            } finally {
                // The flag is cleared on every exit path; otherwise every later submit would
                // return early at the busy check.
                netBusyState.isBusy(false)
            }
        }
    }

    private fun reportUnexpected(error: Throwable) {
        log.e("OTP confirmation or session persistence failed", error)
        // The notification also receives completePath from the args.
        notifications.notify(error.toTransportNotification(context, args.completePath))
    }

    /**
     * The `when` expression has no else branch, so a new intent subtype will not compile until it
     * is routed here. Only TwoFaLogin passes the credential, and both contact intents share one
     * use case.
     */
    private suspend fun confirmAction(otp: String): OnlineDbResult<out Any?> = when (val intent = args.intent) {
        is OtpConfirmIntent.TwoFaLogin -> complete2fa(args.token, otp, args.completePath, intent.credential)
        is OtpConfirmIntent.ConfirmContact,
        is OtpConfirmIntent.ChangeContact -> confirmContact(args.token, otp, args.completePath)
    }

    private companion object {
        // Server error codes after which the OTP flow cannot continue.
        const val CODE_TOO_MANY_ATTEMPTS = 3007
        /**
         * Both codes are compared with the error's appCode in submit to decide whether to emit
         * TerminalError.
         */
        const val CODE_INTENT_EXPIRED = 3008
    }
}
