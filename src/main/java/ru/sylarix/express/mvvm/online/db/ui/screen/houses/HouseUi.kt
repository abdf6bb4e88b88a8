package ru.sylarix.express.mvvm.online.db.ui.screen.houses

import ru.sylarix.express.mvvm.online.db.domain.device.WriteEmulateState

/**
 * Строка дома, тексты уже готовы: id — локальный id адреса; primaryKeyLocalId — основной ключ
 * адреса (null, если ключей нет); matchCount — число ключей, совпавших с поиском.
 */
data class HouseUi(
    val id: Long,
    val addressText: String,
    val keysText: String,
    val matchCount: Int,
    val coordinatesSet: Boolean,
    val comment: String?,
    val dateText: String?,
    val primaryKeyLocalId: Long?,
    val writeEmulate: WriteEmulateState = WriteEmulateState.HIDDEN,
)
