/*
 * Renders a scrolling log of encryption status messages with Jetpack Compose. EncryptionList
 * passes each EncryptionUi to the private EncryptionRow, which picks one of three painters from
 * EncryptionRowIcons by message type and draws it beside the message text inside a white card. The
 * caller owns the LazyListState, and this code moves it to the last entry whenever the item count
 * changes.
 */
package ru.sylarix.express.mvvm.database.local.encryption_manager

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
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
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.view.icon.Icons

/**
 * Built once when the file is loaded from Icons.COLOR_MAIN and shared by every row's message text.
 */
private val MainColor = Color(Icons.COLOR_MAIN)


@Composable
private fun EncryptionRow(
    item: EncryptionUi,
    icons: EncryptionRowIcons
) {
    // The when is used as a value with no else branch, so it must cover every EncryptionMsgType; a
    // new type needs a branch and a matching icon in EncryptionRowIcons here.
    val icon = when (item.type) {
        EncryptionMsgType.COMMON -> icons.common
        EncryptionMsgType.ERROR -> icons.error
        EncryptionMsgType.FINISHED -> icons.finished
    }

    val shape = RoundedCornerShape(5.dp)
    val colors = CardDefaults.cardColors(
        containerColor = Color.White
    )
    val elevation = CardDefaults.cardElevation(
        defaultElevation = 2.dp
    )

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp),
        shape = shape,
        colors = colors,
        elevation = elevation
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .padding(horizontal = 6.dp, vertical = 4.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {

            val iconSize = 24.dp
            // A null contentDescription makes accessibility services treat the icon as decorative,
            // so the message text alone carries the meaning.
            Image(
                painter = icon,
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 5.dp)
                    .size(iconSize)
            )

            // Long messages stop at 10 lines and end in an ellipsis, so a row grows from its 48dp
            // minimum only up to that height.
            Text(
                text = item.message,
                color = MainColor,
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
fun EncryptionList(
    items: List<EncryptionUi>,
    listState: LazyListState,
    icons: EncryptionRowIcons,
    modifier: Modifier = Modifier
) {

    // Keep the newest message in view whenever the list grows or shrinks
    LaunchedEffect(items.size) {
        // For an empty list lastIndex is -1, which is not a valid scroll target, so the guard
        // skips it; with 5 items the list scrolls to index 4.
        if (items.isNotEmpty()) {
            listState.scrollToItem(items.lastIndex)
        }
    }

    LazyColumn(
        modifier = modifier.fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(horizontal = 0.dp, vertical = 2.dp),
        verticalArrangement = Arrangement.spacedBy(2.dp)
    ) {
        // Keys come from id, so ids must be unique within the list, because LazyColumn rejects
        // duplicate keys; contentType lets rows of the same message type reuse each other's
        // composition.
        items(
            items = items,
            key = { it.id },
            contentType = { it.type }
        ) { item ->
            EncryptionRow(item, icons)
        }
    }
}

@Preview
@Composable
private fun EncryptionListPreview() {
    IkeyTheme {
    }
}
