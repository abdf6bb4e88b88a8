/*
 * Holds the immutable export screen state; the two getters derive which actions are available from
 * its fields.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.exportib2

import java.io.File

/**
 * Состояние Export IB2
 */
data class ExportIb2State(
    val canExport: Boolean = false,
    val isExporting: Boolean = false,
    val cachedFile: File? = null,
    val cachedFileName: String? = null,
    val cachedFileMeta: String? = null,
    val error: String? = null,
) {
    /**
     * Unlike canExportAgain, this ignores canExport.
     */
    val canSaveOrShare: Boolean
        get() = cachedFile != null && !isExporting

    /**
     * Example: with a cached file, not exporting and canExport false, this is false.
     */
    val canExportAgain: Boolean
        get() = cachedFile != null && !isExporting && canExport
}
