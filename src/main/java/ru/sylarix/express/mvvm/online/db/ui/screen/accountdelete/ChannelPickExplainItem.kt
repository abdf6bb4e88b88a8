/*
 * Renders one lazy-list item holding the localized text that explains how to pick a channel during
 * account deletion, in bodyMedium type merged with tightLineStyle.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.accountdelete

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import ru.sylarix.express.R
import ru.sylarix.express.ui.compose.tightLineStyle

@Composable
internal fun LazyItemScope.ChannelPickExplainItem() {
    val explain = stringResource(R.string.online_db_account_delete_channel_pick)
    // merge keeps bodyMedium's font and size and lets any attributes tightLineStyle sets override
    // it.
    val style = MaterialTheme.typography.bodyMedium.merge(tightLineStyle)
    // The padding is horizontal only, unlike PasswordExplainItem, which pads all four sides by
    // 16dp.
    Text(text = explain, modifier = Modifier.padding(horizontal = 16.dp), style = style)
}
