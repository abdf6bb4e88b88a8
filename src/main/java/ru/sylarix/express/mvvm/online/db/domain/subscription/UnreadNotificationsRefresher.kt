package ru.sylarix.express.mvvm.online.db.domain.subscription

import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import ru.sylarix.express.injection.scope.OnlineDbScope
import ru.sylarix.express.mvvm.online.db.data.remote.api.SubscriptionsApi
import ru.sylarix.express.mvvm.online.db.domain.OnlineDbResult

/**
 * Re-reads the number of unread notifications into [UnreadNotificationsState] in the background.
 * Only the total of the unread filter is needed, so one item is asked for. A failed read keeps the
 * last count and shows nothing: the badge is not worth an error panel.
 */
@OnlineDbScope
class UnreadNotificationsRefresher @Inject constructor(
    private val api: SubscriptionsApi,
    private val state: UnreadNotificationsState,
) {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Reads run one after another, so the last request's answer is the one that stays. */
    private val reads = Mutex()

    fun request() {
        scope.launch {
            reads.withLock {
                // SubscriptionsApi returns failures as results; a failure keeps the last count.
                val page = api.notifications(page = 0, limit = 1, unreadOnly = true)
                if (page is OnlineDbResult.Success) state.set(page.value.total)
            }
        }
    }
}
