package ru.sylarix.express.mvvm.online.db.data.sync.message

/**
 * Системное событие синхронизации, различаемое по [eventType].
 */
interface SyncSystemEvent : SyncOutgoingMessage {
    val eventType: String
}
