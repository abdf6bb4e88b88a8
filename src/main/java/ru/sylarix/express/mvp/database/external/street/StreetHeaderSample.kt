/*
 * Design-time preview of StreetHeader drawn with a single-letter heading.
 */
package ru.sylarix.express.mvp.database.external.street

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

@Preview(name = "StreetHeader", showBackground = true)
@Composable
private fun StreetHeaderSample() {
    StreetHeader("А")
}
