package ru.sylarix.express.mvvm.online.db.data.sync.message

import kotlinx.serialization.Serializable

/** Outcome of a [SubscribeCommand]. */
@Serializable
enum class SubscribeStatus {
    /** Subscribed; the diff since the base revision follows. */
    OK,

    /** Subscribed, but the base revision is too old: the local copy must be reloaded. */
    RESYNC_REQUIRED,

    /** The database is locked (an import or export runs); not subscribed. */
    LOCKED,

    /** The owner's plan allows no external users. */
    SUBSCRIPTION_LIMITS_EXCEEDED_NO_EXTERNAL_USERS,

    /** The owner's plan limits were lowered below what the database uses. */
    SUBSCRIPTION_LIMITS_EXCEEDED_LIMIT_LOWERED,
}
