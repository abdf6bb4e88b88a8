package ru.sylarix.express.mvvm.online.db.data.sync.message

import kotlinx.serialization.Serializable

/** Kind of the object a [DataUpdatedEvent] is about. */
@Serializable
enum class SyncObjectType {
    ADDRESS,
    KEY,
}
