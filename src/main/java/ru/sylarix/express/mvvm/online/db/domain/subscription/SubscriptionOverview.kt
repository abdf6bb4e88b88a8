package ru.sylarix.express.mvvm.online.db.domain.subscription

import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.SubWriteOff
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.Sub
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.User

/**
 * What the subscription screen shows: the freshly read user (with its active and pending plans),
 * the plans on offer, the default (free) plan and the last renewal charge, if any.
 */
data class SubscriptionOverview(
    val user: User,
    val plans: List<Sub>,
    val defaultPlan: Sub,
    val historicalRenewal: SubWriteOff?,
) {
    /**
     * The plan of the last renewal when the user is no longer on it (and it is not the default
     * plan), so it can be bought again; null otherwise.
     */
    val resumablePlan: Sub?
        get() = historicalRenewal?.sub?.takeIf { plan ->
            plan.id != user.activeSub?.sub?.id && plan.id != defaultPlan.id
        }
}
