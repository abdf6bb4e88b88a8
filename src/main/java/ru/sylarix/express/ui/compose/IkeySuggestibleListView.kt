package ru.sylarix.express.ui.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

private val SuggestionRowHeight = 40.dp

/**
 * The suggestions under a text input: one row per item, at most [maxLines] rows high (the rest
 * scrolls); a tap on a row gives its text to [onItemClick].
 */
@Composable
fun IkeySuggestibleListView(
    items: List<String>,
    maxLines: Int,
    modifier: Modifier = Modifier,
    onItemClick: (String) -> Unit,
) {
    LazyColumn(modifier = modifier.heightIn(max = SuggestionRowHeight * maxLines)) {
        items(items) { item ->
            Text(
                text = item,
                fontSize = 15.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = tightLineStyle,
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { onItemClick(item) }
                    .heightIn(min = SuggestionRowHeight)
                    .padding(horizontal = 12.dp, vertical = 11.dp),
            )
        }
    }
}
