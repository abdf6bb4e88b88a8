/*
 * Serializable record of a purchase's effect: an optional new expiry time, token charges now and
 * next, and the balance after charging.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription

import java.time.LocalDateTime
import kotlinx.serialization.Serializable
import ru.sylarix.express.mvvm.online.db.data.serialization.JavaDateTimeSerializer

/**
 * newActiveUntil defaults to null and may be absent when decoding, but the three Long fields have
 * no defaults and are required.
 */
@Serializable
data class PurchaseChanges(
    @Serializable(with = JavaDateTimeSerializer::class)
    val newActiveUntil: LocalDateTime? = null,
    val tokensToChargeNow: Long,
    val tokensToChargeNext: Long,
    val balanceAfterCharge: Long
)
