/*
 * Deletes the user's phone number or e-mail once the password is entered. The user flow mirrors
 * the session for display. submit reads the session again at call time, picks the contact of the
 * given kind and passes it with the password to the delete use case. A non-null message is emitted
 * on done. A missing user, a missing contact or a null result ends the request without any signal.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.contactdelete

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.User
import ru.sylarix.express.mvvm.online.db.data.session.OnlineDbSession
import ru.sylarix.express.mvvm.online.db.domain.auth.ContactKind
import ru.sylarix.express.mvvm.online.db.domain.auth.DeleteContactUseCase
import ru.sylarix.express.mvvm.online.db.domain.auth.contact
import ru.sylarix.express.mvvm.online.db.domain.net.NetBusyState

/** ViewModel «Удаление номера телефона / e-mail». */
class ContactDeleteViewModel @Inject constructor(
    private val deleteContact: DeleteContactUseCase,
    private val session: OnlineDbSession,
    netBusyState: NetBusyState
) : ViewModel() {

    val busy: StateFlow<Boolean> = netBusyState.isBusy()

    /** Текущий пользователь для отображения; при submit берётся заново из session. */
    val user: StateFlow<User?> = session.state
        .map { it.user }
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    private val _password = MutableStateFlow("")
    val password: StateFlow<String> = _password.asStateFlow()

    /**
     * With no replay, a message emitted while nothing collects is lost. One buffered slot keeps
     * emit from waiting on a slow collector.
     */
    private val _done = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val done: SharedFlow<String> = _done.asSharedFlow()

    fun onPasswordChange(value: String) { _password.value = value }

    fun submit(kind: ContactKind) {
        if (busy.value) return
        viewModelScope.launch {
            // The session is read again here, so the value deleted is the one current at submit
            // rather than what the user flow last showed.
            val current = session.current().user ?: return@launch
            // If the user has no contact of this kind, no request is sent.
            val target = current.contact(kind) ?: return@launch
            val message = deleteContact.delete(
                kind = kind,
                currentValue = target,
                password = _password.value
            ) ?: return@launch
            _done.emit(message)
        }
    }
}
