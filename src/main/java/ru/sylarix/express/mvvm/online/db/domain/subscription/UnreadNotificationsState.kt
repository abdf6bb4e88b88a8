package ru.sylarix.express.mvvm.online.db.domain.subscription

import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ru.sylarix.express.injection.scope.OnlineDbScope

/**
 * Number of unread subscription notifications of the signed-in user, shared by the screens that
 * show the badge. Starts at 0.
 */
@OnlineDbScope
class UnreadNotificationsState @Inject constructor() {
    private val _count = MutableStateFlow(0L)
    val count: StateFlow<Long> = _count.asStateFlow()

    fun set(count: Long) {
        _count.value = count
    }

    /** Moves the count by [delta] (a notification read or unread again); it never goes below 0. */
    fun adjust(delta: Long) {
        _count.value = (_count.value + delta).coerceAtLeast(0L)
    }
}
