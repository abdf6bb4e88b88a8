package ru.sylarix.express.mvvm.online.db.ui.host

import android.app.Application
import android.os.Looper
import java.time.LocalDateTime
import java.util.UUID
import kotlinx.coroutines.flow.MutableStateFlow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.UserDatabase
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.User
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.UserRole
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.UserState
import ru.sylarix.express.mvvm.online.db.data.session.OnlineDbSession
import ru.sylarix.express.mvvm.online.db.data.session.SessionState
import ru.sylarix.express.mvvm.online.db.domain.content.commons.PendingOnlineCreateAddressStore

/** Which screen the online database opens with: login, the user screen or a pending new address. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OnlineDbHostViewModelTest {

    private class FakeSession(initial: SessionState) : OnlineDbSession {
        override val state = MutableStateFlow(initial)
        override suspend fun current(): SessionState = state.value
        override suspend fun update(transform: (SessionState) -> SessionState) { state.value = transform(state.value) }
        override suspend fun onLoggedIn(sessionKey: String, user: User, credential: String, clearPreviousCache: suspend () -> Unit) = Unit
        override suspend fun setUser(user: User) = Unit
        override suspend fun setDatabases(databases: List<UserDatabase>) = Unit
        override suspend fun signOut() { state.value = SessionState.EMPTY }
    }

    private val user = User(
        id = UUID.randomUUID(),
        createdAt = LocalDateTime.of(2026, 1, 1, 0, 0),
        role = UserRole.REGULAR,
        state = UserState.REGULAR,
        phoneVerified = true,
        emailVerified = true,
    )
    private val signedIn = SessionState(sessionKey = "key", user = user)

    private fun entry(session: SessionState, pending: PendingOnlineCreateAddressStore): EntryDestination {
        val vm = OnlineDbHostViewModel(FakeSession(session), pending)
        shadowOf(Looper.getMainLooper()).idle()
        return vm.entryDestination.value
    }

    @Test
    fun entryFollowsSessionAndPendingAddress() {
        val none = PendingOnlineCreateAddressStore()
        assertEquals(EntryDestination.Login, entry(SessionState.EMPTY, none))
        // A session key without a user is not signed in.
        assertEquals(EntryDestination.Login, entry(SessionState(sessionKey = "key"), none))
        assertEquals(EntryDestination.User, entry(signedIn, none))

        val pending = PendingOnlineCreateAddressStore().apply { set(7L, KeysModel()) }
        // Signed out, the pending address waits for the login and stays stored.
        assertEquals(EntryDestination.Login, entry(SessionState.EMPTY, pending))
        assertNotNull(pending.peek())
        assertEquals(EntryDestination.CreateAddress(7L), entry(signedIn, pending))
    }
}
