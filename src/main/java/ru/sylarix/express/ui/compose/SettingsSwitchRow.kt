/*
 * Builds a settings row with an IkeySwitch in the trailing slot, passing every layout option
 * through to SettingsRow. Both the switch and, by default, a tap on the row report the new value
 * through onCheckedChange.
 */
package ru.sylarix.express.ui.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.mikepenz.iconics.typeface.IIcon

@Composable
fun SettingsSwitchRow(
    title: String,
    icon: IIcon,
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    onClick: (() -> Unit)? = null,
    subtitle: String? = null,
    subtitleMaxLines: Int = 2,
    startIndent: Dp = 0.dp,
    onLongClick: (() -> Unit)? = null,
    maxLines: Int = 1,
    lineSpacing: Dp = 0.dp,
) {
    // Without a custom click handler, tapping the row toggles the switch
    val rowClick = if (onClick == null) {
        // Keyed on checked and onCheckedChange so the lambda is rebuilt when either changes; a
        // stale capture of checked = false would keep sending true after the switch was already
        // on.
        remember(checked, onCheckedChange) { { onCheckedChange(!checked) } }
    } else {
        // A custom handler goes to SettingsRow as switchRowOnClick instead, leaving the row's own
        // click unset.
        null
    }
    SettingsRow(
        title = title,
        icon = icon,
        onClick = rowClick,
        modifier = modifier,
        subtitle = subtitle,
        subtitleMaxLines = subtitleMaxLines,
        switchRowOnClick = onClick,
        startIndent = startIndent,
        onLongClick = onLongClick,
        maxLines = maxLines,
        lineSpacing = lineSpacing,
        trailing = {
            Box(
                modifier = Modifier.padding(horizontal = 8.dp),
                contentAlignment = Alignment.TopStart
            ) {
                // The switch calls onCheckedChange directly, so it still toggles when a custom
                // onClick replaces the row tap.
                IkeySwitch(
                    checked = checked,
                    onCheckedChange = onCheckedChange
                )
            }
        }
    )
}
