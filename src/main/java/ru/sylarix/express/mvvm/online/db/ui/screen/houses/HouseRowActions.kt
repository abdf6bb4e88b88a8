package ru.sylarix.express.mvvm.online.db.ui.screen.houses

/**
 * Действия строки дома; каждое получает нажатую строку.
 */
class HouseRowActions(
    val onOpenKeys: (HouseUi) -> Unit,
    val onCopyToal: (HouseUi) -> Unit,
    val onCopyToalAsChip: (HouseUi) -> Unit,
    val onEdit: (HouseUi) -> Unit,
    val onCoordinatesFromGps: (HouseUi) -> Unit,
    val onCoordinatesFromMap: (HouseUi) -> Unit,
    val onCoordinatesClear: (HouseUi) -> Unit,
    val onOpenMap: (HouseUi) -> Unit,
)
