/*
 * Shows the title for one filter option as Compose text, with colour and weight set by whether the
 * option is chosen.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.notifications

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import ru.sylarix.express.ui.compose.tightLineStyle

internal class FilterOptionLabel(
    private val option: Boolean,
    private val chosen: Boolean
) {
    @Composable
    operator fun invoke() {
        Text(
            text = stringResource(filterTitle(option)),
            color = if (chosen) AccentColor else MainColor,
            fontWeight = if (chosen) FontWeight.Bold else FontWeight.Normal,
            style = tightLineStyle
        )
    }
}
