/*
 * Supplies composable content rendering DatabaseRow for an OWNER-level database with 4 dp padding
 * and the shared previewActions.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.user

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.AccessLevel

/**
 * Leaves out syncStatus, so DatabaseRow uses its default for that parameter.
 */
internal val DatabaseRowOwnerPreviewContent: @Composable () -> Unit = {
    DatabaseRow(
        db = previewDb(1L, "Домашняя база", AccessLevel.OWNER, "Основная база подъезда"),
        actions = previewActions,
        false,
        modifier = Modifier.padding(4.dp),
    )
}
