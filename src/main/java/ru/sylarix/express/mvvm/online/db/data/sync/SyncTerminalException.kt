package ru.sylarix.express.mvvm.online.db.data.sync

/**
 * The server closed the sync socket with a code on which reconnecting is pointless for this
 * session (see SyncSocket's terminal close codes).
 */
class SyncTerminalException(
    val closeCode: Short?,
    val closeMessage: String?,
) : Exception("online-db sync socket closed: $closeCode $closeMessage")
