package ru.sylarix.express.mvp.database.external.house

/**
 * What a house row does when tapped or when a menu item is chosen; each gets the row tapped.
 */
class HouseRowActions(
    val onOpenAddress: (HouseUi) -> Unit,
    val onUpdateLocationFromGps: (HouseUi) -> Unit,
    val onUpdateLocationFromMap: (HouseUi) -> Unit,
    val onDeleteLocation: (HouseUi) -> Unit,
    val onEdit: (HouseUi) -> Unit,
    val onWrite: (HouseUi) -> Unit,
    val onEmulate: (HouseUi) -> Unit,
    val onDeleteAddress: (HouseUi) -> Unit,
)
