/*
 * Renders the localized password explanation as one lazy-list item in bodyMedium type merged with
 * tightLineStyle, so it matches ChannelPickExplainItem.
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
internal fun LazyItemScope.PasswordExplainItem() {
    val explain = stringResource(R.string.online_db_account_delete_password_explain)
    val style = MaterialTheme.typography.bodyMedium.merge(tightLineStyle)
    // padding(16.dp) insets all four sides, where ChannelPickExplainItem insets only left and
    // right.
    Text(text = explain, modifier = Modifier.padding(16.dp), style = style)
}
