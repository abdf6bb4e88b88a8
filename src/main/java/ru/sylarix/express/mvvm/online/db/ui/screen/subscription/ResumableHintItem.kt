/*
 * Shows, as a lazy-list item, a hint that names the plan that can be resumed.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.subscription

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.Sub
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.displayName

/** Подсказка о плане, который можно возобновить. */
private class ResumableHintItem(private val resumable: Sub) {
    @Composable
    operator fun LazyItemScope.invoke() {
        // The resumable plan's display name fills the placeholder of the localized string. The
        // string is read during composition, so it follows the current configuration.
        Hint(
            text = stringResource(R.string.online_db_sub_resumable_hint, resumable.displayName()),
            modifier = Modifier.padding(horizontal = 4.dp, vertical = 2.dp),
        )
    }
}
