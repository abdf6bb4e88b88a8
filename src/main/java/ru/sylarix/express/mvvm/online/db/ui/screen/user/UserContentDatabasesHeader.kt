/*
 * Supplies one lazy list item that draws DatabasesHeaderBar at full width, showing the number of
 * databases and wired to the create callback.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.user

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.UserDatabase

/** Lazy list item with the databases header bar. */
internal class UserContentDatabasesHeader(
    internal val databases: List<UserDatabase>,
    internal val onCreateDatabase: () -> Unit,
) : @Composable LazyItemScope.() -> Unit {
    /**
     * The LazyItemScope is not read, so the item depends only on the list and callback stored in
     * it.
     */
    @Composable
    override fun invoke(
        scope: LazyItemScope,
    ) {
        // The count is read from databases.size, so an empty list shows 0.
        DatabasesHeaderBar(
            databaseCount = databases.size,
            onCreateDatabase = onCreateDatabase,
            modifier = Modifier.fillMaxWidth(),
        )
    }
}
