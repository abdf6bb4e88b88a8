/*
 * Renders one KeyRow for the first preview key at index 0, not highlighted, with the shared
 * preview actions and menu-state resolver.
 */
package ru.sylarix.express.mvp.database.external.addressandkeys

import androidx.compose.runtime.Composable

@Composable
private fun KeyRowPreviewFirst() {
    KeyRow(
        key = previewKeys[0],
        keyIndex = 0,
        highlighted = false,
        reverseListOrder = true,
        actions = previewActions,
        resolveMenuState = previewResolveMenuState,
        keyDescription = "MFSector → Mifare1k"
    )
}
