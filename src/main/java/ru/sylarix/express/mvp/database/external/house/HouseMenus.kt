/*
 * Builds the dropdown menus for an address row. writeEmulateState turns the connected device and
 * permission flags into a WriteEmulateState, and HouseMainMenu uses it to decide whether the write
 * and emulate items appear and whether they can be tapped. Both menus read their icons from
 * LocalHouseMenuIcons, so a HouseMenuIcons must be provided above them in the composition. Every
 * item is drawn by MenuRow, which fades the icon of a disabled item. HouseGeoMenu repeats the
 * location items of HouseMainMenu and, like it, offers deleting coordinates only when
 * coordinatesSet is true.
 */
package ru.sylarix.express.mvp.database.external.house

import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ru.sylarix.express.R

/**
 * Alpha for the icon of a disabled item; enabled icons are drawn at 1f.
 */
private const val DISABLED_ICON_ALPHA = 0.38f

/**
 * Иконки пунктов меню адреса; должны быть предоставлены выше по дереву.
 */
val LocalHouseMenuIcons: ProvidableCompositionLocal<HouseMenuIcons> = staticCompositionLocalOf {
    // There is no default set of icons, so reading this local without a provider fails with
    // IllegalStateException instead of drawing blank icons.
    error("LocalHouseMenuIcons not provided")
}

/**
 * Видимость и доступность пунктов записи / эмуляции в зависимости от подключённого устройства.
 */
internal fun writeEmulateState(
    device: ConnectedDevice,
    hasKey: Boolean,
    emulateSMKeyAllowed: Boolean,
    writeSMKeyAllowed: Boolean,
    keyIsNotDigitalCode: Boolean,
    tmd5ProtoWriteAllowed: Boolean,
    duhfWriteAllowed: Boolean
): WriteEmulateState = if (!hasKey) {
    // Without a key, neither write nor emulate is shown, whatever device is connected.
    WriteEmulateState.HIDDEN
} else {
    // Each device decides which flag gates which item. For example, with keyIsNotDigitalCode =
    // false, IKEY hides write and shows emulate disabled, while TMD5S hides emulate and shows
    // write disabled. Because this when is an expression with no else branch, adding a
    // ConnectedDevice constant will not compile until a branch is added here.
    when (device) {
        // SMKEY is the only device that shows both items, and each one has its own permission
        // flag.
        ConnectedDevice.SMKEY ->
            WriteEmulateState(writeShown = true, writeEnabled = writeSMKeyAllowed, emulateShown = true, emulateEnabled = emulateSMKeyAllowed)
        ConnectedDevice.IKEY ->
            WriteEmulateState(writeShown = false, writeEnabled = false, emulateShown = true, emulateEnabled = keyIsNotDigitalCode)
        ConnectedDevice.TMD5S ->
            WriteEmulateState(writeShown = true, writeEnabled = keyIsNotDigitalCode, emulateShown = false, emulateEnabled = false)
        ConnectedDevice.TMD5PROTO ->
            WriteEmulateState(writeShown = true, writeEnabled = tmd5ProtoWriteAllowed, emulateShown = false, emulateEnabled = false)
        ConnectedDevice.DUHF ->
            WriteEmulateState(writeShown = true, writeEnabled = duhfWriteAllowed, emulateShown = false, emulateEnabled = false)
        // With no device connected, the result matches the no-key case.
        ConnectedDevice.NONE ->
            WriteEmulateState.HIDDEN
    }
}

/**
 * Пункт меню с текстом и иконкой; недоступная иконка рисуется полупрозрачной.
 */
@Composable
private fun MenuRow(
    @StringRes textRes: Int,
    icon: Painter,
    enabled: Boolean,
    onClick: () -> Unit
) {
    DropdownMenuItem(
        text = { Text(text = stringResource(textRes)) },
        onClick = onClick,
        leadingIcon = {
            Image(
                painter = icon,
                contentDescription = null,
                modifier = Modifier
                    .size(20.dp)
                    .alpha(if (enabled) 1f else DISABLED_ICON_ALPHA)
            )
        },
        enabled = enabled
    )
}

/**
 * Geo-sub-menu адреса: обновление координат из GPS / с карты и их удаление.
 */
@Composable
internal fun HouseGeoMenu(
    expanded: Boolean,
    coordinatesSet: Boolean,
    onDismiss: () -> Unit,
    onUpdateFromGps: () -> Unit,
    onUpdateFromMap: () -> Unit,
    onDeleteLocation: () -> Unit
) {
    // This throws if no HouseMenuIcons was provided higher in the tree.
    val icons = LocalHouseMenuIcons.current
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismiss,
        containerColor = Color.White
    ) {
        MenuRow(R.string.dasf_update_location_from_gps, icons.gps, true, onUpdateFromGps)
        MenuRow(R.string.dasf_update_location_from_map, icons.map, true, onUpdateFromMap)
        // Removing coordinates is offered only when the address has them; the two update items are
        // always shown and enabled.
        if (coordinatesSet) {
            MenuRow(
                R.string.dasf_delete_location_from_address,
                icons.deleteLocation,
                true,
                onDeleteLocation
            )
        }
    }
}

/**
 * Top-level меню строки адреса.
 */
@Composable
internal fun HouseMainMenu(
    expanded: Boolean,
    coordinatesSet: Boolean,
    writeEmulate: WriteEmulateState,
    onDismiss: () -> Unit,
    onWrite: () -> Unit,
    onEmulate: () -> Unit,
    onEdit: () -> Unit,
    onUpdateFromGps: () -> Unit,
    onUpdateFromMap: () -> Unit,
    onDeleteLocation: () -> Unit,
    onDeleteAddress: () -> Unit
) {
    val icons = LocalHouseMenuIcons.current
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismiss,
        containerColor = Color.White
    ) {
        // A hidden item leaves no gap in the menu. A shown but disabled item stays visible and
        // does not call onWrite or onEmulate.
        if (writeEmulate.writeShown) {
            MenuRow(R.string.dvak_context_send_to_device_write_iconic, icons.write, writeEmulate.writeEnabled, onWrite)
        }
        if (writeEmulate.emulateShown) {
            MenuRow(R.string.dvak_context_emulate, icons.emulate, writeEmulate.emulateEnabled, onEmulate)
        }
        // Edit, both location updates and address deletion always appear and are always enabled;
        // among the location items, only deletion depends on coordinatesSet.
        MenuRow(R.string.dvak_context_edit_address, icons.edit, true, onEdit)
        MenuRow(R.string.dasf_update_location_from_gps, icons.gps, true, onUpdateFromGps)
        MenuRow(R.string.dasf_update_location_from_map, icons.map, true, onUpdateFromMap)
        if (coordinatesSet) {
            MenuRow(R.string.dasf_delete_location_from_address, icons.deleteLocation, true, onDeleteLocation)
        }
        MenuRow(R.string.dvak_context_delete_address, icons.deleteAddress, true, onDeleteAddress)
    }
}
