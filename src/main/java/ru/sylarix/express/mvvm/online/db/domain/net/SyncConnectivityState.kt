/*
 * Holds one observable sync connection status per OnlineDbScope; set replaces it and collectors of
 * status receive the new value.
 */
package ru.sylarix.express.mvvm.online.db.domain.net

import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import ru.sylarix.express.injection.scope.OnlineDbScope

@OnlineDbScope
class SyncConnectivityState @Inject constructor() {
    /**
     * Starts as OFFLINE until the first call to set.
     */
    private val _status = MutableStateFlow(SyncConnectionStatus.OFFLINE)
    val status = _status.asStateFlow()

    fun set(status: SyncConnectionStatus) {
        _status.value = status
    }
}
