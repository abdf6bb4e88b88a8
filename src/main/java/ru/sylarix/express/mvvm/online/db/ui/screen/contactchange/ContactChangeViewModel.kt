/*
 * Keeps the new phone number or e-mail and the password that the user types, and on submit asks
 * the change use case for a confirmation challenge. The input setters update two StateFlows.
 * submit reads their current values and sends any challenge it gets back to the screen through a
 * one-shot SharedFlow. The shared network busy flag blocks new submits while it is true.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.contactchange

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import ru.sylarix.express.mvvm.online.db.domain.auth.ContactConfirmationChallenge
import ru.sylarix.express.mvvm.online.db.domain.auth.ContactKind
import ru.sylarix.express.mvvm.online.db.domain.auth.RequestContactChangeUseCase
import ru.sylarix.express.mvvm.online.db.domain.net.NetBusyState

/** ViewModel «Изменение номера телефона / e-mail». */
class ContactChangeViewModel @Inject constructor(
    private val requestContactChangeUseCase: RequestContactChangeUseCase,
    netBusyState: NetBusyState
) : ViewModel() {

    val busy: StateFlow<Boolean> = netBusyState.isBusy()

    private val _contact = MutableStateFlow("")
    val contact: StateFlow<String> = _contact.asStateFlow()

    private val _password = MutableStateFlow("")
    val password: StateFlow<String> = _password.asStateFlow()

    /**
     * There is no replay, so a challenge emitted while nothing collects is dropped. The one-slot
     * buffer lets emit go on without waiting for a slow collector.
     */
    private val _challenges = MutableSharedFlow<ContactConfirmationChallenge>(extraBufferCapacity = 1)
    val challenges: SharedFlow<ContactConfirmationChallenge> = _challenges.asSharedFlow()

    fun onContactChange(value: String) { _contact.value = value }
    fun onPasswordChange(value: String) { _password.value = value }

    fun submit(kind: ContactKind) {
        // The busy value is read at tap time, so a tap made while the flag is true starts no
        // request.
        if (busy.value) return
        viewModelScope.launch {
            val challenge = requestContactChangeUseCase.request(
                kind = kind,
                newContact = _contact.value.trim(),
                password = _password.value
            ) ?: return@launch
            _challenges.emit(challenge)
        }
    }
}
