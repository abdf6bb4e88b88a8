/*
 * Backs a password change screen by holding three text fields as state flows and checking the new
 * password against a password policy as it is typed. The policy comes from a preloaded store at
 * construction, or from a network load when the store yields nothing. submit returns early while
 * the shared busy flag is set, and also when any policy rule fails. Otherwise it calls the change
 * use case and emits the returned string on done. Without a policy, the live rule map is empty and
 * the local rule check is skipped.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.passwordchange

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.domain.auth.ChangePasswordUseCase
import ru.sylarix.express.mvvm.online.db.domain.auth.LoadPasswordPolicyUseCase
import ru.sylarix.express.mvvm.online.db.domain.auth.PasswordPolicy
import ru.sylarix.express.mvvm.online.db.domain.auth.PasswordRule
import ru.sylarix.express.mvvm.online.db.domain.auth.PendingPasswordPolicyStore
import ru.sylarix.express.mvvm.online.db.domain.auth.evaluate
import ru.sylarix.express.mvvm.online.db.domain.net.NetBusyState
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotification
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotificationState

/**
 * VM экрана смены пароля. Политика пароля берётся из стора предзагрузки
 * либо запрашивается через [LoadPasswordPolicyUseCase].
 * После успешной смены [done] выдаёт строку, которую вернул [ChangePasswordUseCase].
 */
@HiltViewModel
class PasswordChangeViewModel @Inject constructor(
    private val changePasswordUseCase: ChangePasswordUseCase,
    private val loadPasswordPolicy: LoadPasswordPolicyUseCase,
    pendingPasswordPolicy: PendingPasswordPolicyStore,
    private val notifications: OnlineDbNotificationState,
    netBusyState: NetBusyState,
    @ApplicationContext context: Context,
) : ViewModel() {

    /**
     * Resolved once at construction from the application context, so the same text is reused for
     * every failed local check.
     */
    private val passwordRulesMessage = context.getString(R.string.online_db_reg_err_password_rules)

    val busy: StateFlow<Boolean> = netBusyState.isBusy()

    /**
     * Stays null until a policy arrives; while null, passwordRules is an empty map and submit
     * sends without checking rules locally.
     */
    private val _policy = MutableStateFlow<PasswordPolicy?>(null)
    val policy: StateFlow<PasswordPolicy?> = _policy.asStateFlow()

    private val _current = MutableStateFlow("")
    val current: StateFlow<String> = _current.asStateFlow()
    private val _new1 = MutableStateFlow("")
    val new1: StateFlow<String> = _new1.asStateFlow()
    private val _new2 = MutableStateFlow("")
    val new2: StateFlow<String> = _new2.asStateFlow()

    /** Галка по каждому правилу политики для поля «Новый пароль» — в реальном времени. */
    val passwordRules: StateFlow<Map<PasswordRule, Boolean>> =
        combine(_policy, _new1) { policy, password ->
            policy?.politics?.let { it.evaluate(password) } ?: emptyMap()
        }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyMap())

    /** Строка от сервера после успешной смены пароля. */
    private val _done = MutableSharedFlow<String>(extraBufferCapacity = 1)
    /**
     * There is no replay, so a string emitted while nothing collects is lost; the one-slot extra
     * buffer lets emit return without waiting for a collector.
     */
    val done: SharedFlow<String> = _done.asSharedFlow()

    init {
        // Политика берётся из стора предзагрузки; запрос к серверу — лишь если стор пуст.
        _policy.value = pendingPasswordPolicy.consume()
        // The network load is launched only when the preload store returned null.
        if (_policy.value == null) {
            viewModelScope.launch {
                // A null result from load leaves the policy null, so the screen keeps working
                // without rule checks.
                loadPasswordPolicy.load()?.let { _policy.value = it }
            }
        }
    }

    fun onCurrentChange(value: String) { _current.value = value }
    fun onNew1Change(value: String) { _new1.value = value }
    fun onNew2Change(value: String) { _new2.value = value }

    fun submit() {
        // Returns while the shared busy flag reads true, with no notification shown.
        if (busy.value) return
        // Гейтим по правилам политики локально — до сети не доходим, если поле заведомо «красное».
        val politics = _policy.value?.politics
        // For example, with two rules where new1 meets one and fails the other, evaluate yields
        // one false entry, so a validation notice is posted and no request is made. The
        // confirmation field is not compared here; all three values go to the use case.
        if (politics != null && politics.evaluate(_new1.value).any { (_, ok) -> !ok }) {
            notifications.notify(OnlineDbNotification.Validation(passwordRulesMessage))
            return
        }
        viewModelScope.launch {
            // A null result from change ends the coroutine without emitting, so done fires only
            // for a non-null string.
            val token = changePasswordUseCase.change(_current.value, _new1.value, _new2.value) ?: return@launch
            _done.emit(token)
        }
    }
}
