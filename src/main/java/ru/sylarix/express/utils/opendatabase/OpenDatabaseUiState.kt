/*
 * Holds one immutable snapshot of the open-database screen: recent history entries, the chosen key
 * and its selection list with loading and error fields, overall busy, error and opened flags, and
 * upgrade source, overwrite choice and progress text.
 */
package ru.sylarix.express.utils.opendatabase

import ru.sylarix.express.utils.ib2.history.IB2LocalDatabaseHistoryEntry

/**
 * Every field has a default, so OpenDatabaseUiState() gives an idle state with nothing selected or
 * loaded, and as a data class it offers copy() for deriving a changed state.
 */
data class OpenDatabaseUiState(
    val history: List<IB2LocalDatabaseHistoryEntry> = emptyList(),
    val keyName: String? = null,
    val keyDetails: String? = null,
    val keysAvailable: Boolean = false,
    val selectedKeyId: Long? = null,
    val selectingKey: Boolean = false,
    val keyOptions: List<OpenDatabaseKeyOption> = emptyList(),
    val keysLoading: Boolean = false,
    val keySelectionError: String? = null,
    val busy: Boolean = false,
    val error: String? = null,
    val opened: Boolean = false,
    val upgradeSourcePath: String? = null,
    val upgradeOverwrite: Boolean = false,
    val upgradeProgress: String? = null,
)
