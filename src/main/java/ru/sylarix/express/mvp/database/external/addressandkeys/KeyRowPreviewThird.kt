/*
 * Renders the whole previewKeys list through KeysList for address 1, with a list state that is
 * remembered across recompositions.
 */
package ru.sylarix.express.mvp.database.external.addressandkeys

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable

@Composable
private fun KeyRowPreviewThird() {
    KeysList(
        keys = previewKeys,
        addressId = 1L,
        reverseListOrder = true,
        listState = rememberLazyListState(),
        actions = previewActions,
        resolveMenuState = previewResolveMenuState,
        keyDescription = "MFSector → Mifare1k",
        onCardMoved = { _, _ -> },
        onMoveFinished = { }
    )
}
