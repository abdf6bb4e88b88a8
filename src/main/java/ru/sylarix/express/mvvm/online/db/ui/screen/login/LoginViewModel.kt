/*
 * Drives the online-database login screen, keeping the form in a state flow, checking it locally
 * and then sending the login request or refreshing a captcha. Results go to the shared
 * notification state as messages, and to one-shot flows that tell the screen to navigate. Both
 * network paths check the injected busy flag twice, set it for the request and clear it in
 * finally, so only one of them runs at a time. A captcha that arrives with a server error replaces
 * the form's captcha, and a successful login or a throttled login clears it. On creation the last
 * credential stored in the session is copied into an empty form.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.login

import kotlinx.serialization.SerializationException
import android.content.Context
import android.util.Patterns
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.data.remote.dto.CaptchaChallenge
import ru.sylarix.express.mvvm.online.db.data.session.OnlineDbSession
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult
import ru.sylarix.express.mvvm.online.db.domain.auth.LoadPasswordPolicyUseCase
import ru.sylarix.express.mvvm.online.db.domain.auth.LoginOutcome
import ru.sylarix.express.mvvm.online.db.domain.auth.LoginUseCase
import ru.sylarix.express.mvvm.online.db.domain.auth.OnlineDbAuthRepository
import ru.sylarix.express.mvvm.online.db.domain.auth.PendingPasswordPolicyStore
import ru.sylarix.express.mvvm.online.db.domain.documents.OpenOnlineDbTermsUseCase
import ru.sylarix.express.mvvm.online.db.domain.net.NetBusyState
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotification
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotificationState
import ru.sylarix.express.mvvm.online.db.domain.notification.toAuthNotification
import ru.sylarix.express.mvvm.online.db.domain.notification.toTransportNotification
import ru.sylarix.express.mvvm.online.db.ui.component.CaptchaFormState
import ru.sylarix.express.mvvm.online.db.ui.component.decodeCaptchaImage
import ru.sylarix.express.mvvm.online.db.ui.screen.login.LoginUiState.CredentialMode
import ru.sylarix.express.utils.log.ILogger

/**
 * Gets every collaborator by injection; the context is used only for reading strings and building
 * transport notifications.
 */
class LoginViewModel @Inject constructor(
    private val login: LoginUseCase,
    private val repository: OnlineDbAuthRepository,
    private val openTerms: OpenOnlineDbTermsUseCase,
    private val loadPasswordPolicy: LoadPasswordPolicyUseCase,
    private val pendingPasswordPolicy: PendingPasswordPolicyStore,
    private val session: OnlineDbSession,
    private val notifications: OnlineDbNotificationState,
    private val netBusyState: NetBusyState,
    private val context: Context,
    logger: ILogger,
) : ViewModel() {

    private companion object {
        const val LOGIN_PATH = "api/v1/user/login"
        const val CAPTCHA_PATH = "api/v1/captcha"
        /**
         * An appCode equal to this makes refreshCaptcha drop the captcha and makes
         * notifyServerError swap in the captcha-invalid text.
         */
        const val CAPTCHA_INVALID = 123002
        /**
         * Only digits are counted, so "+7 (999) 123-45-67" has 11 and passes, while "123-456" has
         * 6 and fails.
         */
        const val MIN_PHONE_DIGITS = 10
    }

    /**
     * These strings are read once when the ViewModel is built, so a later change of locale does
     * not reach them.
     */
    private val failedMessage = context.getString(R.string.online_db_login_failed)
    private val throttledMessage = context.getString(R.string.online_db_login_throttled)
    private val networkMessage = context.getString(R.string.online_db_login_network_error)
    private val passwordRequiredMessage = context.getString(R.string.online_db_login_err_password)
    private val badEmailMessage = context.getString(R.string.online_db_login_err_email)
    private val badPhoneMessage = context.getString(R.string.online_db_login_err_phone)
    private val captchaRequiredMessage = context.getString(R.string.online_db_captcha_answer_required)
    private val captchaInvalidMessage = context.getString(R.string.online_db_captcha_invalid)
    private val captchaRefreshExpiredMessage =
        context.getString(R.string.online_db_captcha_refresh_expired)
    private val captchaImageFailedMessage =
        context.getString(R.string.online_db_captcha_image_failed)


    private val log = logger.newInstance().apply { setTag("LoginViewModel") }

    private val _state = MutableStateFlow(LoginUiState())
    val state: StateFlow<LoginUiState> = _state.asStateFlow()

    /**
     * Shows the same flag that both request paths check and set, so the screen can mirror request
     * progress.
     */
    val busy: StateFlow<Boolean> = netBusyState.isBusy()

    /**
     * There is no replay, so an event emitted while nothing collects is lost; the one-slot buffer
     * only lets emit go on without waiting for a slow collector.
     */
    private val _events = MutableSharedFlow<LoginEvent>(extraBufferCapacity = 1)
    val events: SharedFlow<LoginEvent> = _events.asSharedFlow()

    private val _openRegister = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val openRegister: SharedFlow<Unit> = _openRegister.asSharedFlow()

    /**
     * If the policy loads as null, nothing is stored and no navigation happens. The policy is
     * stored before the signal is emitted so it is already there when the register screen reads
     * the store.
     */
    fun openRegister() {
        viewModelScope.launch {
            val policy = loadPasswordPolicy.load() ?: return@launch
            pendingPasswordPolicy.set(policy)
            _openRegister.emit(Unit)
        }
    }

    init {
        viewModelScope.launch {
            val last = session.current().lastCredential
            if (!last.isNullOrBlank()) {
                _state.update {
                    if (it.email.isBlank() && it.phone.isBlank()) {
                        if (last.contains('@')) {
                            it.copy(mode = CredentialMode.EMAIL, email = last)
                        } else {
                            it.copy(mode = CredentialMode.PHONE, phone = last)
                        }
                    } else {
                        it
                    }
                }
            }
        }
    }

    fun showError(message: String) {
        notifications.notify(OnlineDbNotification.Auth(localizedMessage = message))
    }

    /**
     * Every form edit below also clears the current notification, so a stale error goes away as
     * soon as the user types.
     */
    fun setMode(mode: CredentialMode) {
        clearNotificationAnd { it.copy(mode = mode) }
    }

    fun onEmailChange(value: String) {
        clearNotificationAnd { it.copy(email = value) }
    }

    fun onPhoneChange(value: String) {
        clearNotificationAnd { it.copy(phone = value) }
    }

    fun onPasswordChange(value: String) {
        clearNotificationAnd { it.copy(password = value) }
    }

    fun onCaptchaAnswerChange(value: String) {
        // With no captcha present the safe call leaves captcha null, so the answer is dropped.
        clearNotificationAnd { it.copy(captcha = it.captcha?.copy(answer = value)) }
    }

    fun openTerms(activity: IkeyExpressActivity) {
        viewModelScope.launch { openTerms.invoke(activity) }
    }

    /**
     * One snapshot feeds both validation and the request, so text typed after this call does not
     * reach the server. A failed check shows its message and sends nothing.
     */
    fun submit() {
        if (netBusyState.isBusy().value) return

        val snapshot = _state.value
        notifications.clear()
        validate(snapshot)?.let { message ->
            notifications.notify(OnlineDbNotification.Auth(localizedMessage = message))
            return
        }

        sendLogin(snapshot)
    }

    private fun sendLogin(current: LoginUiState) {
        // The email is trimmed, but the phone is sent as typed; validation only counted its
        // digits.
        val credential = when (current.mode) {
            CredentialMode.EMAIL -> current.email.trim()
            CredentialMode.PHONE -> current.phone
        }
        viewModelScope.launch {
            // Checked again because the flag may have changed between the caller's check and the
            // start of this coroutine.
            if (netBusyState.isBusy().value) return@launch
            netBusyState.isBusy(true)
            notifications.clear()
            try {
                // Captcha id and trimmed answer are null when no captcha is shown.
                val result = login(
                    credential = credential,
                    password = current.password,
                    captchaId = current.captcha?.challenge?.captchaId,
                    captchaAnswer = current.captcha?.answer?.trim(),
                )
                when (result) {
                    is OnlineDbResult.Success -> {
                        replaceCaptcha(null)
                        when (val outcome = result.value) {
                            is LoginOutcome.LoggedIn -> _events.emit(LoginEvent.LoggedIn)
                            is LoginOutcome.TwoFactorRequired -> _events.emit(
                                LoginEvent.TwoFactor(
                                    token = outcome.token,
                                    deliveryStrategy = outcome.deliveryStrategy,
                                    recipient = outcome.recipient,
                                    completePath = outcome.completePath,
                                    credential = outcome.credential,
                                ),
                            )
                        }
                    }
                    is OnlineDbResult.Error -> {
                        // The error's captcha, or null, replaces the current one, so a new
                        // challenge starts with no answer and no earlier answer is sent again.
                        replaceCaptcha(result.captcha)
                        notifyServerError(result)
                    }
                    is OnlineDbResult.Throttled -> {
                        replaceCaptcha(null)
                        notifications.notify(OnlineDbNotification.Auth(localizedMessage = throttledMessage))
                    }
                    is OnlineDbResult.Transport -> {
                        // The captcha is left as it is, so the user can retry with the same answer
                        // after a network failure.
                        notifications.notify(OnlineDbNotification.Auth(localizedMessage = networkMessage))
                    }
                }
            } catch (t: TimeoutCancellationException) {
                // Timeouts are reported like failures; other cancellations propagate.
                reportUnexpected(t, LOGIN_PATH)
            } catch (t: CancellationException) {
                // TimeoutCancellationException is a subclass of this type, so it must be caught
                // first. Other cancellations, such as the ViewModel being cleared, are rethrown
                // instead of being shown as errors.
                throw t
            } catch (t: Throwable) {
                reportUnexpected(t, LOGIN_PATH)
            } finally {
                // The flag is cleared on every exit path, including cancellation, or all later
                // submits would return early.
                netBusyState.isBusy(false)
            }
        }
    }

    /**
     * Does nothing without a captcha on screen or while a request is running.
     */
    fun refreshCaptcha() {
        if (netBusyState.isBusy().value) return
        val current = _state.value.captcha ?: return
        viewModelScope.launch {
            if (netBusyState.isBusy().value) return@launch
            netBusyState.isBusy(true)
            notifications.clear()
            try {
                when (val result = repository.refreshCaptcha(current.challenge.captchaId)) {
                    is OnlineDbResult.Success -> replaceCaptcha(result.value)
                    is OnlineDbResult.Error -> {
                        // The captcha is dropped and the generic text is replaced with the
                        // refresh-expired message, but the other fields built from the error are
                        // kept.
                        if (result.appCode == CAPTCHA_INVALID) {
                            replaceCaptcha(null)
                            notifications.notify(
                                result.toAuthNotification(captchaRefreshExpiredMessage)
                                    .copy(localizedMessage = captchaRefreshExpiredMessage),
                            )
                        } else {
                            notifyServerError(result)
                        }
                    }
                    is OnlineDbResult.Throttled -> {
                        // Unlike a throttled login, a throttled refresh keeps the current captcha.
                        notifications.notify(OnlineDbNotification.Auth(localizedMessage = throttledMessage))
                    }
                    is OnlineDbResult.Transport -> {
                        notifications.notify(OnlineDbNotification.Auth(localizedMessage = networkMessage))
                    }
                }
            } catch (t: TimeoutCancellationException) {
                reportUnexpected(t, CAPTCHA_PATH)
            } catch (t: CancellationException) {
                throw t
            } catch (t: Throwable) {
                reportUnexpected(t, CAPTCHA_PATH)
            } finally {
                netBusyState.isBusy(false)
            }
        }
    }

    /**
     * The form state is installed without an image first, then the decoded image is added. If
     * decoding throws SerializationException the image stays null, and validate then blocks submit
     * with the image-failed message. Other exceptions reach the caller's catch blocks.
     */
    private suspend fun replaceCaptcha(challenge: CaptchaChallenge?) {
        _state.update { it.copy(captcha = challenge?.let(::CaptchaFormState)) }
        if (challenge == null) return

        val image = try { challenge.decodeCaptchaImage() } catch (e: SerializationException) { null }
        _state.update { it.copy(captcha = it.captcha?.copy(image = image)) }
    }

    private fun notifyServerError(error: OnlineDbResult.Error) {
        // The notification is built from the error with failedMessage as the fallback text; the
        // captcha code only overrides the text.
        val fallback = error.toAuthNotification(failedMessage)
        notifications.notify(
            if (error.appCode == CAPTCHA_INVALID) {
                fallback.copy(localizedMessage = captchaInvalidMessage)
            } else {
                fallback
            },
        )
    }

    /**
     * Logs the throwable, then builds the message from it and from the endpoint path, which tells
     * login and captcha failures apart.
     */
    private fun reportUnexpected(error: Throwable, path: String) {
        log.e("Login or captcha request failed", error)
        notifications.notify(error.toTransportNotification(context, path))
    }

    /**
     * The state is changed before the notification is cleared.
     */
    private fun clearNotificationAnd(transform: (LoginUiState) -> LoginUiState) {
        _state.update(transform)
        notifications.clear()
    }

    /**
     * Returns the first failing message, or null when the form may be sent. The order is password,
     * captcha image, captcha answer, then credential format, so a blank password with a bad email
     * reports only the password.
     */
    private fun validate(state: LoginUiState): String? {
        if (state.password.isBlank()) return passwordRequiredMessage

        state.captcha?.let { captcha ->
            if (captcha.image == null) return captchaImageFailedMessage
            if (captcha.answer.isNullOrBlank()) return captchaRequiredMessage
        }

        return when (state.mode) {
            CredentialMode.EMAIL -> {
                // The trimmed email is matched against the platform email pattern, the same
                // trimmed value that sendLogin sends.
                if (Patterns.EMAIL_ADDRESS.matcher(state.email.trim()).matches()) {
                    null
                } else {
                    badEmailMessage
                }
            }
            CredentialMode.PHONE -> {
                // Non-digit characters are ignored here, so spacing and punctuation do not affect
                // the count.
                val digits = state.phone.count(Char::isDigit)
                if (digits >= MIN_PHONE_DIGITS) null else badPhoneMessage
            }
        }
    }
}
