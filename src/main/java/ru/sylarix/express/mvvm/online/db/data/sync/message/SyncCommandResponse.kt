package ru.sylarix.express.mvvm.online.db.data.sync.message

/**
 * Ответ на команду.
 */
interface SyncCommandResponse : SyncOutgoingMessage {
    /** ID исходной команды. */
    val messageId: String
}
