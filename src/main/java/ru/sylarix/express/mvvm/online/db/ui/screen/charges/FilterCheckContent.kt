/*
 * Draws a 24 dp check icon whose color follows the filter's hideZero flag: the accent color when
 * it is set and the main color otherwise.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.charges

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import ru.sylarix.express.view.icon.Icons

private class FilterCheckContent(
    private val checkIcon: CommunityMaterial.Icon,
    private val filter: ChargesFilter,
) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        // The 24 passed to glyphPainter matches the 24 dp size modifier. The color is read from
        // the filter captured at construction, and filter is a val, so showing a changed filter
        // needs a new instance.
        Image(
            glyphPainter(
                checkIcon,
                if (filter.hideZero) Icons.COLOR_ACCENT else Icons.COLOR_MAIN,
                24,
            ),
            null,
            modifier = Modifier.size(24.dp),
        )
    }
}
