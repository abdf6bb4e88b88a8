/*
 * Holds at most one online address waiting to be opened, shared within the online-db scope, and
 * exposes it as a StateFlow. request overwrites any earlier address, and consume hands it out and
 * clears the slot.
 */
package ru.sylarix.express.mvvm.online.db.domain.smart

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

import ru.sylarix.express.ikeysql.common.OnlineAddressSource
import ru.sylarix.express.injection.scope.OnlineDbScope

@OnlineDbScope
class PendingSmartAddressStore @Inject constructor() {
    private val pending = MutableStateFlow<OnlineAddressSource?>(null)
    val target: StateFlow<OnlineAddressSource?> = pending.asStateFlow()

    fun request(address: OnlineAddressSource) {
        pending.update { address }
    }

    /**
     * Returns the address that was pending, or null if there was none, and leaves the slot empty
     * so the same address is not handed out again.
     */
    fun consume(): OnlineAddressSource? {
        val previous = pending.value
        pending.update { null }
        return previous
    }
}
