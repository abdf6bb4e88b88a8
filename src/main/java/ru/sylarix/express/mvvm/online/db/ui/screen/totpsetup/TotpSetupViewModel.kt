/*
 * Runs the flow that turns two-factor app codes on or off. It starts from a password step, and the
 * direction comes from the session user's current auth method. submit moves forward by the current
 * step. Enabling goes password, then a code sent to the contact, then the shown secret, then a
 * code from the authenticator app. Disabling goes from the password straight to the app code,
 * using the returned challenge token. The step, password and code flows hold the state across
 * calls, and the NetBusyState flag is shared. Results become notifications or one-off Completed
 * and TerminalError events.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.totpsetup

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ru.sylarix.express.mvvm.online.db.data.session.OnlineDbSession
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult
import ru.sylarix.express.mvvm.online.db.domain.auth.AuthMethod
import ru.sylarix.express.mvvm.online.db.domain.auth.CompleteTotpEnableUseCase
import ru.sylarix.express.mvvm.online.db.domain.auth.ConfirmTotpDisableUseCase
import ru.sylarix.express.mvvm.online.db.domain.auth.ConfirmTotpEnableContactOtpUseCase
import ru.sylarix.express.mvvm.online.db.domain.auth.RequestTotpDisableUseCase
import ru.sylarix.express.mvvm.online.db.domain.auth.RequestTotpEnableUseCase
import ru.sylarix.express.mvvm.online.db.domain.auth.TotpEnableSecret
import ru.sylarix.express.mvvm.online.db.domain.auth.isTotpEnabled
import ru.sylarix.express.mvvm.online.db.domain.net.NetBusyState
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotification
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotificationState
import ru.sylarix.express.mvvm.online.db.domain.notification.toAuthNotification

/** Управляет шагами: пароль -> код из контакта -> секрет -> код приложения / отключение. */
@HiltViewModel
class TotpSetupViewModel @Inject

constructor(
    private val session: OnlineDbSession,
    private val requestTotpEnable: RequestTotpEnableUseCase,
    private val requestTotpDisable: RequestTotpDisableUseCase,
    private val confirmTotpEnableContactOtp: ConfirmTotpEnableContactOtpUseCase,
    private val completeTotpEnable: CompleteTotpEnableUseCase,
    private val confirmTotpDisable: ConfirmTotpDisableUseCase,
    private val notifications: OnlineDbNotificationState,
    private val netBusyState: NetBusyState,
    @ApplicationContext context: Context,
) : ViewModel() {

    // These strings are read once here from the application context, so the result handlers can
    // use them later; the context itself is not kept as a property.
    private val emptyOtpMessage = context.getString(ru.sylarix.express.R.string.online_db_2fa_err_empty)
    private val failedOtpMessage = context.getString(ru.sylarix.express.R.string.online_db_2fa_failed)
    private val emptyPasswordMessage =
        context.getString(ru.sylarix.express.R.string.online_db_totp_err_empty_password)
    private val throttledMessage = context.getString(ru.sylarix.express.R.string.online_db_login_throttled)
    private val networkMessage = context.getString(ru.sylarix.express.R.string.online_db_login_network_error)

    // Состояние шага
    private val _step = MutableStateFlow<TotpSetupStep?>(null)
    // Stays null until the init coroutine has read the session, and submit does nothing while it
    // is null.
    val step: StateFlow<TotpSetupStep?> = _step.asStateFlow()

    // Занятость запросов
    val busy = netBusyState.isBusy()

    // One spare buffer slot lets emit return without waiting for a slow collector. With no replay,
    // an event emitted while nothing collects is lost.
    private val _events = MutableSharedFlow<TotpSetupEvent>(extraBufferCapacity = 1)
    val events = _events.asSharedFlow()

    // Поле пароля
    private val _password = MutableStateFlow("")
    val password = _password.asStateFlow()

    // Поле кода
    private val _otp = MutableStateFlow("")
    val otp = _otp.asStateFlow()

    // Начальный шаг зависит от текущего метода аутентификации пользователя
    init {
        viewModelScope.launch {
            val user = session.current().user
            val totpEnabled = isTotpEnabled(
                AuthMethod.fromSettingValue(user?.settings?.get("authMethod")?.settingValue),
            )
            // isDisable is true when TOTP is already on, so the same password step leads into the
            // disable branch.
            _step.value = TotpSetupStep.EnterPassword(isDisable = totpEnabled)
        }
    }

    fun onPasswordChange(value: String) {
        // Clearing notifications on every edit removes any error left from the last attempt.
        _password.value = value; notifications.clear()
    }

    fun onOtpChange(value: String) {
        _otp.value = value; notifications.clear()
    }


    /** Автозаполнение подставляет код и сразу отправляет его. */
    fun onOtpAutofilled(code: String) {
        // The value is stored first because submitOtp reads the code from _otp, not from the
        // argument.
        onOtpChange(code)
        submitOtp()
    }

    /** Продвигает текущий шаг сценария. */
    fun submit() {
        val current = _step.value ?: return
        // The ShowSecret step sends no request; it only moves to the app-code step with the
        // secret's token and isDisable false.
        when (current) {
            is TotpSetupStep.EnterPassword -> submitPassword(current)
            is TotpSetupStep.EnterContactOtp -> submitOtp()
            is TotpSetupStep.ShowSecret -> _step.value = TotpSetupStep.EnterAuthenticatorOtp(current.secret.token, false)
            is TotpSetupStep.EnterAuthenticatorOtp -> submitOtp()
        }
    }

    private fun submitPassword(current: TotpSetupStep.EnterPassword) {
        // Returns before any checks while a request is running, so repeated taps start nothing. A
        // blank password is rejected locally without a network call.
        if (netBusyState.isBusy().value) return
        notifications.clear()

        val pw = _password.value
        if (pw.isBlank()) {
            notifications.notify(OnlineDbNotification.Auth(emptyPasswordMessage)); return
        }

        viewModelScope.launch {

            val challenge = if (!current.isDisable) requestTotpEnable.request(pw) else requestTotpDisable.request(pw)

            // A null challenge leaves the step and the fields as they are.
            if (challenge == null) return@launch

            // The field is cleared so a code typed for one step is not carried into the next.
            _otp.value = ""
            // Disable uses only the challenge token for the app-code step. Enable keeps the whole
            // challenge for the contact-code step.
            _step.value =
                if (current.isDisable) TotpSetupStep.EnterAuthenticatorOtp(challenge.token, true)
                else TotpSetupStep.EnterContactOtp(challenge)
        }
    }

    private fun submitOtp() {
        if (netBusyState.isBusy().value) return
        notifications.clear()
        val current = _step.value ?: return

        val code = _otp.value
        if (code.isBlank()) {
            notifications.notify(OnlineDbNotification.Auth(emptyOtpMessage)); return
        }

        viewModelScope.launch {
            // The flag is set inside the coroutine and reset in finally, so an exception or
            // cancellation still clears it.
            netBusyState.isBusy(true)
            try {
                // current was captured before launch, so the step at submit time picks the use
                // case. The EnterPassword and ShowSecret branch is only reached through
                // onOtpAutofilled, and it does nothing.
                when (current) {
                    is TotpSetupStep.EnterContactOtp -> handleContactResult(
                        confirmTotpEnableContactOtp(current.challenge.token, code),
                    )
                    is TotpSetupStep.EnterAuthenticatorOtp -> {
                        // Both calls take the step's token and the typed code and return a String
                        // result, which is handled the same way.
                        if (current.isDisable) handleOtpResult(confirmTotpDisable(current.token, code))
                        else handleOtpResult(completeTotpEnable(current.token, code))
                    }
                    is TotpSetupStep.EnterPassword, is TotpSetupStep.ShowSecret -> Unit
                }
            } finally {
                netBusyState.isBusy(false)
            }
        }
    }

    /** Обрабатывает результат проверки кода приложения-аутентификатора. */
    private suspend fun handleOtpResult(result: OnlineDbResult<String>) {
        // On success it emits Completed with the returned string and leaves the step unchanged.
        when (result) {
            is OnlineDbResult.Success -> _events.emit(TotpSetupEvent.Completed(result.value))
            is OnlineDbResult.Error -> {
                notifications.notify(result.toAuthNotification(failedOtpMessage))
                // For appCode 3008, the user sees the notification and TerminalError is also
                // emitted. For any other code, only the notification is shown and the user can try
                // again on the same step.
                if (result.appCode == CODE_TOO_MANY_ATTEMPTS
                    || result.appCode == CODE_INTENT_EXPIRED
                ) {
                    _events.emit(TotpSetupEvent.TerminalError)
                }
            }
            is OnlineDbResult.Throttled -> {
                // The server's message is preferred, and the local throttled text is used only
                // when it is null.
                notifications.notify(OnlineDbNotification.Auth(result.message ?: throttledMessage))
            }
            is OnlineDbResult.Transport -> {
                notifications.notify(OnlineDbNotification.Auth(networkMessage))
            }
        }
    }

    /** Обрабатывает результат проверки кода из контакта; при успехе показывает секрет. */
    private suspend fun handleContactResult(result: OnlineDbResult<TotpEnableSecret>) {
        when (result) {
            is OnlineDbResult.Success -> {
                // Clearing here keeps the contact code from being resent as the app code once
                // ShowSecret is passed.
                _otp.value = ""
                _step.value = TotpSetupStep.ShowSecret(result.value)
            }
            is OnlineDbResult.Error -> {
                // Error handling is the same as in handleOtpResult: notify, then end the flow on
                // the two terminal codes.
                notifications.notify(result.toAuthNotification(failedOtpMessage))
                if (result.appCode == CODE_TOO_MANY_ATTEMPTS
                    || result.appCode == CODE_INTENT_EXPIRED
                ) {
                    _events.emit(TotpSetupEvent.TerminalError)
                }
            }
            is OnlineDbResult.Throttled -> {
                notifications.notify(OnlineDbNotification.Auth(result.message ?: throttledMessage))
            }
            is OnlineDbResult.Transport -> {
                notifications.notify(OnlineDbNotification.Auth(networkMessage))
            }
        }
    }

    // Both result handlers compare against these values.
    private companion object {
        // Коды ошибок, после которых сценарий завершается с ошибкой.
        const val CODE_TOO_MANY_ATTEMPTS = 3007
        const val CODE_INTENT_EXPIRED = 3008
    }
}
