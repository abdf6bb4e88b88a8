package ru.sylarix.express.mvvm.online.db.domain.subscription

import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.SubWriteOff

/** One page of charges and the total number of charges the filter matches. */
data class ChargesPage(
    val entries: List<SubWriteOff>,
    val total: Long,
)
