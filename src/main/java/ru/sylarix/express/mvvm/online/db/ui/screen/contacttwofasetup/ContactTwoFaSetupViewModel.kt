/*
 * Drives a screen that turns contact-based two-factor confirmation on or off. The user enters a
 * password first, and only the enable path then asks for a one-time code sent to the contact. The
 * init coroutine reads the session's authMethod setting to choose the starting path, and until it
 * finishes, step is null and submit does nothing. Edits to the password and otp flows clear
 * notifications, and submit dispatches on the current step. Completion and unrecoverable failures
 * go out as one-shot events, other errors go to the notification state, and the busy flag gates
 * both submits.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.contacttwofasetup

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

import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.data.session.OnlineDbSession
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult
import ru.sylarix.express.mvvm.online.db.domain.auth.AuthMethod
import ru.sylarix.express.mvvm.online.db.domain.auth.ConfirmContactTwoFaEnableUseCase
import ru.sylarix.express.mvvm.online.db.domain.auth.ContactKind
import ru.sylarix.express.mvvm.online.db.domain.auth.DisableContactTwoFaUseCase
import ru.sylarix.express.mvvm.online.db.domain.auth.RequestContactTwoFaEnableUseCase
import ru.sylarix.express.mvvm.online.db.domain.net.NetBusyState
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotification
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotificationState
import ru.sylarix.express.mvvm.online.db.domain.notification.toAuthNotification

/** Step state machine for enabling or disabling two-factor confirmation via a contact. */
class ContactTwoFaSetupViewModel @AssistedInject constructor(
    @Assisted val kind: ContactKind,
    private val session: OnlineDbSession,
    private val requestContactTwoFaEnable: RequestContactTwoFaEnableUseCase,
    private val confirmContactTwoFaEnable: ConfirmContactTwoFaEnableUseCase,
    private val disableContactTwoFa: DisableContactTwoFaUseCase,
    private val notifications: OnlineDbNotificationState,
    private val netBusyState: NetBusyState,
    context: Context,
) : ViewModel() {

    /**
     * The caller supplies only kind; every other constructor argument comes from injection.
     */
    @AssistedFactory
    interface Factory {
        fun create(kind: ContactKind): ContactTwoFaSetupViewModel
    }

    /**
     * Strings are resolved once here, so context is used only during construction and is not kept.
     */
    private val emptyOtpMessage: String = context.getString(R.string.online_db_2fa_err_empty)
    private val failedOtpMessage: String = context.getString(R.string.online_db_2fa_failed)
    private val emptyPasswordMessage: String =
        context.getString(R.string.online_db_totp_err_empty_password)
    private val throttledMessage: String = context.getString(R.string.online_db_login_throttled)
    private val networkMessage: String = context.getString(R.string.online_db_login_network_error)

    /**
     * Stays null until the init coroutine sets the first step.
     */
    private val _step = MutableStateFlow<ContactTwoFaStep?>(null)
    val step: StateFlow<ContactTwoFaStep?> = _step.asStateFlow()

    /**
     * Exposes NetBusyState's flow directly, so anything else that sets that flag also blocks
     * submits here.
     */
    val busy: StateFlow<Boolean> = netBusyState.isBusy()

    /**
     * With no replay, an event emitted while nothing collects is lost; the single buffer slot lets
     * one emit finish without waiting for a slow collector.
     */
    private val _events = MutableSharedFlow<ContactTwoFaSetupEvent>(extraBufferCapacity = 1)
    val events: SharedFlow<ContactTwoFaSetupEvent> = _events.asSharedFlow()

    private val _password = MutableStateFlow("")
    val password: StateFlow<String> = _password.asStateFlow()

    private val _otp = MutableStateFlow("")
    val otp: StateFlow<String> = _otp.asStateFlow()

    init {
        // When the current auth method already uses the chosen [kind] for 2FA, open on the
        // disable path (`isDisable = true`), otherwise on the enable path.
        viewModelScope.launch {
            // A missing user, settings map or authMethod entry passes null in.
            val method = AuthMethod.fromSettingValue(
                session.current().user
                    ?.settings?.get("authMethod")
                    ?.settingValue,
            )
            // For example, kind PHONE with method TWOFA_VIA_PHONE gives true, while kind PHONE
            // with TWOFA_VIA_EMAIL gives false and offers enabling by phone.
            val isDisable = when (kind) {
                ContactKind.EMAIL -> method == AuthMethod.TWOFA_VIA_EMAIL
                ContactKind.PHONE -> method == AuthMethod.TWOFA_VIA_PHONE
            }
            _step.value = ContactTwoFaStep.EnterPassword(isDisable = isDisable)
        }
    }

    /**
     * Clearing notifications makes an earlier error vanish as soon as the user types.
     */
    fun onPasswordChange(value: String) {
        _password.value = value
        notifications.clear()
    }

    fun onOtpChange(value: String) {
        _otp.value = value
        notifications.clear()
    }

    /** Takes an autofilled code and submits it right away, through the same busy gate as a manual submit. */
    fun onOtpAutofilled(code: String) {
        // The code is stored first because submitOtp reads it from _otp; submitOtp then drops it
        // if busy or not yet on the OTP step.
        onOtpChange(code)
        submitOtp()
    }

    /** Single submit verb for either step. */
    fun submit() {
        // A null step means init has not chosen a path yet, so the submit is ignored.
        when (val current = _step.value ?: return) {
            is ContactTwoFaStep.EnterPassword -> submitPassword(current)
            is ContactTwoFaStep.EnterContactOtp -> submitOtp()
        }
    }

    private fun submitPassword(current: ContactTwoFaStep.EnterPassword) {
        // A submit made while busy is dropped without any message.
        if (netBusyState.isBusy().value) return
        notifications.clear()
        val password = _password.value
        // isBlank also rejects whitespace-only input, which is never sent.
        if (password.isBlank()) {
            notifications.notify(OnlineDbNotification.Auth(emptyPasswordMessage))
            return
        }
        viewModelScope.launch {
            // isDisable was fixed when init built the first step, so this branch follows the state
            // the user was shown.
            if (!current.isDisable) {
                // Enable flow: a returned challenge moves the screen to the OTP step.
                val challenge = requestContactTwoFaEnable.request(kind, password) ?: return@launch
                // Clearing the field keeps an older code from being sent against the new
                // challenge.
                _otp.value = ""
                _step.value = ContactTwoFaStep.EnterContactOtp(challenge = challenge)
            } else {
                // Disable flow: a returned message completes the screen.
                val result = disableContactTwoFa.disable(password) ?: return@launch
                _events.emit(ContactTwoFaSetupEvent.Completed(message = result))
            }
        }
    }

    private fun submitOtp() {
        if (netBusyState.isBusy().value) return
        notifications.clear()
        // The safe cast makes an OTP submit a no-op while still on the password step, for example
        // when an autofilled code arrives early.
        val current = _step.value as? ContactTwoFaStep.EnterContactOtp ?: return
        val code = _otp.value
        if (code.isBlank()) {
            notifications.notify(OnlineDbNotification.Auth(emptyOtpMessage))
            return
        }
        viewModelScope.launch {
            // Hold the shared busy flag for the duration of the confirmation call.
            netBusyState.isBusy(true)
            try {
                // Sends the challenge token received at the password step together with the typed
                // code.
                when (val result = confirmContactTwoFaEnable(current.challenge.token, code)) {
                    is OnlineDbResult.Success -> _events.emit(
                        ContactTwoFaSetupEvent.Completed(message = result.value),
                    )

                    is OnlineDbResult.Error -> {
                        // Every error gets a notification; only the two codes below also end the
                        // flow.
                        notifications.notify(
                            result.toAuthNotification(failedOtpMessage),
                        )
                        // For example, appCode 3007 shows the notification and emits
                        // TerminalError, while any other code leaves the user on the OTP step to
                        // retry.
                        if (result.appCode == CODE_TOO_MANY_ATTEMPTS ||
                            result.appCode == CODE_INTENT_EXPIRED
                        ) {
                            _events.emit(ContactTwoFaSetupEvent.TerminalError)
                        }
                    }

                    is OnlineDbResult.Throttled -> notifications.notify(
                        OnlineDbNotification.Auth(result.message ?: throttledMessage),
                    )

                    is OnlineDbResult.Transport -> notifications.notify(
                        OnlineDbNotification.Auth(networkMessage),
                    )
                }
            } finally {
                // Clearing the flag lets later submits through.
                netBusyState.isBusy(false)
            }
        }
    }

    private companion object {
        // Server app codes after which the OTP step cannot continue.
        const val CODE_TOO_MANY_ATTEMPTS = 3007
        const val CODE_INTENT_EXPIRED = 3008
    }
}
