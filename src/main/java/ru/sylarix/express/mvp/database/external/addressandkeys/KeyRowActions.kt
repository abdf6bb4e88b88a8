/*
 * Bundles fourteen callbacks that each receive the affected KeyUi, so one object carries every
 * handler instead of fourteen separate parameters.
 */
package ru.sylarix.express.mvp.database.external.addressandkeys

/**
 * As a plain class rather than a data class, two instances are equal only when they are the same
 * object.
 */
class KeyRowActions(
    val onSend: (KeyUi) -> Unit,
    val onEmulate: (KeyUi) -> Unit,
    val onEdit: (KeyUi) -> Unit,
    val onWriteUidUltralight: (KeyUi) -> Unit,
    val onCopyId: (KeyUi) -> Unit,
    val onTransform: (KeyUi) -> Unit,
    val onShare: (KeyUi) -> Unit,
    val onMaxPriority: (KeyUi) -> Unit,
    val onAddToComparison: (KeyUi) -> Unit,
    val onImfCheck: (KeyUi) -> Unit,
    val onExportBin: (KeyUi) -> Unit,
    val onImportBin: (KeyUi) -> Unit,
    val onCopyKeyTo: (KeyUi) -> Unit,
    val onDeleteKey: (KeyUi) -> Unit
)
