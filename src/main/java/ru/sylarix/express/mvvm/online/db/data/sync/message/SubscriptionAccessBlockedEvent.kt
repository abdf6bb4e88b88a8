package ru.sylarix.express.mvvm.online.db.data.sync.message

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Событие: доступ к БД ограничен подпиской.
 *
 * @property ownerId ID владельца подписки.
 * @property databaseIds Список ID баз данных, доступ к которым ограничен.
 * @property reason Причина ограничения.
 */
@SerialName("event.subscription-access-blocked")
@Serializable
data class SubscriptionAccessBlockedEvent(
    val ownerId: String,
    val databaseIds: List<Long>,
    val reason: SubscriptionLimitReason? = null,
    override val timestamp: Long = System.currentTimeMillis(),
    override val eventType: String = "subscription_access_blocked"
) : SyncSystemEvent
