/*
 * Design-time preview of StreetsList over the shared previewStreets data, with highlightedStreet
 * set to a fixed name, a fresh lazy list state and a no-op click handler.
 */
package ru.sylarix.express.mvp.database.external.street

import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview(name = "StreetsList not highlighted", showBackground = true)
@Composable
private fun StreetsListAltSample() {
    StreetsList(
        streets = previewStreets,
        highlightedStreet = "Вознесенская",
        listState = rememberLazyListState(),
        onStreetClick = {},
    )
}
