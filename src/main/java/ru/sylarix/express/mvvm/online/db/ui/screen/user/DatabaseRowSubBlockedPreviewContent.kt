/*
 * Supplies composable content rendering a READ_ONLY DatabaseRow marked SyncStatus.SUB_BLOCKED.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.user

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ru.sylarix.express.mvvm.online.db.data.db.SyncStatus
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.AccessLevel

/**
 * previewDb gets only three arguments here, and 3L is also the key that UserContentPreviewContent
 * maps to SUB_BLOCKED.
 */
internal val DatabaseRowSubBlockedPreviewContent: @Composable () -> Unit = {
    DatabaseRow(
        db = previewDb(3L, "Чужая база", AccessLevel.READ_ONLY),
        actions = previewActions,
        false,
        syncStatus = SyncStatus.SUB_BLOCKED,
        modifier = Modifier.padding(4.dp),
    )
}
