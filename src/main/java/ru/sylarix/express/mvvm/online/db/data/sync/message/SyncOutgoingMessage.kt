package ru.sylarix.express.mvvm.online.db.data.sync.message

/**
 * Исходящее сообщение синхронизации с отметкой времени.
 */
interface SyncOutgoingMessage {
    /**
     * Shown implementations default this to System.currentTimeMillis(), epoch milliseconds at
     * creation.
     */
    val timestamp: Long
}
