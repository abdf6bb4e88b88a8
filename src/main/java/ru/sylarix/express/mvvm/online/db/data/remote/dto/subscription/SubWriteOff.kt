package ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription

import java.time.LocalDateTime
import java.util.UUID
import kotlinx.serialization.Serializable
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.Sub
import ru.sylarix.express.mvvm.online.db.data.serialization.JavaDateTimeSerializer
import ru.sylarix.express.mvvm.online.db.data.serialization.JavaUUIDSerializer

/**
 * One token charge of a subscription. previousSub is the plan before a purchase, if it changed;
 * applyImmediately and autoRenew are the flags a purchase was made with.
 */
@Serializable
data class SubWriteOff(
    val id: Long,
    @Serializable(with = JavaUUIDSerializer::class)
    val userId: UUID,
    val sub: Sub,
    val previousSub: Sub? = null,
    @Serializable(with = JavaDateTimeSerializer::class)
    val chargedAt: LocalDateTime,
    @Serializable(with = JavaDateTimeSerializer::class)
    val activeFrom: LocalDateTime? = null,
    @Serializable(with = JavaDateTimeSerializer::class)
    val activeUntil: LocalDateTime? = null,
    val balanceBefore: Long = 0,
    val tokensCharged: Long = 0,
    val balanceAfter: Long = 0,
    val result: WriteOffResult,
    val source: WriteOffSource,
    val applyImmediately: Boolean? = null,
    val autoRenew: Boolean? = null,
)
