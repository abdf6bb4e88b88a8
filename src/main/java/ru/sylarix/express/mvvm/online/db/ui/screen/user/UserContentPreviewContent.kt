/*
 * Supplies composable content rendering UserContent for the unchanged sampleUser, with 3L mapped
 * to SUB_BLOCKED and every callback a no-op.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.user

import androidx.compose.runtime.Composable
import ru.sylarix.express.mvvm.online.db.data.db.SyncStatus

internal val UserContentPreviewContent: @Composable () -> Unit = {
    UserContent(
        sampleUser(), null, false, false,
        mapOf(3L to SyncStatus.SUB_BLOCKED), 2L,
        {}, {}, {}, {}, {},
        { }, { }, { }, { }, { }, { }, { }, { },
        {}, {}, {}, {}, {},
    )
}
