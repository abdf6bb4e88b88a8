/*
 * Shows a Material 3 checkbox whose checked state is owned by the caller: a tap reports the new
 * value through onCheckedChange, and the box changes only once the caller passes it back as
 * checked.
 */
package ru.sylarix.express.ui.compose

import androidx.compose.material3.Checkbox
import androidx.compose.material3.CheckboxDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import ru.sylarix.express.view.icon.Icons

/**
 * Checkbox, отмеченное состояние которого окрашено в COLOR_ACCENT из [Icons].
 */

@Composable
fun IkeyCheckbox(
    checked: Boolean,
    onCheckedChange: (Boolean) -> Unit,
    modifier: Modifier = Modifier,
    enabled: Boolean = true
) {
    // Only checkedColor is overridden, so every other color keeps the CheckboxDefaults value.
    Checkbox(
        checked = checked,
        onCheckedChange = onCheckedChange,
        modifier = modifier,
        enabled = enabled,
        colors = CheckboxDefaults.colors(
            checkedColor = Color(Icons.COLOR_ACCENT),
        )
    )
}
