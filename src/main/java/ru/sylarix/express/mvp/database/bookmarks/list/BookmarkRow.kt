/*
 * Renders bookmarks as a drag-reorderable card list whose rows hand every tap to a
 * BookmarkRowActions callback set. BookmarkList wraps a LazyColumn in reorderable state and gives
 * each BookmarkRow a long-press drag handle plus an animated elevation. Each row asks
 * resolveMenuState for its menu flags only when its overflow icon is tapped, then opens
 * BookmarkMenu, which builds its entries through MenuRow. LocalBookmarkRowIcons must be provided
 * above BookmarkList for any row to compose, and LocalBookmarkMenuIcons is needed too unless
 * readOnly is true.
 */
package ru.sylarix.express.mvp.database.bookmarks.list

import androidx.compose.animation.core.Spring
import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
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
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.sylarix.express.R
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.view.icon.Icons
import sh.calvin.reorderable.ReorderableItem
import sh.calvin.reorderable.rememberReorderableLazyListState

// Bookmark list rows: bookmark icon, title, key, comment and date, with an
// overflow menu. Icons come from the host screen through composition locals,
// menu state through resolveMenuState, so these composables stay UI-only.

/** Title color of highlighted rows. */
private val AccentColor = Color(Icons.COLOR_ACCENT)

/** Color of the remaining row text. */
private val MainColor = Color(Icons.COLOR_MAIN)

/**
 * Has no default, so a row composed without a provider throws IllegalStateException with this
 * message. As a static local, a new provided value recomposes the whole subtree under the
 * provider.
 */
val LocalBookmarkRowIcons = staticCompositionLocalOf<BookmarkRowIcons> {
    error("LocalBookmarkRowIcons not provided")
}

/**
 * Read in every row where readOnly is false, because BookmarkMenu is composed even while
 * collapsed. Fully read-only lists can therefore omit this provider.
 */
val LocalBookmarkMenuIcons = staticCompositionLocalOf<BookmarkMenuIcons> {
    error("LocalBookmarkMenuIcons not provided")
}

/**
 * Rows only change position on screen once the caller reorders bookmarks in response to onMove,
 * since the list renders exactly what it is given. selectedId null raises no row, and highlighted
 * applies the same title color to every row.
 */
@Composable
fun BookmarkList(
    bookmarks: List<BookmarkUi>,
    selectedId: Long?,
    highlighted: Boolean,
    listState: LazyListState,
    actions: BookmarkRowActions,
    resolveMenuState: (BookmarkUi) -> BookmarkMenuState,
    onMove: (fromIndex: Int, toIndex: Int) -> Unit,
    onDragStopped: () -> Unit,
    readOnly: Boolean = false,
) {
    // Read here in composable scope so the drag-start lambda can use it later, outside
    // composition.
    val haptic = LocalHapticFeedback.current
    // The library hands over LazyListItemInfo for both ends of a move and only their indices are
    // passed on. Because the LazyColumn has no header items, these indices match positions in
    // bookmarks.
    val reorderState = rememberReorderableLazyListState(listState) { from, to ->
        onMove(from.index, to.index)
    }

    // The 4dp content padding sets off the first and last rows, and the 4dp spacing separates
    // neighbours.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(vertical = 4.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // The LazyColumn and ReorderableItem keys must be the same id so the library can track the
        // dragged item. Compose rejects duplicate keys, so ids must be unique within bookmarks.
        // The selected row springs to 8dp elevation and every other row to 2dp, without overshoot.
        items(bookmarks, key = { it.id }) { item ->
            ReorderableItem(reorderState, key = item.id) { _ ->
                val elevation by animateDpAsState(
                    targetValue = if (item.id == selectedId) 8.dp else 2.dp,
                    animationSpec = spring(
                        dampingRatio = Spring.DampingRatioNoBouncy,
                        stiffness = Spring.StiffnessMedium,
                    ),
                    label = "elev",
                )
                // Unless readOnly, a long press starts the drag; a plain tap still reaches the
                // card's clickable.
                // onDragStopped fires once per drag, so the caller can persist the order there
                // instead of on every onMove step.
                BookmarkRow(
                    ui = item,
                    highlighted = highlighted,
                    actions = actions,
                    resolveMenuState = resolveMenuState,
                    elevation = elevation,
                    readOnly = readOnly,
                    modifier = Modifier.longPressDraggableHandle(
                        enabled = !readOnly,
                        onDragStarted = { haptic.performHapticFeedback(HapticFeedbackType.LongPress) },
                        onDragStopped = onDragStopped,
                    ),
                )
            }
        }
    }
}

/**
 * Builds one card with a fixed-height top line, then an optional comment line, then the date line.
 * The elevation argument is expected to come already animated from the caller.
 */
@Composable
private fun BookmarkRow(
    ui: BookmarkUi,
    highlighted: Boolean,
    actions: BookmarkRowActions,
    resolveMenuState: (BookmarkUi) -> BookmarkMenuState,
    elevation: Dp = 2.dp,
    modifier: Modifier = Modifier,
    readOnly: Boolean = false,
) {
    // A single icon set is shared by the bookmark, overflow, comment and date images.
    val iconSet = LocalBookmarkRowIcons.current
    // The caller's modifier is applied after the 4dp outer padding and before clickable. The drag
    // handle and the row tap therefore both cover only the card area, not the side margins.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp)
            .then(modifier)
            .clickable { actions.onRowClick(ui) },
        shape = RoundedCornerShape(5.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = elevation),
    ) {
        // With a 48dp height, the 24dp icons plus padding and two single-line texts fit without
        // growing the row.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .padding(horizontal = 3.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // bookmark icon: tapping it toggles the default bookmark, unless
            // the screen is read-only
            Box(
                modifier = Modifier.then(
                    if (readOnly) Modifier
                    else Modifier.clickable { actions.onDefaultClick(ui) }
                ),
                contentAlignment = Alignment.TopStart,
            ) {
                // isDefault picks the icon shown, whatever readOnly is.
                Image(
                    painter = if (ui.isDefault) iconSet.defaultBookmark else iconSet.bookmark,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(horizontal = 9.dp)
                        .size(24.dp),
                )
            }

            // bookmark info
            Column(
                modifier = Modifier.weight(1f),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // Long names are cut to one line with an ellipsis, and tightLineStyle keeps the
                // two lines inside 48dp.
                Text(
                    text = ui.nameText,
                    color = if (highlighted) AccentColor else MainColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = FontFamily.SansSerif,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = tightLineStyle,
                )
                // The key line always uses the plain color, even when the title is highlighted.
                Text(
                    text = ui.keyText,
                    color = MainColor,
                    fontSize = 14.sp,
                    fontFamily = FontFamily.SansSerif,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = tightLineStyle,
                )
            }

            // right-edge overflow icon — hidden in read-only
            // mode, along with the dropdown menu it would toggle.
            if (!readOnly) {
                // Both states are remembered inside an item keyed by id, so they follow the
                // bookmark when rows are reordered.
                Box(Modifier, contentAlignment = Alignment.TopStart) {
                    var expanded by remember { mutableStateOf(false) }
                    var menuState by remember {
                        // A placeholder with all five flags false, replaced each time the menu
                        // opens.
                        mutableStateOf(BookmarkMenuState(false, false, false, false, false))
                    }
                    Image(
                        painter = iconSet.overflow,
                        contentDescription = null,
                        modifier = Modifier
                            .clickable {
                                // Resolved at tap time, before expanding, so the menu reflects the
                                // bookmark as it is now. The entries do not change while the menu
                                // stays open.
                                menuState = resolveMenuState(ui)
                                expanded = true
                            }
                            .padding(horizontal = 9.dp)
                            .size(24.dp),
                    )
                    // Always composed in editable rows; DropdownMenu draws nothing while expanded
                    // is false.
                    BookmarkMenu(
                        bookmark = ui,
                        state = menuState,
                        expanded = expanded,
                        onDismiss = { expanded = false },
                        actions = actions,
                    )
                }
            }
        }

        // bookmark comment block — skipped entirely when the
        // bookmark has no comment
        val comment = ui.comment
        // Null, empty and whitespace-only comments all skip this row, so the card has only its top
        // line and the date.
        if (!comment.isNullOrBlank()) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 17.dp, end = 12.dp, bottom = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The 16dp icon sits at the same start inset as the text, 17dp from the card edge.
                Image(
                    painter = iconSet.comment,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                )
                Text(
                    text = comment,
                    modifier = Modifier.padding(start = 5.dp),
                    color = MainColor,
                    fontSize = 14.sp,
                    fontStyle = FontStyle.Italic,
                    fontFamily = FontFamily.SansSerif,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = tightLineStyle,
                )
            }
        }

        // bookmark date block
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(end = 18.dp, bottom = 4.dp),
            horizontalArrangement = Arrangement.End,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // With End arrangement the date text comes first and the 12dp icon closes the row at
            // the right edge.
            Text(
                text = ui.dateText,
                color = MainColor,
                fontSize = 11.sp,
                fontStyle = FontStyle.Italic,
                fontFamily = FontFamily.SansSerif,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = tightLineStyle,
            )
            Image(
                painter = iconSet.date,
                contentDescription = null,
                modifier = Modifier
                    .padding(start = 6.dp)
                    .size(12.dp),
            )
        }
    }
}

/**
 * Context menu behind [BookmarkRow]'s overflow icon. Each entry dismisses
 * the menu before running its action.
 */
@Composable
private fun BookmarkMenu(
    bookmark: BookmarkUi,
    state: BookmarkMenuState,
    expanded: Boolean,
    onDismiss: () -> Unit,
    actions: BookmarkRowActions,
) {
    // Read even while the menu is collapsed, because this composable runs for every editable row.
    val menuIcons = LocalBookmarkMenuIcons.current
    // onDismissRequest covers taps outside the menu and back presses, and clears the row's
    // expanded flag.
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismiss,
        containerColor = Color.White,
    ) {
        // Entries appear in this fixed order, and conditional ones simply drop out, so the
        // remaining entries never move relative to each other.
        MenuRow(R.string.bm_context_edit, menuIcons.edit) {
            onDismiss(); actions.onEdit(bookmark)
        }
        // No painter is passed, so MenuRow gives this entry no leading icon slot.
        if (state.ultralightShown) MenuRow(R.string.classic_7b_to_ultralight_label) {
            onDismiss(); actions.onWriteUltralight(bookmark)
        }
        MenuRow(R.string.cs_context_copy_code, menuIcons.copyId) {
            onDismiss(); actions.onCopyId(bookmark)
        }
        // Export and import are shown or hidden together by the single dumpShown flag.
        if (state.dumpShown) {
            MenuRow(R.string.dei_export_dump_menu_text_simple, menuIcons.exportBin) {
                onDismiss(); actions.onExportBin(bookmark)
            }
            MenuRow(R.string.dei_import_dump_menu_text_simple, menuIcons.importBin) {
                onDismiss(); actions.onImportBin(bookmark)
            }
        }
        MenuRow(R.string.sk_share_option_simple, menuIcons.share) {
            onDismiss(); actions.onShare(bookmark)
        }
        if (state.emulateShown) {
            MenuRow(R.string.dvak_context_emulate_simple, menuIcons.emulate) {
                onDismiss(); actions.onEmulate(bookmark)
            }
        }
        MenuRow(R.string.bm_context_add_place_from_gps, menuIcons.addPlaceFromGps) {
            onDismiss(); actions.onAddPlaceFromGps(bookmark)
        }
        MenuRow(R.string.bm_context_edit_locations, menuIcons.editGeo) {
            onDismiss(); actions.onEditGeo(bookmark)
        }
        MenuRow(R.string.dk_add_to_comparison_menu_simple, menuIcons.addToComparison) {
            onDismiss(); actions.onAddToComparison(bookmark)
        }
        if (state.imfShown) MenuRow(R.string.imf_check_menu_item, menuIcons.imf) {
            onDismiss(); actions.onImfCheck(bookmark)
        }
        // setDefault/removeDefault both render on the same slot, never together
        if (state.isDefault) {
            // The choice uses the menu state's isDefault captured at open time, not ui.isDefault.
            MenuRow(R.string.bm_context_rm_default, menuIcons.removeDefault) {
                onDismiss(); actions.onRemoveDefault(bookmark)
            }
        } else {
            MenuRow(R.string.bm_context_set_default, menuIcons.setDefault) {
                onDismiss(); actions.onSetDefault(bookmark)
            }
        }
        MenuRow(R.string.save_key_copy_to, menuIcons.copyKeyTo) {
            onDismiss(); actions.onCopyKeyTo(bookmark)
        }
        MenuRow(R.string.bm_context_rm_bookmark, menuIcons.delete) {
            onDismiss(); actions.onDelete(bookmark)
        }
    }
}

/**
 * painter null yields a null leadingIcon, so the item has no icon slot at all rather than an empty
 * one. Callers put onDismiss before their action, so the menu closes first.
 */
@Composable
private fun MenuRow(textRes: Int, painter: Painter? = null, onClick: () -> Unit) {
    DropdownMenuItem(
        text = { Text(stringResource(textRes)) },
        onClick = onClick,
        leadingIcon = painter?.let {
            { Image(it, contentDescription = null, modifier = Modifier.size(20.dp)) }
        },
    )
}
