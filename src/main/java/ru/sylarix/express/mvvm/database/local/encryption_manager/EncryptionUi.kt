/*
 * Pairs a message text with its id and its EncryptionMsgType.
 */
package ru.sylarix.express.mvvm.database.local.encryption_manager

data class EncryptionUi(val id: Long, val message: String, val type: EncryptionMsgType)
