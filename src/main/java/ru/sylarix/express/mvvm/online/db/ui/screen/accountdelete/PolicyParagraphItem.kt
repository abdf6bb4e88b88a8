/*
 * Renders one policy paragraph as a lazy list item, with padding set by its position in
 * paragraphs.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.accountdelete

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import ru.sylarix.express.ui.compose.tightLineStyle

@Composable
private fun LazyItemScope.PolicyParagraphItem(paragraphs: List<String>, index: Int, paragraph: String) {
    // The first paragraph gets 16dp top padding and later ones 8dp; only the last gets 16dp
    // bottom. With two paragraphs, index 0 is 16dp top and 0dp bottom, and index 1 is 8dp top and
    // 16dp bottom.
    Text(
        text = paragraph,
        modifier = Modifier.padding(
            start = 16.dp,
            end = 16.dp,
            top = if (index == 0) 16.dp else 8.dp,
            bottom = if (index == paragraphs.lastIndex) 16.dp else 0.dp,
        ),
        style = MaterialTheme.typography.bodyMedium.merge(tightLineStyle),
    )
}
