package ru.sylarix.express.mvvm.online.db.data.sync.message

import kotlinx.serialization.Serializable

/**
 * Общий интерфейс входящих сообщений (клиент → сервер).
 */
@Serializable
sealed interface SyncIncomingMessage {
    /** Идентификатор сообщения. */
    val messageId: String
}
