/*
 * Shows a scrollable list of address cards built with Jetpack Compose. Each card shows the
 * address, a source icon, optional source text, the key text, the distance and an overflow menu of
 * actions for that address. SmartAddressList passes each SmartAddressUi to SmartAddressRow, which
 * hosts SmartAddressMenu, and the menu builds its entries through MenuRow. Every tap is forwarded
 * to a SmartAddressActions callback along with the row's item. An ancestor must provide both icon
 * composition locals before any row or menu composes, because their defaults throw.
 */
package ru.sylarix.express.mvp.smart

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.sylarix.express.R
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.view.icon.Icons

/**
 * Highlighted address text uses AccentColor. Every other text in the row uses MainColor.
 */
private val AccentColor = Color(Icons.COLOR_ACCENT)
private val MainColor = Color(Icons.COLOR_MAIN)

/**
 * There is no usable default: reading this without a provider fails with the error below. Because
 * it is static, providing a new value recomposes everything under the provider, not just the
 * readers.
 */
val LocalSmartAddressRowIcons = staticCompositionLocalOf<SmartAddressRowIcons> {
    error("LocalSmartAddressRowIcons not provided")
}

/**
 * Read only by SmartAddressMenu. Like the row icons, it must be provided above the list.
 */
val LocalSmartAddressMenuIcons = staticCompositionLocalOf<SmartAddressMenuIcons> {
    error("LocalSmartAddressMenuIcons not provided")
}

@Composable
fun SmartAddressList(
    items: List<SmartAddressUi>,
    listState: LazyListState,
    actions: SmartAddressActions,
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
    ) {
        // The id key keeps per-item state, such as a row's remembered menu flag, with its address
        // when items move, are inserted or are removed. Ids must be unique within the list,
        // because LazyColumn rejects duplicate keys. The single contentType lets any row reuse any
        // other row's composition.
        items(
            items,
            key = { it.id },
            contentType = { "smart-address" },
        ) { ui ->
            SmartAddressRow(ui = ui, actions = actions)
        }
    }
}

@Composable
private fun SmartAddressRow(
    ui: SmartAddressUi,
    actions: SmartAddressActions,
) {
    val icons = LocalSmartAddressRowIcons.current
    // A tap anywhere on the card calls onRowClick. The overflow icon has its own clickable, so
    // taps on it open the menu.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp, vertical = 2.dp)
            .clickable { actions.onRowClick(ui) },
        shape = RoundedCornerShape(5.dp),
        colors = CardDefaults.cardColors(
            containerColor = Color.White,
        ),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 2.dp,
        ),
    ) {
        // The minimum height of 48dp keeps the row at a usable touch size even when the text lines
        // are short.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .padding(horizontal = 6.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Weight 1 gives the text column all the width the overflow icon does not use. This
            // keeps the icon at the end and makes long texts ellipsize instead of pushing it off
            // the card.
            Column(Modifier.weight(1f)) {
                Text(
                    text = ui.addressText,
                    color = if (ui.highlighted) AccentColor else MainColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = FontFamily.SansSerif,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = tightLineStyle,
                )
                Row(verticalAlignment = Alignment.CenterVertically) {
                    // The checks run in order, so fromOnline wins. An item flagged as both online
                    // and bookmarked shows the online icon. An item with neither flag shows the
                    // database icon.
                    Image(
                        painter = when {
                            ui.fromOnline -> icons.sourceOnline
                            ui.fromBookmarks -> icons.sourceBookmarks
                            else -> icons.sourceDb
                        },
                        contentDescription = null,
                        modifier = Modifier
                            .padding(end = 4.dp)
                            .size(24.dp),
                    )
                    Column(Modifier.weight(1f)) {
                        val sourceText = ui.sourceText
                        // When sourceText is null the line is skipped, and the block shrinks from
                        // three lines to two.
                        if (sourceText != null) {
                            Text(
                                text = sourceText,
                                color = MainColor,
                                fontSize = 12.sp,
                                fontFamily = FontFamily.SansSerif,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = tightLineStyle,
                            )
                        }
                        Text(
                            text = ui.keyText,
                            color = MainColor,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Medium,
                            fontFamily = FontFamily.SansSerif,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = tightLineStyle,
                        )
                        Text(
                            text = ui.distanceText,
                            color = MainColor,
                            fontSize = 12.sp,
                            fontFamily = FontFamily.SansSerif,
                            overflow = TextOverflow.Ellipsis,
                            maxLines = 1,
                            style = tightLineStyle,
                        )
                    }
                }
            }

            // Overflow button that opens the per-address menu
            Box(contentAlignment = Alignment.TopStart) {
                // Each row remembers its own menu state. Because items are keyed by id, an open
                // menu stays with its address when the list changes.
                var expanded by remember { mutableStateOf(false) }
                Image(
                    painter = icons.overflow,
                    contentDescription = null,
                    modifier = Modifier
                        .clickable { expanded = true }
                        .padding(horizontal = 8.dp)
                        .size(24.dp),
                )
                // The menu is placed inside the same Box as the icon, so it opens anchored at that
                // icon.
                SmartAddressMenu(
                    ui = ui,
                    expanded = expanded,
                    onDismiss = { expanded = false },
                    actions = actions,
                )
            }
        }
    }
}

@Composable
private fun SmartAddressMenu(
    ui: SmartAddressUi,
    expanded: Boolean,
    onDismiss: () -> Unit,
    actions: SmartAddressActions,
) {
    val icons = LocalSmartAddressMenuIcons.current
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismiss,
        containerColor = Color.White,
    ) {
        // The entries depend only on fromBookmarks, while the source icon checks fromOnline first.
        // For example, an item with fromOnline and fromBookmarks both true shows the online icon
        // but gets the bookmark menu: the optional GPS adjust entry plus "view in bookmarks".
        if (ui.fromBookmarks) {
            if (ui.canAdjustCoordinates) {
                MenuRow(R.string.npl_smart_item_popup_menu_adjust_from_gps, icons.adjustGps) {
                    // Each entry closes the menu first and then runs its action, so the menu is
                    // already dismissed whatever the action does next.
                    onDismiss()
                    actions.onAdjustFromGps(ui)
                }
            }
            MenuRow(R.string.dvak_context_view_in_bookmarks_iconic, icons.viewInBookmarks) {
                onDismiss()
                actions.onViewInBookmarks(ui)
            }
        } else {
            // Items that are not bookmarks get up to three entries: select key if showSelectKey is
            // set, GPS adjust if canAdjustCoordinates is set, and go to DB, which is always shown.
            if (ui.showSelectKey) {
                MenuRow(R.string.npl_smart_item_popup_menu_keys, icons.selectKey) {
                    onDismiss()
                    actions.onSelectKey(ui)
                }
            }
            if (ui.canAdjustCoordinates) {
                MenuRow(R.string.npl_smart_item_popup_menu_adjust_from_gps, icons.adjustGps) {
                    onDismiss()
                    actions.onAdjustFromGps(ui)
                }
            }
            MenuRow(R.string.npl_smart_item_popup_menu_go_to_db, icons.goToDb) {
                onDismiss()
                actions.onGoToDb(ui)
            }
        }
    }
}

/**
 * textRes is a string resource id resolved with stringResource. The icon is decorative and carries
 * no content description.
 */
@Composable
private fun MenuRow(textRes: Int, icon: Painter, onClick: () -> Unit) {
    DropdownMenuItem(
        text = { Text(stringResource(textRes)) },
        onClick = onClick,
        leadingIcon = {
            Image(
                painter = icon,
                contentDescription = null,
                modifier = Modifier.size(20.dp),
            )
        },
    )
}
