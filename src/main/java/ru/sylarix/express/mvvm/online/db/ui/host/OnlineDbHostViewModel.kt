/*
 * Decides once, when the view model is created, which screen the online database host opens first.
 * A cold flow reads the pending-create store and the session a single time and emits one
 * destination, and stateIn shows Loading until that value arrives.
 */
package ru.sylarix.express.mvvm.online.db.ui.host

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn
import ru.sylarix.express.mvvm.online.db.data.session.OnlineDbSession
import ru.sylarix.express.mvvm.online.db.domain.content.commons.PendingOnlineCreateAddressStore

@HiltViewModel
class OnlineDbHostViewModel @Inject constructor(
    private val session: OnlineDbSession,
    private val pendingOnlineCreate: PendingOnlineCreateAddressStore,
) : ViewModel() {
    // A pending address creation takes precedence once the user is signed in.
    val entryDestination: StateFlow<EntryDestination> = flow {
        val pending = pendingOnlineCreate.peek()
        val state = session.current()
        emit(
            when {
                // Example: a pending entry with databaseId 5 and a signed-in session gives
                // CreateAddress(5), while the same entry with a signed-out session falls through
                // to Login.
                pending != null && state.isSignedIn -> EntryDestination.CreateAddress(pending.databaseId)
                state.isSignedIn -> EntryDestination.User
                else -> EntryDestination.Login
            },
        )
    }.stateIn(viewModelScope, SharingStarted.Eagerly, EntryDestination.Loading)
}
