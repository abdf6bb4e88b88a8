/*
 * Three message kinds as a plain enum: COMMON, ERROR and FINISHED.
 */
package ru.sylarix.express.mvvm.database.local.encryption_manager

enum class EncryptionMsgType {
    COMMON,
    ERROR,
    FINISHED
}
