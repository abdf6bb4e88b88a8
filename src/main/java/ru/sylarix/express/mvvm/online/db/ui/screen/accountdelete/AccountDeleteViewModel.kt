/*
 * Runs account deletion as a chain of steps: show the policy text, take the password to request a
 * challenge, then take a one-time code for a chosen channel to confirm. The current step lives in
 * one state flow and starts as null until policy text arrives, either from the pending store or
 * from a network load. Every user action goes through submit, which picks the handler for the
 * current step. Recoverable problems are shown through the shared notification state. Outcomes
 * that end the screen are sent as one-off events. The busy flag comes from the shared
 * NetBusyState, so other users of that state see it too.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.accountdelete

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

import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult
import ru.sylarix.express.mvvm.online.db.domain.auth.ConfirmAccountDeleteUseCase
import ru.sylarix.express.mvvm.online.db.domain.auth.LoadAccountDeletePolicyUseCase
import ru.sylarix.express.mvvm.online.db.domain.auth.PendingAccountDeletePolicyStore
import ru.sylarix.express.mvvm.online.db.domain.auth.RequestAccountDeleteUseCase
import ru.sylarix.express.mvvm.online.db.domain.net.NetBusyState
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotification
import ru.sylarix.express.mvvm.online.db.domain.notification.OnlineDbNotificationState
import ru.sylarix.express.mvvm.online.db.domain.notification.toAuthNotification

@HiltViewModel
class AccountDeleteViewModel
    @Inject
    constructor(
        private val pendingPolicy: PendingAccountDeletePolicyStore,
        private val loadPolicy: LoadAccountDeletePolicyUseCase,
        private val requestDelete: RequestAccountDeleteUseCase,
        private val confirmDelete: ConfirmAccountDeleteUseCase,
        private val notifications: OnlineDbNotificationState,
        private val netBusyState: NetBusyState,
        @param:ApplicationContext context: Context,
    ) : ViewModel() {
        // These messages are read once, when the view model is built, from the application
        // context.
        private val emptyOtpMessage = context.getString(R.string.online_db_2fa_err_empty)
        private val failedOtpMessage = context.getString(R.string.online_db_2fa_failed)
        private val emptyPasswordMessage = context.getString(R.string.online_db_totp_err_empty_password)
        private val throttledMessage = context.getString(R.string.online_db_login_throttled)
        private val networkMessage = context.getString(R.string.online_db_login_network_error)

        // Null means no policy text has arrived yet, and submit ignores it until then.
        private val _step = MutableStateFlow<AccountDeleteStep?>(null)
        val step: StateFlow<AccountDeleteStep?> = _step.asStateFlow()
        val busy: StateFlow<Boolean> = netBusyState.isBusy()
        // One buffer slot lets emit return without waiting for a slow collector. With no replay,
        // an event sent while nothing collects is not kept.
        private val _events = MutableSharedFlow<AccountDeleteEvent>(extraBufferCapacity = 1)
        val events: SharedFlow<AccountDeleteEvent> = _events.asSharedFlow()
        private val _password = MutableStateFlow("")
        val password: StateFlow<String> = _password.asStateFlow()
        private val _otp = MutableStateFlow("")
        val otp: StateFlow<String> = _otp.asStateFlow()
        // This is an index into the challenge's channel list. It starts at 0, which is the first
        // channel.
        private val _selectedChannel = MutableStateFlow(0)
        val selectedChannel: StateFlow<Int> = _selectedChannel.asStateFlow()

        init {
            // Text from the pending store is used directly and skips the network load. If loading
            // returns null, the screen gets TerminalError and the step stays null.
            val pendingPolicyText = pendingPolicy.consume()
            if (pendingPolicyText != null) {
                _step.value = AccountDeleteStep.Policy(pendingPolicyText)
            } else {
                viewModelScope.launch {
                    val policyText = loadPolicy.load()
                    if (policyText == null) {
                        _events.emit(AccountDeleteEvent.TerminalError)
                    } else {
                        _step.value = AccountDeleteStep.Policy(policyText)
                    }
                }
            }
        }

        fun onPasswordChange(value: String) {
            _password.value = value
            // Every edit clears the shown notification, so an old error does not stay next to new
            // input.
            notifications.clear()
        }

        fun onOtpChange(value: String) {
            _otp.value = value
            notifications.clear()
        }

        fun onChannelSelected(index: Int) {
            // The index is not checked here. submitOtp falls back to the first channel when the
            // index is out of range.
            _selectedChannel.value = index
        }

        fun onOtpAutofilled(code: String) {
            // The code is stored and then submitted right away, so submit acts on whichever step
            // is current.
            onOtpChange(code)
            submit()
        }

        fun submit() {
            // Moving from Policy to EnterPassword is local only and makes no request.
            when (val current = _step.value ?: return) {
                is AccountDeleteStep.Policy -> _step.value = AccountDeleteStep.EnterPassword
                AccountDeleteStep.EnterPassword -> submitPassword()
                is AccountDeleteStep.EnterOtp -> submitOtp(current)
            }
        }

        // A blank password is rejected before any request. A null challenge ends the attempt
        // silently. A challenge with no channels shows the failed message and keeps the password
        // step.
        private fun submitPassword() {
            if (netBusyState.isBusy().value) return
            notifications.clear()
            val rawPassword = _password.value
            if (rawPassword.isBlank()) {
                notifications.notify(OnlineDbNotification.Auth(emptyPasswordMessage))
                return
            }
            viewModelScope.launch {
                val challenge = requestDelete.request(rawPassword) ?: return@launch
                if (challenge.channels.isEmpty()) {
                    notifications.notify(OnlineDbNotification.Auth(failedOtpMessage))
                    return@launch
                }
                // The code and channel choice are reset before the step changes, so input from an
                // earlier challenge does not carry over.
                _otp.value = ""
                _selectedChannel.value = 0
                _step.value = AccountDeleteStep.EnterOtp(challenge)
            }
        }

        private fun submitOtp(current: AccountDeleteStep.EnterOtp) {
            if (netBusyState.isBusy().value) return
            notifications.clear()
            val codeValue = _otp.value
            if (codeValue.isBlank()) {
                notifications.notify(OnlineDbNotification.Auth(emptyOtpMessage))
                return
            }
            // For example, with two channels and index 5, getOrNull gives null and the first
            // channel is used. first() cannot fail here, because EnterOtp is only set when
            // channels is not empty.
            val selectedChannel =
                current.challenge.channels.getOrNull(_selectedChannel.value)
                    ?: current.challenge.channels.first()
            viewModelScope.launch {
                // Busy is raised for the whole confirm call. The finally block clears it even if
                // the call throws or the coroutine is cancelled.
                netBusyState.isBusy(true)
                try {
                    when (
                        val result =
                            confirmDelete(
                                token = selectedChannel.token,
                                otp = codeValue.trim(),
                                confirmPath = current.challenge.confirmPath,
                            )
                    ) {
                        is OnlineDbResult.Success -> _events.emit(AccountDeleteEvent.Deleted(result.value))
                        is OnlineDbResult.Error -> {
                            // The error is always shown first. Only the codes below also end the
                            // flow; any other code lets the user try again with the same
                            // challenge.
                            notifications.notify(result.toAuthNotification(failedOtpMessage))
                            if (result.appCode == CODE_TOO_MANY_ATTEMPTS ||
                                result.appCode == CODE_INTENT_NOT_FOUND ||
                                result.appCode == CODE_INTENT_EXPIRED
                            ) {
                                _events.emit(AccountDeleteEvent.TerminalError)
                            }
                        }
                        is OnlineDbResult.Throttled ->
                            notifications.notify(OnlineDbNotification.Auth(result.message ?: throttledMessage))
                        is OnlineDbResult.Transport -> notifications.notify(OnlineDbNotification.Auth(networkMessage))
                    }
                } finally {
                    // This runs on every exit from the try, so the busy flag is cleared however
                    // the call ends.
                    netBusyState.isBusy(false)
                }
            }
        }

        // These values are compared with appCode from an OnlineDbResult.Error. A match sends
        // TerminalError after the notification.
        private companion object {
            const val CODE_TOO_MANY_ATTEMPTS = 3007
            const val CODE_INTENT_NOT_FOUND = 4001
            const val CODE_INTENT_EXPIRED = 3008
        }
    }
