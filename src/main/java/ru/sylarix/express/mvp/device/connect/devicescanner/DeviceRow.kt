/*
 * Renders scanned devices as a scrolling list of white, 48dp cards, with a Bluetooth or USB layout
 * picked by the row's subtype. DeviceList hands each entry to BluetoothRow or UsbRow, and both
 * wrap their content in ScannerCard. Tapping a card passes the row's item to onConnect, while the
 * filter icon on Bluetooth rows passes it to onFilter. Shared icons come from LocalDeviceRowIcons,
 * so an ancestor must provide that local before any row composes.
 */
package ru.sylarix.express.mvp.device.connect.devicescanner

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.view.icon.Icons

/**
 * Built once from the Icons color constant and shared by every text line in both row layouts.
 */
private val MainColor = Color(Icons.COLOR_MAIN)

/**
 * Has no usable default: reading it without a providing ancestor throws from this lambda. Being
 * static, changing the provided value recomposes the whole providing subtree rather than only the
 * readers.
 */
internal val LocalDeviceRowIcons = staticCompositionLocalOf<DeviceRowIcons> {
    error("LocalDeviceRowIcons not provided")
}

/**
 * Both callbacks get the row's own item. The list fills its parent and scrolls via the caller's
 * listState, so the caller can keep or restore the position.
 */
@Composable
internal fun DeviceList(
    items: List<DeviceRowUi>,
    listState: LazyListState,
    onConnect: (DeviceItem) -> Unit,
    onFilter: (DeviceItem.BluetoothDevice) -> Unit
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState
    ) {
        // Keys must be unique within items, because LazyColumn throws on duplicates. Stable keys
        // keep each row's state and scroll position tied to its device when the list reorders.
        items(items, key = { it.key }) { ui ->
            when (ui) {
                is DeviceRowUi.Bluetooth -> BluetoothRow(ui, onConnect, onFilter)
                is DeviceRowUi.Usb -> UsbRow(ui, onConnect)
            }
        }
    }
}

/**
 * The content lambda runs in RowScope, so callers can use weight to split the fixed-height row
 * horizontally.
 */
@Composable
private fun ScannerCard(
    onClick: () -> Unit,
    content: @Composable RowScope.() -> Unit
) {
    // The clickable sits on the whole card, so a tap anywhere outside a nested clickable triggers
    // onClick.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 2.dp, vertical = 1.dp)
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(2.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 2.dp
        )
    ) {
        // The fixed 48dp height gives every card the same size however long its text, with
        // children centered vertically.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            content()
        }
    }
}

@Composable
private fun BluetoothRow(
    ui: DeviceRowUi.Bluetooth,
    onConnect: (DeviceItem) -> Unit,
    onFilter: (DeviceItem.BluetoothDevice) -> Unit
) {
    val icons = LocalDeviceRowIcons.current
    // Clicks pass the row's item unchanged, so the caller decides what connecting means for it.
    ScannerCard(onClick = { onConnect(ui.item) }) {
        Image(
            painter = ui.icon,
            contentDescription = null,
            modifier = Modifier
                .padding(horizontal = 5.dp)
                .size(24.dp)
        )
        // With weight(1f), the text column takes all width left after the leading icon and the
        // filter box. Long text is then ellipsized to one line instead of pushing the filter icon
        // off the card.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = ui.deviceText,
                color = MainColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = FontFamily.SansSerif,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = tightLineStyle
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                Image(
                    painter = icons.bleMain,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp)
                )
                Text(
                    text = ui.rssiTimeText,
                    color = MainColor,
                    fontSize = 14.sp,
                    fontFamily = FontFamily.SansSerif,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = tightLineStyle
                )
            }
        }
        // This inner clickable handles taps on the filter area itself, so they call onFilter and
        // do not fall through to the card's onConnect.
        Box(
            modifier = Modifier.clickable { onFilter(ui.item) },
            contentAlignment = Alignment.TopStart
        ) {
            // The padding is inside the clickable Box, which widens the tap target to 54dp by 48dp
            // around the 24dp icon. Only the icon changes with addedToFilters; a tap calls
            // onFilter either way.
            Image(
                painter = if (ui.addedToFilters) icons.filterAdded else icons.filterActive,
                contentDescription = null,
                modifier = Modifier
                    .padding(horizontal = 15.dp, vertical = 12.dp)
                    .size(24.dp)
            )
        }
    }
}

/**
 * Uses the same layout as BluetoothRow but has no filter control, so onConnect is the only action.
 */
@Composable
private fun UsbRow(
    ui: DeviceRowUi.Usb,
    onConnect: (DeviceItem) -> Unit
) {
    val icons = LocalDeviceRowIcons.current
    ScannerCard(onClick = { onConnect(ui.item) }) {
        Image(
            painter = ui.icon,
            contentDescription = null,
            modifier = Modifier
                .padding(horizontal = 5.dp)
                .size(24.dp)
        )
        // Here weight(1f) lets the column take the whole remaining width, since nothing follows it
        // in the row.
        Column(modifier = Modifier.weight(1f)) {
            Text(
                text = ui.nameText,
                color = MainColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = FontFamily.SansSerif,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = tightLineStyle
            )
            Row(verticalAlignment = Alignment.CenterVertically) {
                Image(
                    painter = icons.usbMain,
                    contentDescription = null,
                    modifier = Modifier.size(18.dp)
                )
                Text(
                    text = ui.idText,
                    color = MainColor,
                    fontSize = 14.sp,
                    fontFamily = FontFamily.SansSerif,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = tightLineStyle
                )
            }
        }
    }
}
