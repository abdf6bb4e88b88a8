/*
 * Renders a scrolling feed of status entries, each as a card whose colors, message and optional
 * alert icon come from a LogStatusUi item. StatusLogList owns the lazy list and hands the same
 * alert painter to every private StatusLogRow. The caller supplies the LazyListState, so its
 * scroll position outlives this composable, and the list moves it to the last entry whenever the
 * item count changes.
 */
package ru.sylarix.express.ui.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

// Строка ленты статуса: карточка с цветами из LogStatusUi и, при необходимости,
// иконкой «тревога» перед текстом сообщения.

@Composable
private fun StatusLogRow(item: LogStatusUi, alertIcon: Painter) {
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp),
        shape = RoundedCornerShape(5.dp),
        colors = CardDefaults.cardColors(containerColor = item.cardColor),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = 6.dp, vertical = 4.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // When showAlertIcon is false no space is reserved, so the message starts right at the
            // row's 6 dp inner padding.
            if (item.showAlertIcon) {
                // A null contentDescription marks the icon as decorative for accessibility
                // services; with its 5 dp end padding it takes 29 dp before the text.
                Image(
                    painter = alertIcon,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(end = 5.dp)
                        .size(24.dp),
                )
            }
            // Long messages are cut to at most 10 lines, with an ellipsis at the end of the last
            // shown line.
            Text(
                text = item.message,
                color = item.textColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                fontFamily = FontFamily.SansSerif,
                overflow = TextOverflow.Ellipsis,
                maxLines = 10,
                style = tightLineStyle,
            )
        }
    }
}

@Composable
fun StatusLogList(
    items: List<LogStatusUi>,
    listState: LazyListState,
    alertIcon: Painter,
) {
    // Авто-прокрутка к самому свежему элементу (последнему в списке).
    LaunchedEffect(items.size) {
        // The effect is keyed on the count, so growing from 4 to 5 items scrolls to index 4, but
        // replacing entries without changing the count does not scroll. The guard avoids scrolling
        // to lastIndex -1 on an empty list.
        if (items.isNotEmpty()) listState.scrollToItem(items.lastIndex)
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(vertical = 2.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp),
    ) {
        // Ids must be unique across the list, since LazyColumn rejects duplicate keys; keys also
        // keep each row's identity when entries are added.
        items(items, key = { it.id }) { item ->
            StatusLogRow(item = item, alertIcon = alertIcon)
        }
    }
}
