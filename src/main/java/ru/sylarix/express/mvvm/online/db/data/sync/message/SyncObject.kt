package ru.sylarix.express.mvvm.online.db.data.sync.message

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * What a subscription or an event is about; the kinds are registered in [SyncMessageCodec] and
 * told apart by the "type" field.
 */
interface SyncObject {
    /** One online database, by its server id. */
    @Serializable
    @SerialName("database")
    data class Database(val objectId: Long) : SyncObject
}
