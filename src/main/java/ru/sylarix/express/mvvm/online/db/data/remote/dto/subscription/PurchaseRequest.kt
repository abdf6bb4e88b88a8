/*
 * Serializable purchase parameters; all three properties are required, with no defaults.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription

import kotlinx.serialization.Serializable

@Serializable
data class PurchaseRequest(
    val targetSubId: Long,
    val applyImmediately: Boolean,
    val autoRenew: Boolean
)
