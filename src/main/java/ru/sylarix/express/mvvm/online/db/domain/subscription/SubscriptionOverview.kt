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
)
