/*
 * Renders a design-time preview of four console rows (read, write, error and info) in a lazy
 * column, each built by previewUi with its own background and text colours and drawn through
 * ConsoleRowForPreview.
 */
package ru.sylarix.express.mvp.device.console

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.tooling.preview.Preview

// region Preview ─────────────────────────────────────────────────────────────

@Preview(name = "LazyColumn — 4 rows", showBackground = true, widthDp = 400)
@Composable
private fun ConsoleRowPreviewList() {
    // Ids must stay distinct because the LazyColumn keys each row on its id, and Compose throws on
    // a duplicate key.
    val rows = listOf(
        previewUi(
            id      = 1L,
            tag     = "R⇩ 10:20:30.123",
            hex     = "AB-A1-AD-BB",
            bgColor = InBg,
            txColor = DarkText,
        ),
        previewUi(
            id      = 2L,
            tag     = "W⇧ 10:20:31.001",
            hex     = "0102030405060708",
            bgColor = OutBg,
            txColor = DarkText,
        ),
        previewUi(
            id      = 3L,
            tag     = "Read error: 10:20:32.500",
            hex     = "Read error [TIMEOUT]",
            bgColor = ErrorBg,
            txColor = LightText,
        ),
        previewUi(
            id      = 4L,
            tag     = "INFO:",
            hex     = "Device connected",
            bgColor = InfoBg,
            txColor = DarkText,
        ),
    )
    // Both ConsoleFonts arguments are the platform monospace family, so the preview loads no
    // bundled font resources.
    val fonts = ConsoleFonts(FontFamily.Monospace, FontFamily.Monospace)
    LazyColumn {
        items(rows, key = { it.id }) { ui ->
            ConsoleRowForPreview(ui, fonts)
        }
    }
}

// endregion
