package ru.sylarix.express.utils.opendatabase

import ru.sylarix.express.utils.ib2.history.IB2LocalDatabaseHistoryEntry

private object OpenDatabasePreviewData {
    const val connectedPath = "/storage/emulated/0/Documents/iKeyExpress/Рабочая база.ib2"
    /**
     * usedAt falls 3, 2, 1 and the entries cover both flow values and both configuration states.
     */
    val history = listOf(
        IB2LocalDatabaseHistoryEntry(
            databasePath = connectedPath,
            useAlternateFlow = false,
            usedAt = 3L,
            hasLocalConfiguration = true,
        ),
        IB2LocalDatabaseHistoryEntry(
            databasePath = "/storage/emulated/0/Download/Домофоны.ib2",
            useAlternateFlow = true,
            usedAt = 2L,
            hasLocalConfiguration = true,
        ),
        IB2LocalDatabaseHistoryEntry(
            databasePath = "/storage/emulated/0/Documents/Резервные копии/Архив.ib2",
            useAlternateFlow = false,
            usedAt = 1L,
            hasLocalConfiguration = false,
        ),
    )

    /**
     * History's first entry uses connectedPath, so previews show it with the most recent usedAt.
     */
    val regular = OpenDatabaseUiState(
        history = history,
        passwordActionsEnabled = true,
    )
}
