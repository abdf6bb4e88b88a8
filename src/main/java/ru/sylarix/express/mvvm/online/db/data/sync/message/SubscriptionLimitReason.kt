package ru.sylarix.express.mvvm.online.db.data.sync.message

import kotlinx.serialization.Serializable

/**
 * Причина ограничения доступа по подписке.
 */
@Serializable
enum class SubscriptionLimitReason {

    /** Срок действия подписки истёк. */
    SUB_EXPIRED,

    /** Лимит подписки понижен. */
    SUB_LIMIT_LOWERED,

    /** Подписка без внешних пользователей. */
    SUB_NO_EXTERNAL_USERS,

    /** Недостаточно токенов. */
    INSUFFICIENT_TOKENS
}
