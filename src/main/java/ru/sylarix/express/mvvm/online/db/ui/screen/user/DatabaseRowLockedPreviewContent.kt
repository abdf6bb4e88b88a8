/*
 * Supplies composable content rendering one DatabaseRow for a READ_WRITE database with
 * SyncStatus.LOCKED, 4 dp padding and the shared previewActions.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.user

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import java.time.LocalDateTime
import ru.sylarix.express.mvvm.online.db.data.db.SyncStatus
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.AccessLevel

/**
 * Unlike the owner and sub-blocked row previews, this one gives previewDb a fifth argument, a
 * LocalDateTime.
 */
internal val DatabaseRowLockedPreviewContent: @Composable () -> Unit = {
    DatabaseRow(
        db = previewDb(
            2L, "Рабочая база", AccessLevel.READ_WRITE,
            "Общий доступ от бригадира",
            LocalDateTime.of(2026, 12, 31, 0, 0),
        ),
        actions = previewActions,
        false,
        syncStatus = SyncStatus.LOCKED,
        modifier = Modifier.padding(4.dp),
    )
}
