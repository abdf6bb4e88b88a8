/*
 * Drives a three-step password recovery form: the user gives an email or phone, then a new
 * password twice, then a confirmation code, and each submit is checked locally before any server
 * call. All requests go through launchRequest, which holds the shared network busy flag and routes
 * the result either to a success handler that moves to the next step or to a failure handler that
 * shows a notification and swaps the captcha. All form data lives in one MutableStateFlow that is
 * only changed by copy. Edits, step changes and submits are ignored while the busy flag is set,
 * and a successful confirmation emits once on loggedIn.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.passwordrecovery

import kotlinx.serialization.SerializationException
import android.content.Context
import android.util.Patterns
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.data.remote.dto.CaptchaChallenge
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult
import ru.sylarix.express.mvvm.online.db.domain.auth.CompletePasswordRecoveryUseCase
import ru.sylarix.express.mvvm.online.db.domain.auth.LoadPasswordPolicyUseCase
import ru.sylarix.express.mvvm.online.db.domain.auth.OnlineDbAuthRepository
import ru.sylarix.express.mvvm.online.db.domain.auth.evaluate
import ru.sylarix.express.mvvm.online.db.domain.net.NetBusyState
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotification
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotificationState
import ru.sylarix.express.mvvm.online.db.domain.notification.toNotification
import ru.sylarix.express.mvvm.online.db.domain.notification.toTransportNotification
import ru.sylarix.express.mvvm.online.db.ui.component.CaptchaFormState
import ru.sylarix.express.mvvm.online.db.ui.component.decodeCaptchaImage
import ru.sylarix.express.utils.log.ILogger

/**
 * Context is used only to resolve string resources and is passed to the notification mappers; it
 * is never stored in the UI state.
 */
@HiltViewModel
class PasswordRecoveryViewModel @Inject constructor(
    private val repository: OnlineDbAuthRepository,
    private val completeRecovery: CompletePasswordRecoveryUseCase,
    // Политика паролей грузится заранее в фоне; пока её нет, правила
    // нового пароля локально не проверяются. Сбой загрузки показывается
    // как транспортная ошибка.
    private val loadPasswordPolicy: LoadPasswordPolicyUseCase,
    private val notifications: OnlineDbNotificationState,
    private val netBusyState: NetBusyState,
    private val context: Context,
    logger: ILogger,
) : ViewModel() {

    /**
     * The logger is used only by reportUnexpected, so expected server failures are shown to the
     * user but not logged.
     */
    private val log = logger.newInstance().apply { setTag("PasswordRecoveryViewModel") }

    /**
     * Holds the step, the contact mode, every field, the captcha, the challenge and the password
     * policy; the screen reads it through state only.
     */
    private val _state = MutableStateFlow(PasswordRecoveryUiState())
    val state: StateFlow<PasswordRecoveryUiState> = _state.asStateFlow()

    /** Общий флаг активности сети процесса. */
    val busy: StateFlow<Boolean> = netBusyState.isBusy()

    /** Одноразовое событие: код подтверждения принят, пользователь вошёл. */
    private val _loggedIn = Channel<Unit>(Channel.CONFLATED)
    /**
     * Because the channel is CONFLATED, a send made before the screen collects is kept until it is
     * collected, and repeated sends collapse into one element.
     */
    val loggedIn: Flow<Unit> = _loggedIn.receiveAsFlow()

    /**
     * Starts loading the password policy as soon as the ViewModel is created, independent of the
     * form steps, and without touching the busy flag.
     */
    init {
        viewModelScope.launch {
            try {
                val policy = loadPasswordPolicy.load()
                // A null policy leaves state.policy unset, so validate later skips the
                // new-password rules instead of failing.
                if (policy != null) {
                    _state.update { it.copy(policy = policy) }
                }
            } catch (e: TimeoutCancellationException) {
                // TimeoutCancellationException is a subclass of CancellationException, so it must
                // be caught before the rethrow below or a timeout would go unreported.
                reportUnexpected(e, POLICY_PATH)
            } catch (e: CancellationException) {
                // Plain cancellation, such as the ViewModel being cleared, is rethrown and shows
                // nothing.
                throw e
            } catch (t: Throwable) {
                reportUnexpected(t, POLICY_PATH)
            }
        }
    }

    /**
     * Switching mode keeps both the email and phone fields, so switching back restores what was
     * typed.
     */
    fun setContactMode(mode: PasswordRecoveryUiState.ContactMode) {
        if (netBusyState.isBusy().value) return
        _state.update { it.copy(contactMode = mode) }
        notifications.clear()
    }

    fun onEmailChange(value: String) = edit { it.copy(email = value) }
    fun onPhoneChange(value: String) = edit { it.copy(phone = value) }
    fun onPassword1Change(value: String) = edit { it.copy(password1 = value) }
    fun onPassword2Change(value: String) = edit { it.copy(password2 = value) }
    fun onOtpChange(value: String) = edit { it.copy(otp = value) }
    /**
     * With no captcha on screen, copy on null stays null and the typed answer is dropped.
     */
    fun onCaptchaAnswerChange(value: String) = edit { state ->
        state.copy(captcha = state.captcha?.copy(answer = value))
    }

    /**
     * Автоподстановка кода из SMS: на шаге подтверждения сразу отправляем
     * форму. Пока идёт запрос — игнорируется.
     */
    fun onOtpAutofilled(value: String) {
        if (netBusyState.isBusy().value) return
        // On the CONTACT or PASSWORD step the autofilled code is discarded, not even stored in the
        // otp field.
        if (_state.value.step != PasswordRecoveryUiState.Step.CONFIRM) return
        onOtpChange(value)
        submit()
    }

    fun submit() {
        if (netBusyState.isBusy().value) return
        val current = _state.value
        notifications.clear()
        // A local validation error is shown as a Validation notification and no request is
        // launched, so the step does not change.
        validate(current)?.let { error ->
            notifications.notify(OnlineDbNotification.Validation(context.getString(error)))
            return
        }
        // Each step sends a different request; the user reaches a later step only through the
        // success handler of the step before it.
        when (current.step) {
            PasswordRecoveryUiState.Step.CONTACT -> sendContact(current)
            PasswordRecoveryUiState.Step.PASSWORD -> sendPassword(current)
            PasswordRecoveryUiState.Step.CONFIRM -> sendConfirmation(current)
        }
    }

    /** true — шаг назад обработан (экран не покидаем); false — уже на первом. */
    fun goBack(): Boolean {
        // While busy, returning true keeps the user on the screen without changing the step.
        if (netBusyState.isBusy().value) return true
        return when (_state.value.step) {
            PasswordRecoveryUiState.Step.CONTACT -> false
            PasswordRecoveryUiState.Step.PASSWORD -> {
                notifications.clear()
                // Leaving PASSWORD clears checkedCredential but keeps the email and phone fields,
                // so the user can correct the contact and check again.
                resetToContact()
                true
            }
            PasswordRecoveryUiState.Step.CONFIRM -> {
                // от кода назад к вводу нового пароля
                notifications.clear()
                // checkedCredential is kept, so the user goes back to PASSWORD for the same
                // contact, but has to retype both passwords because they were cleared on entering
                // CONFIRM.
                _state.update {
                    it.copy(
                        step = PasswordRecoveryUiState.Step.PASSWORD,
                        challenge = null,
                        otp = "",
                        captcha = null,
                    )
                }
                true
            }
        }
    }

    /**
     * Only the field for the current mode is sent, trimmed; the captcha id and answer go along
     * only if the server asked for a captcha earlier.
     */
    private fun sendContact(current: PasswordRecoveryUiState) {
        val credential = when (current.contactMode) {
            PasswordRecoveryUiState.ContactMode.EMAIL -> current.email.trim()
            PasswordRecoveryUiState.ContactMode.PHONE -> current.phone.trim()
        }
        launchRequest(
            path = CHECK_PATH,
            request = {
                repository.checkPasswordRecovery(
                    credential = credential,
                    captchaId = current.captcha?.challenge?.captchaId,
                    captchaAnswer = current.captcha?.answer?.trim(),
                )
            },
            onSuccess = {
                _state.update {
                    // The checked credential is saved so that later steps use it even if the email
                    // or phone field is edited afterwards; the captcha of this step is dropped.
                    it.copy(
                        step = PasswordRecoveryUiState.Step.PASSWORD,
                        checkedCredential = credential,
                        captcha = null,
                    )
                }
            },
        )
    }

    /**
     * Passwords are sent exactly as typed, not trimmed, unlike the credential and the captcha
     * answer.
     */
    private fun sendPassword(current: PasswordRecoveryUiState) {
        launchRequest(
            path = START_PATH,
            request = {
                repository.startPasswordRecovery(
                    credential = current.checkedCredential,
                    password1 = current.password1,
                    password2 = current.password2,
                    captchaId = current.captcha?.challenge?.captchaId,
                    captchaAnswer = current.captcha?.answer?.trim(),
                )
            },
            onSuccess = { challenge ->
                _state.update {
                    // The challenge returned here is what the CONFIRM step needs to send the code.
                    it.copy(
                        step = PasswordRecoveryUiState.Step.CONFIRM,
                        // пароли больше не нужны
                        password1 = "",
                        password2 = "",
                        challenge = challenge,
                        otp = "",
                        captcha = null,
                    )
                }
            },
        )
    }

    private fun sendConfirmation(current: PasswordRecoveryUiState) {
        // Without a challenge nothing is sent and no message is shown.
        val challenge = current.challenge ?: return
        // The challenge's controllerUrl serves both as the diagnostic path and as the completion
        // path given to the use case.
        launchRequest(
            path = challenge.controllerUrl,
            request = {
                completeRecovery(
                    token = challenge.token.token,
                    otp = current.otp,
                    completePath = challenge.controllerUrl,
                    credential = current.checkedCredential,
                )
            },
            onSuccess = {
                _state.update {
                    // The step stays CONFIRM; the fields are cleared before the screen is told,
                    // through loggedIn, that the user is logged in.
                    it.copy(password1 = "", password2 = "", challenge = null, otp = "", captcha = null)
                }
                _loggedIn.send(Unit)
            },
            onFailure = { failure ->
                notifications.notify(failure.toNotification(context))
                // Код больше не принять — возвращаем на первый шаг.
                if (failure is OnlineDbResult.Error && failure.appCode in TERMINAL_OTP_CODES) {
                    // Any other failure keeps the user on CONFIRM with the typed code, and unlike
                    // the default handler this one never replaces the captcha.
                    resetToContact()
                }
            },
        )
    }

    fun refreshCaptcha() {
        if (netBusyState.isBusy().value) return
        val current = _state.value
        // Refresh does nothing unless a captcha is already on the form.
        val captcha = current.captcha ?: return
        val id = captcha.challenge.captchaId
        // The diagnostic path includes the id, for example api/v1/captcha/42 for captcha id 42.
        launchRequest(
            path = "$CAPTCHA_PATH/$id",
            request = { repository.refreshCaptcha(id) },
            onSuccess = { challenge -> replaceCaptcha(challenge) },
            onFailure = { failure ->
                // 123002 при обновлении: старая каптча уже недействительна —
                // убираем её и показываем своё сообщение.
                if (failure is OnlineDbResult.Error && failure.appCode == CAPTCHA_INVALID) {
                    // With the captcha removed, validate no longer asks for an answer, and the
                    // next submit goes out without a captcha.
                    replaceCaptcha(null)
                    notifications.notify(
                        failure
                            .copy(userMessage = context.getString(R.string.online_db_captcha_refresh_expired))
                            .toNotification(context),
                    )
                } else {
                    // Other refresh failures keep the current captcha and show the failure as is.
                    notifications.notify(failure.toNotification(context))
                }
            },
        )
    }

    /**
     * Общая оболочка запросов формы: флаг занятости на время сетевого вызова,
     * чистка сообщений перед стартом, развод на успех/ошибку и — страховка от
     * dead-state — перехват таймаута/исключения, чтобы кнопка каждый раз
     * возвращалась в готовность.
     */
    private fun <T> launchRequest(
        path: String,
        request: suspend () -> OnlineDbResult<T>,
        onSuccess: suspend (T) -> Unit,
        onFailure: suspend (OnlineDbResult.Failure) -> Unit = { handleFormFailure(it) },
    ) {
        // The flag is checked again inside the coroutine, and this return comes before the try, so
        // a request that finds the flag set leaves it alone instead of clearing it for the request
        // still running.
        viewModelScope.launch {
            if (netBusyState.isBusy().value) return@launch
            netBusyState.isBusy(true)
            notifications.clear()
            try {
                when (val result = request()) {
                    is OnlineDbResult.Success -> onSuccess(result.value)
                    is OnlineDbResult.Failure -> onFailure(result)
                }
            } catch (e: TimeoutCancellationException) {
                // A timeout is shown as a transport error under the given path instead of reaching
                // the cancellation rethrow below.
                reportUnexpected(e, path)
            } catch (e: CancellationException) {
                // отмену прокидываем дальше по протоколу корутин
                throw e
            } catch (t: Throwable) {
                reportUnexpected(t, path)
            } finally {
                // The finally also runs when cancellation is rethrown, so the busy flag is
                // released on every path out of the request.
                netBusyState.isBusy(false)
            }
        }
    }

    /**
     * Обработка ошибки формы по умолчанию: 123002 показывается своим текстом,
     * каптча заменяется присланной сервером (Error) или сбрасывается (Throttled).
     */
    internal suspend fun handleFormFailure(failure: OnlineDbResult.Failure) {
        // Only the message changes; the failure's other fields, including its captcha, are kept
        // for the branch below.
        val displayed = if (failure is OnlineDbResult.Error &&
            failure.appCode == CAPTCHA_INVALID
        ) {
            failure.copy(userMessage = context.getString(R.string.online_db_captcha_invalid))
        } else {
            failure
        }
        notifications.notify(displayed.toNotification(context))
        // An Error replaces the captcha with the one it carries, Throttled removes it, and a
        // Transport failure leaves the user's captcha and answer in place.
        when (failure) {
            is OnlineDbResult.Error -> replaceCaptcha(failure.captcha)
            is OnlineDbResult.Throttled -> replaceCaptcha(null)
            is OnlineDbResult.Transport -> Unit // каптчу не трогаем
        }
    }

    /**
     * The captcha is replaced by a fresh CaptchaFormState built only from the challenge, so any
     * earlier answer and image are dropped at once.
     */
    private suspend fun replaceCaptcha(challenge: CaptchaChallenge?) {
        _state.update { state ->
            state.copy(captcha = challenge?.let { CaptchaFormState(challenge = it) })
        }
        if (challenge == null) return
        // If decoding throws SerializationException, the image stays null, and validate then
        // blocks submit with the image-failed message until the captcha is refreshed.
        val bitmap = try { challenge.decodeCaptchaImage() } catch (e: SerializationException) { null }
        // Обновляем текущий captcha-state, а не снимок: ответ пользователя
        // мог измениться, пока декодировалась картинка.
        _state.update { state ->
            state.copy(captcha = state.captcha?.copy(image = bitmap))
        }
    }

    /**
     * Клиентская проверка полей текущего шага и каптчи; возвращает ресурс
     * текста ошибки или null. Если политика паролей не загрузилась, правила
     * нового пароля не проверяются.
     */
    private fun validate(current: PasswordRecoveryUiState): Int? = when (current.step) {
        // Contact check, for example: in PHONE mode "+7 (912) 345-67-89" has 11 digits and passes,
        // while "345-67" has 5 and gets the phone error; other characters are ignored.
        PasswordRecoveryUiState.Step.CONTACT -> when (current.contactMode) {
            PasswordRecoveryUiState.ContactMode.EMAIL ->
                if (Patterns.EMAIL_ADDRESS.matcher(current.email.trim()).matches()) null
                else R.string.online_db_login_err_email
            PasswordRecoveryUiState.ContactMode.PHONE ->
                if (current.phone.count { it.isDigit() } >= 10) null
                else R.string.online_db_login_err_phone
        }
        // For example, "abc" and "abd" give the mismatch error; matching passwords with no policy
        // loaded give null here, and with a policy every rule from evaluate must be true.
        PasswordRecoveryUiState.Step.PASSWORD -> {
            if (current.password1.isBlank()) R.string.online_db_login_err_password
            else if (current.password1 != current.password2) R.string.online_db_reg_err_password_mismatch
            else current.policy?.politics
                ?.let { politics -> politics.evaluate(current.password1).values.all { it } }
                ?.let { allOk -> if (allOk) null else R.string.online_db_reg_err_password_rules }
        }
        PasswordRecoveryUiState.Step.CONFIRM ->
            if (current.otp.isBlank()) R.string.online_db_reg_err_otp_required else null
    } ?: run {
        // The captcha is checked only after the step's own fields pass, so a step error always
        // takes priority over a captcha error.
        val captcha = current.captcha
        when {
            captcha == null -> null
            // картинка каптчи не загрузилась
            captcha.image == null -> R.string.online_db_captcha_image_failed
            captcha.answer.isBlank() -> R.string.online_db_captcha_answer_required
            else -> null
        }
    }

    /** Возврат к первому шагу с очисткой введённых данных. */
    private fun resetToContact() {
        // contactMode, the email and phone fields, and the loaded policy survive the reset.
        _state.update {
            it.copy(
                step = PasswordRecoveryUiState.Step.CONTACT,
                checkedCredential = "",
                password1 = "",
                password2 = "",
                challenge = null,
                otp = "",
                captcha = null,
            )
        }
    }

    /** Правка поля формы, пока сеть не занята, с чисткой сообщений. */
    private fun edit(transform: (PasswordRecoveryUiState) -> PasswordRecoveryUiState) {
        // Busy-state edits are dropped, not queued, so the fields cannot change under a request
        // that has already read them.
        if (netBusyState.isBusy().value) return
        _state.update(transform)
        notifications.clear()
    }

    /**
     * Covers timeouts and unexpected exceptions only; server-reported failures go through the
     * onFailure handlers instead.
     */
    private fun reportUnexpected(error: Throwable, path: String) {
        log.e("Password recovery request failed", error)
        notifications.notify(error.toTransportNotification(context, path))
    }

    private companion object {
        /**
         * Used by both handleFormFailure and refreshCaptcha, each with its own message resource.
         */
        const val CAPTCHA_INVALID = 123002

        // Пути для диагностики транспортных ошибок.
        const val CHECK_PATH = "api/v1/user/password/recovery/check"
        /**
         * These constants only label transport errors; the requests themselves are made by the
         * repository.
         */
        const val START_PATH = "api/v1/user/password/recovery/start"
        const val POLICY_PATH = "api/v1/user/password/politics"
        const val CAPTCHA_PATH = "api/v1/captcha"

        // Коды ошибок подтверждения, после которых форма сбрасывается в начало.
        val TERMINAL_OTP_CODES = setOf(3007, 4001, 121002)
    }
}
