package ru.sylarix.express.mvvm.online.db.data.sync.message

import kotlinx.serialization.Serializable

/** What happened to the object of a [DataUpdatedEvent]. */
@Serializable
enum class SyncObjectOperation {
    CREATE,
    UPDATE,
    DELETE,
}
