/*
 * Design-time preview of StreetsList with no streets, no highlight and a click handler that does
 * nothing, for checking how the empty list renders.
 */
package ru.sylarix.express.mvp.database.external.street

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview(name = "StreetsList empty", showBackground = true)
@Composable
private fun EmptyStreetsListSample() {
    StreetsList(
        streets = emptyList(),
        highlightedStreet = null,
        listState = rememberLazyListState(),
        onStreetClick = {},
    )
}
