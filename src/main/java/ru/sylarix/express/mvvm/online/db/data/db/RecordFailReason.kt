/*
 * Values for KeyEntity.failReason, persisted by constant name.
 */
package ru.sylarix.express.mvvm.online.db.data.db

enum class RecordFailReason {
    SUBSCRIPTION_LIMIT,
    OTHER,
}
