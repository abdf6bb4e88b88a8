/*
 * Renders saved place bookmarks as a scrolling Compose list with one card per item.
 * BookmarkPlaceList passes each BookmarkPlaceUi to the private BookmarkPlaceRow. BookmarkPlaceRow
 * takes its painters from LocalBookmarkPlaceRowIcons and sends taps to BookmarkPlaceActions. A tap
 * on the card calls onRowClick, and the overflow menu calls onEdit or onDelete. The composition
 * local has no usable default, so an ancestor must provide it before any row composes.
 */
package ru.sylarix.express.mvp.database.bookmarks.geopoint.list

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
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
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MenuDefaults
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
 * Built once at file level, so both text lines and both menu items use the same main color from
 * the Icons constant.
 */
private val MainColor = Color(Icons.COLOR_MAIN)

/**
 * The default factory throws, so a missing provider fails on the first row with this message
 * instead of drawing without icons. Because the local is static, changing the provided value
 * recomposes everything under the provider, not only the readers.
 */
val LocalBookmarkPlaceRowIcons = staticCompositionLocalOf<BookmarkPlaceRowIcons> {
    error("LocalBookmarkPlaceRowIcons not provided")
}

@Composable
fun BookmarkPlaceList(
    items: List<BookmarkPlaceUi>,
    listState: LazyListState,
    actions: BookmarkPlaceActions,
) {
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState
    ) {
        // Keying by id keeps each row's remembered state, such as an open menu, with the same
        // bookmark when items are inserted, removed or reordered. LazyColumn rejects duplicate
        // keys, so ids must be unique within the list.
        items(
            items = items,
            key = { it.id }
        ) { ui ->
            BookmarkPlaceRow(
                ui = ui,
                actions = actions
            )
        }
    }
}

@Composable
private fun BookmarkPlaceRow(
    ui: BookmarkPlaceUi,
    actions: BookmarkPlaceActions,
) {
    // Read during composition of each row. This is where a missing provider throws.
    val icons = LocalBookmarkPlaceRowIcons.current
    // The whole card is clickable, so a tap anywhere except the overflow icon calls onRowClick.
    // The icon's own clickable consumes its taps.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 2.dp, vertical = 2.dp)
            .clickable { actions.onRowClick(ui) },
        shape = RoundedCornerShape(5.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        // The fixed 48dp height has room for exactly two lines. The texts below are single-line
        // and ellipsized, so long names or coordinates cannot make the row taller.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .padding(horizontal = 3.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Image(
                painter = icons.place,
                contentDescription = null,
                modifier = Modifier
                    .padding(horizontal = 9.dp)
                    .size(24.dp)
            )

            // weight(1f) gives the texts all the width left over after the two fixed-size icons,
            // which keeps the overflow icon at the right edge.
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                Text(
                    ui.nameText,
                    color = MainColor,
                    fontSize = 14.sp,
                    fontFamily = FontFamily.SansSerif,
                    fontWeight = FontWeight.Medium,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                    style = tightLineStyle,
                )
                Text(
                    ui.coordsText,
                    color = MainColor,
                    fontSize = 14.sp,
                    fontFamily = FontFamily.SansSerif,
                    overflow = TextOverflow.Ellipsis,
                    softWrap = false,
                    maxLines = 1,
                    style = tightLineStyle,
                )
            }

            // The Box anchors the DropdownMenu to the overflow icon, so the menu opens next to it.
            Box(contentAlignment = Alignment.Center) {
                // Each row remembers its own flag. Because items are keyed by id, an open menu
                // stays with its bookmark while the list scrolls or changes.
                var expanded by remember { mutableStateOf(false) }
                // clickable comes before padding, so the touch target includes the padding: 24dp
                // icon plus 12dp above and below gives 48dp, the full row height.
                Image(
                    painter = icons.overflow,
                    contentDescription = null,
                    modifier = Modifier
                        .clickable { expanded = true }
                        .padding(horizontal = 3.dp, vertical = 12.dp)
                        .size(24.dp)
                )
                // Each item closes the menu before calling its action. Dismissing by tapping
                // outside only closes the menu and calls no action. If onDelete removes the item,
                // its row and remembered flag leave the composition.
                DropdownMenu(
                    expanded = expanded,
                    onDismissRequest = { expanded = false },
                    containerColor = Color.White,
                    content = {
                        DropdownMenuItem(
                            onClick = {
                                expanded = false
                                actions.onEdit(ui)
                            },
                            text = { Text(stringResource(R.string.edit_title)) },
                            leadingIcon = {
                                Image(
                                    painter = icons.edit,
                                    contentDescription = null,
                                    modifier = Modifier.size(20.dp)
                                )
                            },
                            colors = MenuDefaults.itemColors(
                                textColor = MainColor,
                                leadingIconColor = MainColor
                            )
                        )
                        DropdownMenuItem(
                            onClick = {
                                expanded = false
                                actions.onDelete(ui)
                            },
                            text = { Text(stringResource(R.string.delete_title)) },
                            leadingIcon = {
                                Image(
                                    painter = icons.delete,
                                    contentDescription = null,
                                    modifier = Modifier.size(20.dp)
                                )
                            },
                            colors = MenuDefaults.itemColors(
                                textColor = MainColor,
                                leadingIconColor = MainColor
                            )
                        )
                    }
                )
            }
        }
    }
}
