/*
 * Runs a registration form: each field lives in a StateFlow, submit checks the input locally, then
 * a register request's outcome becomes notifications, a captcha challenge, or per-contact OTP
 * confirmation entries. The injected NetBusyState gates both submit and captcha refresh: it is set
 * before the request and reset in finally. Editing any field clears the current notifications.
 * After a successful register with no confirmation tokens, openUser fires at once; otherwise the
 * confirmations list is filled, and openUser fires once every entry is confirmed or confirmLater
 * is called. The password policy comes from the factory or is loaded in init, and passwordRules
 * checks it against the first password.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.register

import kotlinx.serialization.SerializationException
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
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.data.remote.dto.CaptchaChallenge
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.ECCToken
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.RegisterUserResponse
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult
import ru.sylarix.express.mvvm.online.db.domain.auth.ConfirmOtpUseCase
import ru.sylarix.express.mvvm.online.db.domain.auth.LoadPasswordPolicyUseCase
import ru.sylarix.express.mvvm.online.db.domain.auth.OnlineDbAuthRepository
import ru.sylarix.express.mvvm.online.db.domain.auth.PasswordPolicy
import ru.sylarix.express.mvvm.online.db.domain.auth.PasswordRule
import ru.sylarix.express.mvvm.online.db.domain.auth.RegisterUserUseCase
import ru.sylarix.express.mvvm.online.db.domain.auth.evaluate
import ru.sylarix.express.mvvm.online.db.domain.documents.OpenOnlineDbTermsUseCase
import ru.sylarix.express.mvvm.online.db.domain.net.NetBusyState
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotification
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotificationState
import ru.sylarix.express.mvvm.online.db.domain.notification.toAuthNotification
import ru.sylarix.express.mvvm.online.db.domain.notification.toNotification
import ru.sylarix.express.mvvm.online.db.domain.notification.toTransportNotification
import ru.sylarix.express.mvvm.online.db.ui.component.CaptchaFormState
import ru.sylarix.express.mvvm.online.db.ui.component.decodeCaptchaImage
import ru.sylarix.express.utils.log.ILogger

/**
 * Built through Factory with an assisted policy; a null policy starts a policy load in init.
 */
class RegisterViewModel @AssistedInject constructor(
    @Assisted policy: PasswordPolicy?,
    private val registerUser: RegisterUserUseCase,
    private val loadPasswordPolicy: LoadPasswordPolicyUseCase,
    private val confirmOtp: ConfirmOtpUseCase,
    private val repository: OnlineDbAuthRepository,
    private val openTerms: OpenOnlineDbTermsUseCase,
    private val notifications: OnlineDbNotificationState,
    private val netBusyState: NetBusyState,
    private val context: Context,
    logger: ILogger
) : ViewModel() {

    /**
     * These messages are read from context once, at construction, and kept as fixed strings for
     * the ViewModel's life.
     */
    private val contactRequiredMessage: String = context.getString(R.string.online_db_reg_err_contact_required)
    private val badEmailMessage: String = context.getString(R.string.online_db_login_err_email)
    private val badPhoneMessage: String = context.getString(R.string.online_db_login_err_phone)
    private val passwordMismatchMessage: String = context.getString(R.string.online_db_reg_err_password_mismatch)
    private val passwordRulesMessage: String = context.getString(R.string.online_db_reg_err_password_rules)
    private val otpRequiredMessage: String = context.getString(R.string.online_db_reg_err_otp_required)
    private val captchaRequiredMessage: String = context.getString(R.string.online_db_captcha_answer_required)
    private val captchaInvalidMessage: String = context.getString(R.string.online_db_captcha_invalid)
    private val captchaRefreshExpiredMessage: String = context.getString(R.string.online_db_captcha_refresh_expired)
    private val captchaImageFailedMessage = context.getString(R.string.online_db_captcha_image_failed)

    /**
     * Gets its own logger instance with a fixed tag, so the shared logger's settings are not
     * changed.
     */
    private val log = logger.newInstance().apply { setTag("RegisterViewModel") }

    /**
     * Starts with the assisted policy; init may replace it later with the loaded one.
     */
    private val _policy = MutableStateFlow(policy)
    val policy: StateFlow<PasswordPolicy?> = _policy.asStateFlow()

    private val _termsAccepted = MutableStateFlow(false)
    val termsAccepted: StateFlow<Boolean> = _termsAccepted.asStateFlow()

    private val _nickname = MutableStateFlow("")
    val nickname: StateFlow<String> = _nickname.asStateFlow()

    private val _email = MutableStateFlow("")
    val email: StateFlow<String> = _email.asStateFlow()

    private val _phone = MutableStateFlow("")
    val phone: StateFlow<String> = _phone.asStateFlow()

    private val _password1 = MutableStateFlow("")
    val password1: StateFlow<String> = _password1.asStateFlow()

    private val _password2 = MutableStateFlow("")
    val password2: StateFlow<String> = _password2.asStateFlow()

    /**
     * Null means no captcha challenge is active, so submit sends a null captcha id and answer.
     */
    private val _captcha = MutableStateFlow<CaptchaFormState?>(null)
    val captcha: StateFlow<CaptchaFormState?> = _captcha.asStateFlow()

    /**
     * Gives an empty map when there is no policy or no politics, otherwise one entry per rule. The
     * upstream stays active for five seconds after the last collector leaves, and the value is
     * emptyMap until the first collection.
     */
    val passwordRules: StateFlow<Map<PasswordRule, Boolean>> = combine(_policy, _password1) { policy, password ->
        policy?.politics?.let { it.evaluate(password) }.orEmpty()
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5_000),
        emptyMap()
    )

    /**
     * Holds one entry for each contact kind that got a confirmation token in the register
     * response.
     */
    private val _confirmations = MutableStateFlow<List<ContactConfirmation>>(emptyList())
    val confirmations: StateFlow<List<ContactConfirmation>> = _confirmations.asStateFlow()

    /**
     * Comes from the injected NetBusyState, so any writer of that state also blocks terms changes,
     * submit and captcha refresh here.
     */
    val busy: StateFlow<Boolean> = netBusyState.isBusy()

    /**
     * If nothing is collecting, an emission is dropped. The one extra buffer slot lets one event
     * wait for a slow collector without emit suspending.
     */
    private val _openUser = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val openUser: SharedFlow<Unit> = _openUser.asSharedFlow()

    init {
        if (policy == null) {
            viewModelScope.launch {
                // A null load result leaves the policy null, and validate then asks only for a
                // non-blank password.
                loadPasswordPolicy.load()?.let { _policy.value = it }
            }
        }
    }

    fun onTermsAcceptedChange(accepted: Boolean) {
        // Unlike the other fields, the terms toggle is ignored while a request is busy.
        if (busy.value) return
        clearAnd { _termsAccepted.update { accepted } }
    }

    fun onNicknameChange(value: String) = clearAnd { _nickname.value = value }

    fun onEmailChange(value: String) = clearAnd { _email.value = value }

    fun onPhoneChange(value: String) = clearAnd { _phone.value = value }

    fun onPassword1Change(value: String) = clearAnd { _password1.value = value }

    fun onPassword2Change(value: String) = clearAnd { _password2.value = value }

    /**
     * Does nothing when no captcha is active, because update maps null to null.
     */
    fun onCaptchaAnswerChange(value: String) = clearAnd { _captcha.update { it?.copy(answer = value) } }

    fun openTerms(activity: IkeyExpressActivity) {
        viewModelScope.launch { openTerms.invoke(activity) }
    }

    /**
     * Checks run in order (busy, terms, contacts and passwords, captcha), and each failure posts a
     * single Validation notification and returns before any request.
     */
    fun submit() {
        if (netBusyState.isBusy().value) return
        notifications.clear()
        if (!_termsAccepted.value) {
            notifications.notify(OnlineDbNotification.Validation(context.getString(R.string.online_db_terms_required)))
            return
        }
        // A null from ContactInput means validate treats that contact as not given.
        val normalizedEmail = ContactInput.emailOrNull(_email.value)
        val normalizedPhone = ContactInput.phoneOrNull(_phone.value)
        val validation = validate(normalizedEmail, normalizedPhone)
        if (validation != null) {
            notifications.notify(OnlineDbNotification.Validation(validation))
            return
        }
        val captchaForm = _captcha.value
        // A captcha whose image failed to decode is reported as an image failure, even if an
        // answer was typed.
        if (captchaForm != null && (captchaForm.image == null || captchaForm.answer.isBlank())) {
            notifications.notify(
                OnlineDbNotification.Validation(
                    if (captchaForm.image == null) {
                        captchaImageFailedMessage
                    } else {
                        captchaRequiredMessage
                    }
                )
            )
            return
        }
        // The nickname is trimmed and sent as null when blank; both passwords are sent exactly as
        // typed.
        sendRegistration(
            _nickname.value.trim().takeIf { it.isNotBlank() },
            normalizedEmail,
            normalizedPhone,
            _password1.value,
            _password2.value,
            captchaForm
        )
    }

    private fun sendRegistration(
        nick: String?,
        email: String?,
        phone: String?,
        password1: String,
        password2: String,
        captcha: CaptchaFormState?
    ) {
        viewModelScope.launch {
            // Busy is checked again inside the coroutine, because another launched request may
            // have set it after submit's check.
            if (netBusyState.isBusy().value) return@launch
            netBusyState.isBusy(true)
            notifications.clear()
            try {
                when (val result = registerUser.register(
                    nick,
                    email,
                    phone,
                    password1,
                    password2,
                    captcha?.challenge?.captchaId,
                    captcha?.answer?.trim()
                )) {
                    is OnlineDbResult.Success -> {
                        // A successful register drops the captcha before the result is handled.
                        replaceCaptcha(null)
                        onRegistered(result.value)
                    }
                    is OnlineDbResult.Error -> {
                        // The error may carry a new challenge, which replaces the current one, or
                        // null, which clears it.
                        replaceCaptcha(result.captcha)
                        notifyServerError(result)
                    }
                    is OnlineDbResult.Throttled -> {
                        // Throttling clears the captcha. The transport branch below keeps it, so
                        // the user can retry with the same answer.
                        replaceCaptcha(null)
                        notifications.notify(result.toNotification(context))
                    }
                    is OnlineDbResult.Transport -> notifications.notify(result.toNotification(context))
                }
            } catch (error: TimeoutCancellationException) {
                // TimeoutCancellationException extends CancellationException, so it has to be
                // caught before the next clause to be reported instead of rethrown.
                reportUnexpected(error, REGISTER_PATH)
            } catch (error: CancellationException) {
                // Other cancellations are rethrown so coroutine cancellation still spreads.
                throw error
            } catch (error: Throwable) {
                reportUnexpected(error, REGISTER_PATH)
            } finally {
                // Runs on success, on failure and on cancellation, so busy is never left set by
                // this request.
                netBusyState.isBusy(false)
            }
        }
    }

    /**
     * Example: a response with only an email token gives one EMAIL entry; openUser is not emitted,
     * and the UI shows confirmation instead.
     */
    private suspend fun onRegistered(result: RegisterUserResponse) {
        val confirmations = buildList {
            result.emailConfirmationToken?.let {
                add(it.toConfirmation(ContactConfirmation.Kind.EMAIL, result.emailConfirmationUrl))
            }
            result.phoneConfirmationToken?.let {
                add(it.toConfirmation(ContactConfirmation.Kind.PHONE, result.phoneConfirmationUrl))
            }
        }
        if (confirmations.isEmpty()) {
            // With no tokens to confirm, the user screen opens right away.
            _openUser.emit(Unit)
        } else {
            _confirmations.update { confirmations }
        }
    }

    fun refreshCaptcha() {
        if (netBusyState.isBusy().value) return
        // With no active challenge there is nothing to refresh.
        val state = _captcha.value ?: return
        viewModelScope.launch {
            if (netBusyState.isBusy().value) return@launch
            netBusyState.isBusy(true)
            notifications.clear()
            try {
                when (val result = repository.refreshCaptcha(state.challenge.captchaId)) {
                    is OnlineDbResult.Success -> replaceCaptcha(result.value)
                    is OnlineDbResult.Error -> {
                        // The old challenge is no longer valid, so it is cleared and the
                        // refresh-expired text replaces the server message.
                        if (result.appCode == CAPTCHA_INVALID) {
                            replaceCaptcha(null)
                            notifications.notify(
                                result.copy(
                                    userMessage = captchaRefreshExpiredMessage
                                ).toNotification(context)
                            )
                        } else {
                            notifyServerError(result)
                        }
                    }
                    is OnlineDbResult.Throttled -> notifications.notify(result.toNotification(context))
                    is OnlineDbResult.Transport -> notifications.notify(result.toNotification(context))
                }
            } catch (error: TimeoutCancellationException) {
                reportUnexpected(error, CAPTCHA_PATH)
            } catch (error: CancellationException) {
                throw error
            } catch (error: Throwable) {
                reportUnexpected(error, CAPTCHA_PATH)
            } finally {
                netBusyState.isBusy(false)
            }
        }
    }

    /**
     * First publishes a fresh form (empty answer, no image) or clears it, then decodes the image.
     * A SerializationException leaves the image null, which submit reports as an image failure.
     * Other exceptions reach the caller's catch clauses.
     */
    private suspend fun replaceCaptcha(challenge: CaptchaChallenge?) {
        _captcha.update { challenge?.let { CaptchaFormState(it) } }
        val challenge = challenge ?: return
        val image = try { challenge.decodeCaptchaImage() } catch (e: SerializationException) { null }
        _captcha.update { it?.copy(image = image) }
    }

    private fun notifyServerError(error: OnlineDbResult.Error) {
        // The captcha-invalid app code shows the local invalid-answer text instead of the server
        // message.
        val notification = if (error.appCode == CAPTCHA_INVALID) {
            error.copy(userMessage = captchaInvalidMessage)
        } else {
            error
        }
        notifications.notify(notification.toNotification(context))
    }

    private fun reportUnexpected(error: Throwable, path: String) {
        // Logs the error, then turns it into a transport notification tagged with the request
        // path.
        log.e("Registration or captcha request failed", error)
        notifications.notify(error.toTransportNotification(context, path))
    }

    fun onOtpChange(kind: ContactConfirmation.Kind, value: String) {
        // Sets the OTP only on the entry of the given kind and leaves the others unchanged.
        _confirmations.update { list ->
            list.map { if (it.kind == kind) it.copy(otp = value) else it }
        }
        notifications.clear()
    }

    fun onOtpAutofilled(kind: ContactConfirmation.Kind, code: String) {
        _confirmations.update { list ->
            list.map { if (it.kind == kind) it.copy(otp = code) else it }
        }
        // An autofilled code is confirmed at once, with no extra user action.
        confirm(kind)
    }

    fun confirm(kind: ContactConfirmation.Kind) {
        // A kind with no entry is ignored.
        val current = _confirmations.value.find { it.kind == kind } ?: return
        if (current.otp.isBlank()) {
            notifications.notify(OnlineDbNotification.Validation(otpRequiredMessage))
            return
        }
        viewModelScope.launch {
            // The entry's OTP is passed with a callback that confirms it against the entry's token
            // and confirm path; the second callback is empty.
            when (
                val result = confirmOtp.invoke(
                    current.otp,
                    { otp -> repository.confirmContact(current.token, otp, current.confirmPath) },
                    { }
                )
            ) {
                is OnlineDbResult.Success -> {
                    _confirmations.update { list ->
                        list.map { if (it.kind == kind) it.copy(otp = "", confirmed = true) else it }
                    }
                    // Example: with email and phone entries, confirming email alone emits nothing,
                    // and confirming phone afterwards makes all entries confirmed and emits. An
                    // entry marked failed is never confirmed, so it blocks this emission.
                    if (_confirmations.value.all { it.confirmed }) {
                        _openUser.emit(Unit)
                    }
                }
                else -> {
                    // For a dead intent the entry is marked failed and its OTP cleared, and no
                    // notification is shown.
                    if (result.isDeadIntent()) {
                        _confirmations.update { list ->
                            list.map { if (it.kind == kind) it.copy(otp = "", failed = true) else it }
                        }
                    } else {
                        notifications.notify(
                            if (result is OnlineDbResult.Error) {
                                // Errors keep their details through toAuthNotification; other
                                // results only give a message.
                                result.toAuthNotification(result.messageOrDefault())
                            } else {
                                OnlineDbNotification.Auth(result.messageOrDefault())
                            }
                        )
                    }
                }
            }
        }
    }

    fun confirmLater() {
        // Opens the user screen whatever the confirmation state of the entries.
        viewModelScope.launch { _openUser.emit(Unit) }
    }

    /**
     * Applies the field change first, then clears notifications, so stale errors vanish as soon as
     * the user edits.
     */
    private fun clearAnd(block: () -> Unit) {
        block()
        notifications.clear()
    }

    /**
     * Returns the first failing message, or null when all checks pass.
     */
    private fun validate(email: String?, phone: String?): String? {
        if (email == null && phone == null) return contactRequiredMessage
        if (email != null && !ContactInput.emailValid(email)) return badEmailMessage
        if (phone != null && !ContactInput.phoneValid(phone)) return badPhoneMessage
        if (_password1.value != _password2.value) return passwordMismatchMessage
        val politics = _policy.value?.politics
        if (politics != null) {
            val rules = politics.evaluate(_password1.value)
            // Example: the rules {length: true, digit: false} include a false value, so the rules
            // message is returned; an empty rules map passes.
            if (rules.isNotEmpty() && rules.any { !it.value }) return passwordRulesMessage
        }
        // With no policy, a blank password fails, and any non-blank password passes.
        if (politics == null && _password1.value.isBlank()) return passwordRulesMessage
        return null
    }

    /**
     * A null or blank URL falls back to DEFAULT_CONFIRM_PATH; recipient and delivery strategy are
     * read from the token's metaData by key.
     */
    private fun ECCToken.toConfirmation(kind: ContactConfirmation.Kind, url: String?) = ContactConfirmation(
        kind = kind,
        token = token,
        confirmPath = url?.takeIf { it.isNotBlank() } ?: DEFAULT_CONFIRM_PATH,
        recipient = metaData[META_RECIPIENT],
        deliveryStrategy = metaData[META_DELIVERY_STRATEGY]
    )

    /**
     * Only Error results can be dead: HTTP 429, 404 or 409, or the dead-intent app code.
     */
    private fun OnlineDbResult<*>.isDeadIntent() = this is OnlineDbResult.Error &&
            (httpCode == HTTP_TOO_MANY_REQUESTS || httpCode == HTTP_NOT_FOUND || httpCode == HTTP_CONFLICT ||
                    appCode == CODE_INTENT_DEAD)

    /**
     * Fallback texts for when the result carries no message of its own.
     */
    private fun OnlineDbResult<*>.messageOrDefault() = when (this) {
        is OnlineDbResult.Error -> userMessage ?: passwordRulesMessage
        is OnlineDbResult.Throttled -> message ?: otpRequiredMessage
        else -> otpRequiredMessage
    }

    /**
     * The paths tag transport notifications, except DEFAULT_CONFIRM_PATH, which is used when the
     * response gives no confirmation URL.
     */
    private companion object {
        const val REGISTER_PATH = "api/v1/user/register"
        const val CAPTCHA_PATH = "api/v1/captcha"
        const val DEFAULT_CONFIRM_PATH = "api/v1/user/cv"
        const val META_RECIPIENT = "recipient"
        const val META_DELIVERY_STRATEGY = "secretDeliveryStrategy"
        const val CAPTCHA_INVALID = 123002

        const val HTTP_NOT_FOUND = 404
        const val HTTP_CONFLICT = 409
        const val HTTP_TOO_MANY_REQUESTS = 429
        const val CODE_INTENT_DEAD = 4001
    }

    /**
     * Lets the caller supply the policy at creation, while all other dependencies are injected.
     */
    @AssistedFactory
    interface Factory {
        fun create(policy: PasswordPolicy?): RegisterViewModel
    }
}
