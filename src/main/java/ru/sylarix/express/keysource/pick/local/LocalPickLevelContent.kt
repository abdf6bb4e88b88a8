package ru.sylarix.express.keysource.pick.local

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.Composable

import ru.sylarix.express.mvp.database.external.addressandkeys.KeyRowActions
import ru.sylarix.express.mvp.database.external.addressandkeys.KeyUi
import ru.sylarix.express.mvp.database.external.addressandkeys.KeysList
import ru.sylarix.express.mvp.database.external.house.HouseRowActions
import ru.sylarix.express.mvp.database.external.house.HouseUi
import ru.sylarix.express.mvp.database.external.house.HousesList
import ru.sylarix.express.mvp.database.external.street.StreetUi
import ru.sylarix.express.mvp.database.external.street.StreetsList

/**
 * Streets of the local database; tapping one opens its houses.
 */
@Composable
internal fun StreetsLevelContent(list: List<StreetUi>, listState: LazyListState, fragment: LocalDatabasePickFragment) {
    StreetsList(
        streets = list,
        highlightedStreet = null,
        listState = listState,
        onStreetClick = { street -> fragment.moveTo(LocalPickLevel.Houses(street.name)) },
    )
}

/**
 * Houses of a street, read only: a house opens its keys through [actions].
 */
@Composable
internal fun HousesLevelContent(list: List<HouseUi>, filtering: Boolean, listState: LazyListState, actions: HouseRowActions) {
    HousesList(
        houses = list,
        selectedId = null,
        showDates = false,
        listState = listState,
        actions = actions,
        resolveWriteEmulate = { LocalDatabasePickFragment.NO_WRITE_EMULATE },
        readOnly = true,
    )
}

/**
 * Keys of an address, read only and not reordered: picking one goes through [actions].
 */
@Composable
internal fun KeysLevelContent(list: List<KeyUi>, showDates: Boolean, listState: LazyListState, actions: KeyRowActions) {
    KeysList(
        keys = list,
        selectedId = null,
        showDates = showDates,
        listState = listState,
        actions = actions,
        resolveMenuState = { _, _ -> LocalDatabasePickFragment.NO_MENU },
        transformTitle = "",
        onMove = { _, _ -> },
        onDragStopped = {},
        readOnly = true,
    )
}
