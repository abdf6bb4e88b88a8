/*
 * Draws one delivery-channel row as a lazy list item, marking it selected when its index equals
 * selected and disabling clicks while busy.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.accountdelete

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import ru.sylarix.express.mvvm.online.db.domain.auth.AccountDeleteChallenge
import ru.sylarix.express.mvvm.online.db.domain.auth.AccountDeleteChannel

@Composable
private fun LazyItemScope.ChannelListItem(
    items: List<AccountDeleteChannel>,
    index: Int,
    selected: Int,
    busy: Boolean,
    onSelect: (Int) -> Unit,
    challenge: AccountDeleteChallenge,
) {
    val channel = items[index]
    // Only the row whose index equals the challenge's last channel index gets 8dp bottom padding;
    // with three channels, index 2 gets 8dp and indexes 0 and 1 get 0dp.
    ChannelRow(
        channel = channel,
        selected = index == selected,
        enabled = !busy,
        onClick = { onSelect(index) },
        modifier = Modifier.padding(
            start = 8.dp,
            end = 16.dp,
            bottom = if (index == challenge.channels.lastIndex) 8.dp else 0.dp,
        ),
    )
}
