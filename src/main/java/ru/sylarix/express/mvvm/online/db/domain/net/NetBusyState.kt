package ru.sylarix.express.mvvm.online.db.domain.net

import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import ru.sylarix.express.injection.scope.OnlineDbScope

/**
 * A single boolean, not a counter, so any request that finishes clears it even if another is still
 * running.
 */
@OnlineDbScope
class NetBusyState @Inject constructor() {
    private val _isBusy = MutableStateFlow(false)
    val isBusy: StateFlow<Boolean> = _isBusy.asStateFlow()

    /** The same flow as [isBusy], for callers that read it as a call. */
    @JvmName("isBusyFlow")
    fun isBusy(): StateFlow<Boolean> = isBusy

    fun isBusy(busy: Boolean) {
        _isBusy.value = busy
    }
}
