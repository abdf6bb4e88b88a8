/*
 * Renders a full-width column of requirement rows, one per RequirementUi, each a 48dp clickable
 * strip with an icon, up to two lines of white message text and a trailing chevron.
 * RequirementList walks the items in order and hands each one to RequirementRow with the same
 * onClick, which receives the tapped item. The chevron is read from LocalRequirementChevron, so a
 * provider must wrap these composables or composition fails with the error thrown by its default.
 */
package ru.sylarix.express.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ProvidableCompositionLocal
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.sylarix.express.R

// Trailing chevron painter shown at the end of every requirement row; must be provided by the caller.
val LocalRequirementChevron: ProvidableCompositionLocal<Painter> =
    staticCompositionLocalOf<Painter> { error("LocalRequirementChevron not provided") }

@Composable
internal fun RequirementList(
    items: List<RequirementUi>,
    onClick: (RequirementUi) -> Unit,
) {
    Column(modifier = Modifier.fillMaxWidth()) {
        // Rows keep list order; an empty list gives an empty column.
        items.forEach { item ->
            RequirementRow(
                ui = item,
                onClick = onClick,
            )
        }
    }
}

@Composable
private fun RequirementRow(
    ui: RequirementUi,
    onClick: (RequirementUi) -> Unit
) {
    // The height is fixed at 48dp, so two-line messages at 14sp must fit inside it rather than
    // growing the row.
    Row(
        modifier = Modifier.fillMaxWidth()
            .height(48.dp)
            .background(color = colorResource(ui.backgroundColorRes))
            .clickable { onClick(ui) },
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The icon is decorative: a null contentDescription keeps it out of accessibility
        // announcements.
        Image(
            modifier = Modifier
                .padding(start = 6.dp)
                .size(24.dp),
            painter = ui.icon,
            contentDescription = null
        )

        // weight(1f) gives the text all the width left after the two fixed-size images, so a long
        // message is cut with an ellipsis after its second line instead of pushing the chevron off
        // the row.
        Text(
            modifier = Modifier
                .weight(1f)
                .padding(start = 6.dp),
            text = ui.message,
            color = colorResource(R.color.colorWhite),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = FontFamily.SansSerif,
            overflow = TextOverflow.Ellipsis,
            maxLines = 2,
            style = tightLineStyle
        )

        // The painter is read from the CompositionLocal while composing, so every row shows
        // whichever chevron the nearest provider supplies.
        Image(
            modifier = Modifier.padding(start = 6.dp, end = 9.dp).size(12.dp),
            painter = LocalRequirementChevron.current,
            contentDescription = null
        )
    }
}
