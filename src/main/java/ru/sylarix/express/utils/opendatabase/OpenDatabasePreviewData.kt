/*
 * Fixed sample data for UI previews: three history entries and a ready-made state built from them.
 */
package ru.sylarix.express.utils.opendatabase

import ru.sylarix.express.utils.ib2.history.IB2LocalDatabaseHistoryEntry

internal object OpenDatabasePreviewData {
    const val connectedPath = "/storage/emulated/0/Documents/iKeyExpress/Рабочая база.ib2"
    /**
     * The timestamps 3, 2 and 1 order the entries from newest to oldest. The list mixes encrypted
     * and plain bases and includes one failed last open.
     */
    val history = listOf(
        IB2LocalDatabaseHistoryEntry(
            path = connectedPath,
            isEncrypted = false,
            lastSuccessfulOpenMillis = 3L,
            lastOpenSuccessful = true,
        ),
        IB2LocalDatabaseHistoryEntry(
            path = "/storage/emulated/0/Download/Домофоны.ib2",
            isEncrypted = true,
            lastSuccessfulOpenMillis = 2L,
            lastOpenSuccessful = true,
        ),
        IB2LocalDatabaseHistoryEntry(
            path = "/storage/emulated/0/Documents/Резервные копии/Архив.ib2",
            isEncrypted = false,
            lastSuccessfulOpenMillis = 1L,
            lastOpenSuccessful = false,
        ),
    )

    /**
     * Default preview state that lists the history above with keys available.
     */
    val regular = OpenDatabaseUiState(
        history = history,
        keysAvailable = true,
    )
}
