/*
 * Holds one callback per key row action, and each takes the KeyUi of the row it acts on and
 * returns nothing.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.keys

/**
 * Every callback is required with no default, and as a plain class two instances compare by
 * reference.
 */
class KeyRowActions(
    val onSend: (KeyUi) -> Unit,
    val onEmulate: (KeyUi) -> Unit,
    val onEdit: (KeyUi) -> Unit,
    val onWriteUidUltralight: (KeyUi) -> Unit,
    val onCopyCode: (KeyUi) -> Unit,
    val onTransform: (KeyUi) -> Unit,
    val onShare: (KeyUi) -> Unit,
    val onMakePrimary: (KeyUi) -> Unit,
    val onAddToComparison: (KeyUi) -> Unit,
    val onImfCheck: (KeyUi) -> Unit,
    val onExportBin: (KeyUi) -> Unit,
    val onImportBin: (KeyUi) -> Unit,
    val onCopyKeyTo: (KeyUi) -> Unit,
    val onDelete: (KeyUi) -> Unit,
)
