package ru.sylarix.express.mvvm.online.db.data.sync.message

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Событие: доступ к БД восстановлен.
 *
 * @property ownerId ID владельца подписки.
 * @property databaseIds Список ID баз данных, которым восстановлен доступ.
 */
@SerialName("event.subscription-access-restored")
@Serializable
data class SubscriptionAccessRestoredEvent(
    val ownerId: String,
    val databaseIds: List<Long>,
    override val timestamp: Long = System.currentTimeMillis(),
    override val eventType: String = "subscription_access_restored"
) : SyncSystemEvent
