/*
 * Renders a scrollable list of archive entries as white cards. Each card has a selection checkbox,
 * two single-line texts and an overflow menu of per-entry actions. ArchiveList composes one
 * ArchiveRow per item and marks it selected when its id is in selectedIds. ArchiveRow hosts an
 * ArchiveMenu whose entries are built by MenuRow. Every user action leaves through the shared
 * ArchiveRowActions callbacks: selection uses the row id, and all other actions use the row's
 * ArchiveKeyImpl. Both icon composition locals must be provided above ArchiveList, or the first
 * read throws.
 */
package ru.sylarix.express.mvp.device.tmd5s.archive

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.awaitEachGesture
import androidx.compose.foundation.gestures.awaitFirstDown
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.sylarix.express.R
import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.archive.ArchiveKeyImpl
import ru.sylarix.express.ui.compose.IkeyCheckbox
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.view.icon.Icons

/**
 * Built once from Icons.COLOR_MAIN and shared by both text lines of every row.
 */
private val MainColor = Color(Icons.COLOR_MAIN)

/**
 * Has no default, so composing a row without a CompositionLocalProvider throws
 * IllegalStateException instead of drawing without icons.
 */
val LocalArchiveRowIcons = staticCompositionLocalOf<ArchiveRowIcons> {
    throw IllegalStateException("LocalArchiveRowIcons not provided")
}

/**
 * Read at the top of ArchiveMenu, which every row composes even while its menu is closed, so this
 * must be provided as well.
 */
val LocalArchiveMenuIcons = staticCompositionLocalOf<ArchiveMenuIcons> {
    throw IllegalStateException("LocalArchiveMenuIcons not provided")
}

@Composable
fun ArchiveList(
    items: List<ArchiveRowUi>,
    selectedIds: Set<Long>,
    listState: LazyListState,
    actions: ArchiveRowActions,
) {
    // Captured outside pointerInput so the gesture loop reaches the Android view hosting this
    // composition.
    val hostView = LocalView.current
    LazyColumn(
        modifier = Modifier
            .fillMaxSize()
            .pointerInput(Unit) {
                // Не даём родителю перехватывать касания, начавшиеся в списке.
                awaitEachGesture {
                    // requireUnconsumed = false lets the request fire even when a child such as
                    // the checkbox or card click has already consumed the down event.
                    awaitFirstDown(requireUnconsumed = false)
                    // Repeated for each gesture because a ViewGroup clears the disallow flag when
                    // a new touch sequence starts; with no parent, nothing happens.
                    hostView.parent?.requestDisallowInterceptTouchEvent(true)
                }
            },
        state = listState,
    ) {
        // Keying by id keeps each row's remembered menu state with its entry when items move;
        // Compose rejects duplicate keys, so ids must be unique.
        items(
            count = items.size,
            key = { items[it].id },
            contentType = { null },
        ) { index ->
            val ui = items[index]
            // For example, with selectedIds = {3, 7}, only the rows whose id is 3 or 7 show as
            // checked.
            ArchiveRow(ui = ui, selected = ui.id in selectedIds, actions = actions)
        }
    }
}

@Composable
private fun ArchiveRow(
    ui: ArchiveRowUi,
    selected: Boolean,
    actions: ArchiveRowActions,
) {
    val rowIcons = LocalArchiveRowIcons.current

    // A tap anywhere on the card outside the checkbox and the overflow icon calls onView, the same
    // action as the menu's first entry.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(top = 2.dp)
            .clickable { actions.onView(ui.key) },
        shape = RoundedCornerShape(0.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(
            defaultElevation = 2.dp,
        ),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .padding(horizontal = 5.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The list does not keep selection itself; the box changes only after the caller
            // passes back an updated selectedIds.
            IkeyCheckbox(
                checked = selected,
                onCheckedChange = { actions.onSelect(ui.id, it) },
            )

            // weight(1f) gives the texts the width left between the checkbox and the icon, so long
            // text is ellipsized instead of pushing the icon off the row.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(start = 5.dp),
            ) {
                Text(
                    text = ui.typeUid,
                    color = MainColor,
                    fontSize = 16.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = FontFamily.SansSerif,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = tightLineStyle,
                )
                Text(
                    text = ui.metaInfo,
                    color = MainColor,
                    fontSize = 12.sp,
                    fontFamily = FontFamily.SansSerif,
                    maxLines = 1,
                    overflow = TextOverflow.Ellipsis,
                    style = tightLineStyle,
                )
            }

            Box(contentAlignment = Alignment.Center) {
                // Held per row and reset to closed whenever the row leaves composition, for
                // example after scrolling out of view.
                var menuOpen by remember { mutableStateOf(false) }
                Image(
                    painter = rowIcons.overflow,
                    contentDescription = null,
                    modifier = Modifier
                        .clickable { menuOpen = true }
                        .padding(horizontal = 9.dp, vertical = 12.dp)
                        .size(24.dp),
                )
                // Placed inside the same Box as the icon, so the dropdown opens anchored at the
                // overflow icon.
                ArchiveMenu(
                    key = ui.key,
                    expanded = menuOpen,
                    onDismiss = { menuOpen = false },
                    actions = actions,
                )
            }
        }
    }
}

@Composable
private fun ArchiveMenu(
    key: ArchiveKeyImpl,
    expanded: Boolean,
    onDismiss: () -> Unit,
    actions: ArchiveRowActions,
) {
    val menuIcons = LocalArchiveMenuIcons.current
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismiss,
        containerColor = Color.White,
    ) {
        MenuRow(R.string.tmd5s_archive_popup_view_key, menuIcons.viewKey) {
            // Each entry closes the menu before it dispatches its action, so the menu never stays
            // open after a choice.
            onDismiss(); actions.onView(key)
        }
        MenuRow(R.string.save_key_save, menuIcons.save) {
            onDismiss(); actions.onSave(key)
        }
        MenuRow(R.string.dk_add_to_comparison_menu_simple, menuIcons.comparison) {
            onDismiss(); actions.onComparison(key)
        }
        MenuRow(R.string.tmd5s_archive_popup_save_to_clipboard, menuIcons.copy) {
            onDismiss(); actions.onCopy(key)
        }
        MenuRow(R.string.tmd5s_archive_popup_send_to_device, menuIcons.send) {
            onDismiss(); actions.onSend(key)
        }
    }
}

@Composable
private fun MenuRow(textRes: Int, icon: Painter, onClick: () -> Unit) {
    // The icon has no content description, so only the string resource labels the entry for
    // accessibility.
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
