package ru.sylarix.express.mvvm.online.db.domain.subscription

import javax.inject.Inject
import ru.sylarix.express.injection.scope.OnlineDbScope

/**
 * Hands the overview loaded by the user screen over to the subscription screen it opens.
 */
@OnlineDbScope
class PendingSubscriptionStore @Inject constructor() {

    private var pending: SubscriptionOverview? = null

    /**
     * Overwrites any overview not yet consumed.
     */
    fun set(overview: SubscriptionOverview) {
        pending = overview
    }

    /**
     * One-shot handoff: returns the overview and clears it, so a second call gets null.
     */
    fun consume(): SubscriptionOverview? = pending.also { pending = null }
}
