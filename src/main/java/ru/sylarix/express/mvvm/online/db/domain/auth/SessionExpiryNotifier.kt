/*
 * Broadcasts session-expiry events to whoever collects events, without suspending the caller.
 */
package ru.sylarix.express.mvvm.online.db.domain.auth

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

import ru.sylarix.express.injection.scope.OnlineDbScope

@OnlineDbScope
class SessionExpiryNotifier @Inject constructor() {

    /**
     * There is no replay, so an event sent with no collector is lost; one buffer slot absorbs a
     * lagging collector.
     */
    private val _events = MutableSharedFlow<Unit>(extraBufferCapacity = 1)
    val events: SharedFlow<Unit> = _events.asSharedFlow()

    fun notifyExpired() {
        _events.tryEmit(Unit)
    }
}
