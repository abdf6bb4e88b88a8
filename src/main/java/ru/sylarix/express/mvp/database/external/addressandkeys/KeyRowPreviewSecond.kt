/*
 * Renders the second preview key at index 1 with highlighting on, so it differs from the first
 * preview only in key, index and highlight.
 */
package ru.sylarix.express.mvp.database.external.addressandkeys

import androidx.compose.runtime.Composable

@Composable
private fun KeyRowPreviewSecond() {
    KeyRow(
        key = previewKeys[1],
        keyIndex = 1,
        highlighted = true,
        reverseListOrder = true,
        actions = previewActions,
        resolveMenuState = previewResolveMenuState,
        keyDescription = "MFSector → Mifare1k"
    )
}
