package ru.sylarix.express.mvvm.online.db.ui.screen.houses

import android.content.Context
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import kotlinx.coroutines.flow.Flow
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.ui.component.AddContentMenu
import ru.sylarix.express.mvvm.online.db.ui.component.DbSearchField
import ru.sylarix.express.ui.compose.IkeyDialog
import ru.sylarix.express.ui.compose.IkeyIconButton
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.utils.BitmapUtils
import ru.sylarix.express.view.icon.Icons

private val MainColor = Color(Icons.COLOR_MAIN)
private val GreyColor = Color(Icons.COLOR_GREY)

/**
 * Дома одной улицы: поиск, карточка улицы, список домов с меню действий. Тап по дому — его
 * ключи; нажатие в [addAddressBarClicks] открывает меню добавления адреса. После удаления адреса
 * [onStreetRemoved] получает true, если на улице не осталось адресов.
 */
@Composable
fun HousesScreen(
    vm: HousesViewModel,
    rowActions: HouseRowActions,
    addAddressBarClicks: Flow<Unit>,
    onCreateAddress: () -> Unit,
    onImportAddress: () -> Unit,
    onStreetRemoved: (Boolean) -> Unit,
    centerAreasContent: (@Composable () -> Unit)?,
) {
    val houses by vm.houses.collectAsStateWithLifecycle()
    val query by vm.query.collectAsStateWithLifecycle()
    val busy by vm.busy.collectAsStateWithLifecycle()

    var addMenuOpen by remember { mutableStateOf(false) }
    LaunchedEffect(addAddressBarClicks) {
        addAddressBarClicks.collect { addMenuOpen = true }
    }
    val currentOnStreetRemoved by rememberUpdatedState(onStreetRemoved)
    LaunchedEffect(vm) {
        vm.addressDeleted.collect { currentOnStreetRemoved(it) }
    }

    // Адрес, ждущий подтверждения удаления.
    var toDelete by remember { mutableStateOf<HouseUi?>(null) }

    Box(Modifier.fillMaxSize()) {
        HousesContent(
            streetName = vm.streetName,
            houses = houses,
            query = query.raw,
            busy = busy,
            showDates = vm.showDates,
            onQueryChange = vm::onQueryChange,
            actions = rowActions,
            onDelete = { toDelete = it },
            centerAreasContent = centerAreasContent,
        )
        Box(Modifier.align(Alignment.TopEnd)) {
            AddContentMenu(
                expanded = addMenuOpen,
                createTitle = R.string.ie_create_key_db_list_menu,
                importTitle = R.string.ie_import_key_from_bin,
                onCreate = onCreateAddress,
                onImport = onImportAddress,
                onDismiss = { addMenuOpen = false },
            )
        }
    }

    toDelete?.let { house ->
        IkeyDialog(
            stringResource(R.string.online_db_addr_delete_confirm),
            stringResource(R.string.cs_ok),
            {
                toDelete = null
                vm.deleteAddress(house.id)
            },
            { toDelete = null },
            negativeText = stringResource(R.string.online_db_cancel),
            title = stringResource(R.string.online_db_addr_delete_title),
            isDangerous = true,
        )
    }
}

/** Выбор дома: тот же список с поиском, без меню действий и добавления. */
@Composable
fun HousesPickScreen(vm: HousesViewModel, onPick: (HouseUi) -> Unit) {
    val houses by vm.houses.collectAsStateWithLifecycle()
    val query by vm.query.collectAsStateWithLifecycle()
    HousesContent(
        streetName = vm.streetName,
        houses = houses,
        query = query.raw,
        busy = false,
        showDates = vm.showDates,
        onQueryChange = vm::onQueryChange,
        actions = null,
        onOpen = onPick,
    )
}

/** Карточка с названием улицы над списком домов. */
@Composable
fun StreetNameCard(street: String) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp),
        shape = RoundedCornerShape(2.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        Text(
            text = street,
            modifier = Modifier.fillMaxWidth().heightIn(min = 40.dp).padding(horizontal = 12.dp, vertical = 10.dp),
            color = MainColor,
            fontSize = 16.sp,
            fontWeight = FontWeight.Medium,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            style = tightLineStyle,
        )
    }
}

/**
 * Поле поиска, карточка улицы и список. [actions] null — режим выбора: без меню, тап → [onOpen].
 */
@Composable
private fun HousesContent(
    streetName: String,
    houses: List<HouseUi>,
    query: String,
    busy: Boolean,
    showDates: Boolean,
    onQueryChange: (String) -> Unit,
    actions: HouseRowActions?,
    onDelete: (HouseUi) -> Unit = {},
    onOpen: (HouseUi) -> Unit = { actions?.onOpenKeys?.invoke(it) },
    centerAreasContent: (@Composable () -> Unit)? = null,
) {
    val icons = rememberHouseIcons()
    val listState = rememberLazyListState()
    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(Modifier.fillMaxSize()) {
            DbSearchField(
                query = query,
                onQueryChange = onQueryChange,
                hint = stringResource(R.string.online_db_streets_search_hint),
            )
            StreetNameCard(streetName)
            centerAreasContent?.invoke()
            if (houses.isEmpty()) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text(
                        text = stringResource(
                            if (query.isNotBlank()) R.string.online_db_streets_not_found else R.string.dasf_no_empty_message,
                        ),
                        modifier = Modifier.padding(24.dp),
                        color = GreyColor,
                        fontSize = 14.sp,
                        style = tightLineStyle,
                    )
                }
            } else {
                LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    state = listState,
                    contentPadding = PaddingValues(vertical = 4.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    items(houses, key = { it.id }) { house ->
                        HouseRow(house, busy, showDates, icons, actions, onDelete, onOpen)
                    }
                }
            }
        }
    }
}

/** Дом: адрес, число ключей, комментарий и дата; справа — метка координат и меню. */
@Composable
private fun HouseRow(
    ui: HouseUi,
    busy: Boolean,
    showDates: Boolean,
    icons: HouseIcons,
    actions: HouseRowActions?,
    onDelete: (HouseUi) -> Unit,
    onOpen: (HouseUi) -> Unit,
) {
    var menuOpen by remember { mutableStateOf(false) }
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp).clickable { onOpen(ui) },
        shape = RoundedCornerShape(5.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp).padding(start = 8.dp, top = 2.dp, bottom = 2.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Column(Modifier.weight(1f)) {
                Text(
                    text = ui.addressText,
                    color = MainColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = tightLineStyle,
                )
                Text(
                    text = ui.keysText,
                    color = if (ui.matchCount > 0) Color(Icons.COLOR_ACCENT) else GreyColor,
                    fontSize = 13.sp,
                    maxLines = 1,
                    style = tightLineStyle,
                )
                ui.comment?.let {
                    Text(
                        text = it,
                        color = GreyColor,
                        fontSize = 13.sp,
                        fontStyle = FontStyle.Italic,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        style = tightLineStyle,
                    )
                }
                if (showDates && ui.dateText != null) {
                    Text(
                        text = ui.dateText,
                        color = GreyColor,
                        fontSize = 12.sp,
                        fontStyle = FontStyle.Italic,
                        maxLines = 1,
                        style = tightLineStyle,
                    )
                }
            }
            if (ui.coordinatesSet) {
                Image(
                    painter = icons.map,
                    contentDescription = null,
                    modifier = Modifier
                        .size(32.dp)
                        .clickable(enabled = actions != null) { actions?.onOpenMap?.invoke(ui) }
                        .padding(6.dp),
                )
            }
            if (actions != null) {
                Box {
                    IkeyIconButton(
                        CommunityMaterial.Icon.cmd_dots_vertical,
                        onClick = { menuOpen = true },
                        size = 40.dp,
                        iconSize = 24.dp,
                    )
                    HouseMenu(menuOpen, ui, busy, icons, actions, onDelete) { menuOpen = false }
                }
            }
        }
    }
}

@Composable
private fun HouseMenu(
    expanded: Boolean,
    ui: HouseUi,
    busy: Boolean,
    icons: HouseIcons,
    actions: HouseRowActions,
    onDelete: (HouseUi) -> Unit,
    onDismiss: () -> Unit,
) {
    DropdownMenu(expanded = expanded, onDismissRequest = onDismiss, containerColor = Color.White) {
        // Write and emulate act on the primary key, so they need one.
        val hasKey = ui.primaryKeyLocalId != null
        if (ui.writeEmulate.writeShown) {
            HouseMenuRow(R.string.dvak_context_send_to_device_write_iconic, icons.write, hasKey && ui.writeEmulate.writeEnabled) {
                onDismiss(); actions.onCopyToal(ui)
            }
        }
        if (ui.writeEmulate.emulateShown) {
            HouseMenuRow(R.string.dvak_context_emulate, icons.emulate, hasKey && ui.writeEmulate.emulateEnabled) {
                onDismiss(); actions.onCopyToalAsChip(ui)
            }
        }
        HouseMenuRow(R.string.dvak_context_edit_address, icons.edit) { onDismiss(); actions.onEdit(ui) }
        HouseMenuRow(R.string.dasf_update_location_from_gps, icons.gps) { onDismiss(); actions.onCoordinatesFromGps(ui) }
        HouseMenuRow(R.string.dasf_update_location_from_map, icons.map) { onDismiss(); actions.onCoordinatesFromMap(ui) }
        if (ui.coordinatesSet) {
            HouseMenuRow(R.string.dasf_delete_location_from_address, icons.deleteLocation) {
                onDismiss(); actions.onCoordinatesClear(ui)
            }
        }
        HouseMenuRow(R.string.dvak_context_delete_address, icons.delete, !busy) { onDismiss(); onDelete(ui) }
    }
}

@Composable
private fun HouseMenuRow(@StringRes textRes: Int, icon: Painter, enabled: Boolean = true, onClick: () -> Unit) {
    DropdownMenuItem(
        text = { Text(stringResource(textRes), style = tightLineStyle) },
        onClick = onClick,
        leadingIcon = { Image(icon, contentDescription = null, modifier = Modifier.size(24.dp)) },
        enabled = enabled,
    )
}

private class HouseIcons(
    val write: Painter,
    val emulate: Painter,
    val edit: Painter,
    val gps: Painter,
    val map: Painter,
    val deleteLocation: Painter,
    val delete: Painter,
)

@Composable
private fun rememberHouseIcons(): HouseIcons {
    val context = LocalContext.current
    return remember(context) {
        HouseIcons(
            write = paint(context, CommunityMaterial.Icon2.cmd_upload),
            emulate = paint(context, CommunityMaterial.Icon2.cmd_key_variant),
            edit = paint(context, CommunityMaterial.Icon2.cmd_square_edit_outline),
            gps = paint(context, CommunityMaterial.Icon.cmd_crosshairs_gps),
            map = paint(context, CommunityMaterial.Icon2.cmd_map_marker),
            deleteLocation = paint(context, CommunityMaterial.Icon2.cmd_map_marker_off),
            delete = paint(context, CommunityMaterial.Icon.cmd_delete),
        )
    }
}

private fun paint(context: Context, icon: IIcon): Painter =
    BitmapUtils.toRowPainter(IconicsDrawable(context, icon).color(Icons.COLOR_MAIN).sizeDp(24))
