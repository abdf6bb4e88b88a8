/*
 * Provides two fixed composables that render ExportIb2Content with hand-built states and empty
 * callbacks. One has export enabled and nothing cached; the other adds a cached .ib2 file with its
 * name and meta text. Each callback is wrapped in remember, so the same instance survives
 * recomposition.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.exportib2

import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import java.io.File

object ComposableSingletonsExportIb2ScreenKt {
    /**
     * With only canExport set, cachedFile is null, so canSaveOrShare and canExportAgain are both
     * false.
     */
    internal val lambda1: @Composable () -> Unit = {
        val state = ExportIb2State(canExport = true)
        ExportIb2Content(
            state = state,
            onExportClicked = remember { {  } },
            onExportAgainClicked = remember { {  } },
            onShareClicked = remember { {  } },
            onSaveAsClicked = remember { {  } },
        )
    }
    /**
     * cachedFile is non-null and isExporting is false, so both derived flags are true.
     */
    internal val lambda2: @Composable () -> Unit = {
        val state = ExportIb2State(
            canExport = true,
            cachedFile = File("Dom_5_2026-09-25.ib2"),
            cachedFileName = "Dom_5_2026-09-25.ib2",
            cachedFileMeta = "25.09.2026, 03:41 · 1,2 МБ · 460 ключей",
        )
        ExportIb2Content(
            state = state,
            onExportClicked = remember { {  } },
            onExportAgainClicked = remember { {  } },
            onShareClicked = remember { {  } },
            onSaveAsClicked = remember { {  } },
        )
    }
}
