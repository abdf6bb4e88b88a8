/*
 * Design-time preview of StreetsList using previewStreets, a fixed highlightedStreet name, a newly
 * remembered list state and a click handler that does nothing.
 */
package ru.sylarix.express.mvp.database.external.street

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview(name = "StreetsList highlighted", showBackground = true)
@Composable
private fun StreetsListSample() {
    StreetsList(
        streets = previewStreets,
        highlightedStreet = "Вознесенская",
        listState = rememberLazyListState(),
        onStreetClick = {},
    )
}
