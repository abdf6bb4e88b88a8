/*
 * Renders one entry of a lazy documentation list from its position in items. Blocks flagged as
 * details become a full-width clickable row: a drawn disclosure triangle followed by the block's
 * markdown. Other blocks render their markdown alone. Expansion is looked up by block id in
 * state.expanded. A click only calls onToggleDetails, so the triangle and label change only when a
 * new state is supplied.
 */
package ru.sylarix.express.mvp.documents.markdown

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.stateDescription
import androidx.compose.ui.unit.dp
import ru.sylarix.express.R

/**
 * Reads items[i] on each call, so i must be a valid index into items.
 */
internal class DocumentationBlockItem(
    private val items: List<DocumentationBlock>,
    private val state: DocumentationUiState,
    private val onToggleDetails: (DocumentationBlock) -> Unit,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, i: Int) {
        val block = items[i]
        if (block.details) {
            // This one flag chooses both the announced label and the triangle shape.
            val expanded = state.expanded.contains(block.id)
            val summaryDescription = stringResource(
                if (expanded) R.string.documentation_expanded else R.string.documentation_collapsed,
            )
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .semantics {
                        // The same localized string fills both properties, so accessibility
                        // services report collapsed or expanded.
                        contentDescription = summaryDescription
                        stateDescription = summaryDescription
                    }
                    .clickable(
                        onClick = { onToggleDetails(block) },
                    ),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
            ) {
                // The canvas is 14 by 21 dp; toPx converts the dp points below, so the triangle
                // scales with screen density.
                Canvas(
                    modifier = Modifier
                        .width(14.dp)
                        .height(21.dp),
                ) {
                    // Disclosure triangle: points down when expanded, right when collapsed.
                    val path = Path()
                    if (expanded) {
                        // Expanded: (0,8), (8,8), (4,13) dp give a downward triangle 8 dp wide and
                        // 5 dp tall.
                        path.moveTo(0f, 8.dp.toPx())
                        path.lineTo(8.dp.toPx(), 8.dp.toPx())
                        path.lineTo(4.dp.toPx(), 13.dp.toPx())
                    } else {
                        // Collapsed: (1,6), (6,10.5), (1,15) dp give a right-pointing triangle 9
                        // dp tall and 5 dp deep.
                        path.moveTo(1.dp.toPx(), 6.dp.toPx())
                        path.lineTo(6.dp.toPx(), 10.5.dp.toPx())
                        path.lineTo(1.dp.toPx(), 15.dp.toPx())
                    }
                    // close joins the last point back to the first, so the filled outline is a
                    // full triangle.
                    path.close()
                    drawPath(path = path, color = HugoDocumentationStyle.text)
                }
                // weight(1f) gives the markdown the row width left after the 14 dp canvas.
                HugoMarkdown(
                    block.markdown,
                    Modifier.weight(1f),
                    true,
                )
            }
        } else {
            // Non-detail blocks ignore the expansion state and have no click handler.
            HugoMarkdown(block.markdown, Modifier.fillMaxWidth())
        }
    }
}
