/*
 * Supplies one lazy list item that shows the empty-databases string in the bodyMedium style and
 * the onSurfaceVariant color, placed using the caller's inset.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.user

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import ru.sylarix.express.R

/** Lazy list item with the text shown when there are no databases. */
internal class UserContentEmptyDatabases(
    internal val inset: Modifier,
) : @Composable LazyItemScope.() -> Unit {
    @Composable
    override fun invoke(
        scope: LazyItemScope,
    ) {
        // The caller's inset is applied before the 4.dp padding on start, top and end, so that
        // padding sits inside the inset, and the bottom edge gets no extra padding.
        Text(
            text = stringResource(R.string.online_db_user_databases_empty),
            style = MaterialTheme.typography.bodyMedium,
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            modifier = Modifier.then(inset).padding(start = 4.dp, top = 4.dp, end = 4.dp),
        )
    }
}
