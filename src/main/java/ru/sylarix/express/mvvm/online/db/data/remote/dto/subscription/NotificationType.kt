package ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription

import kotlinx.serialization.Serializable

/**
 * Kind of a subscription notification; encoded by constant name.
 */
@Serializable
enum class NotificationType {
    INSUFFICIENT_TOKENS,
    EXTERNAL_USERS_LIMIT_EXCEEDED,
    EXCLUSIVE_EXPIRING,
    SUBSCRIPTION_EXPIRED,
}
