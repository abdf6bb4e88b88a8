package ru.sylarix.express.mvvm.online.db.ui.screen.keys

import ru.sylarix.express.mvvm.online.db.domain.device.WriteEmulateState

/** Модель строки ключа для UI. */
data class KeyUi(
    val id: Long,
    val nameText: String,
    val descriptionText: String,
    val dateText: String?,
    val matchCount: Int,
    val keyType: Int = -1,
    val writeEmulate: WriteEmulateState = WriteEmulateState.HIDDEN,
    val serverId: Long? = null
)
