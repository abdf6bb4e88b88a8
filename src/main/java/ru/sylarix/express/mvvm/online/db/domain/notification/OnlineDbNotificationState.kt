/*
 * Holds at most one current notification per OnlineDbScope; notify replaces whatever is there and
 * clear removes it. Collectors of current see each change.
 */
package ru.sylarix.express.mvvm.online.db.domain.notification

import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import ru.sylarix.express.injection.scope.OnlineDbScope

@OnlineDbScope
class OnlineDbNotificationState @Inject constructor() {
    /**
     * A null value means there is nothing to show.
     */
    private val _current = MutableStateFlow<OnlineDbNotification?>(null)
    val current = _current.asStateFlow()

    fun notify(notification: OnlineDbNotification) {
        _current.value = notification
    }

    fun clear() {
        _current.value = null
    }
}
