package ru.sylarix.express.mvp.database.bookmarks.list

/**
 * What a bookmark row does on a tap (onRowClick), on a tap of its bookmark icon (onDefaultClick)
 * and on each menu entry; each gets the row.
 */
class BookmarkRowActions(
    val onRowClick: (BookmarkUi) -> Unit,
    val onDefaultClick: (BookmarkUi) -> Unit,
    val onEdit: (BookmarkUi) -> Unit,
    val onWriteUltralight: (BookmarkUi) -> Unit,
    val onCopyId: (BookmarkUi) -> Unit,
    val onExportBin: (BookmarkUi) -> Unit,
    val onImportBin: (BookmarkUi) -> Unit,
    val onShare: (BookmarkUi) -> Unit,
    val onEmulate: (BookmarkUi) -> Unit,
    val onAddPlaceFromGps: (BookmarkUi) -> Unit,
    val onEditGeo: (BookmarkUi) -> Unit,
    val onAddToComparison: (BookmarkUi) -> Unit,
    val onImfCheck: (BookmarkUi) -> Unit,
    val onRemoveDefault: (BookmarkUi) -> Unit,
    val onSetDefault: (BookmarkUi) -> Unit,
    val onCopyKeyTo: (BookmarkUi) -> Unit,
    val onDelete: (BookmarkUi) -> Unit,
)
