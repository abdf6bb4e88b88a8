package ru.sylarix.express.mvvm.online.db.ui.screen.importib2

import android.net.Uri

/** Выбранный источник импорта: ничего, подключённая локальная база или файл .ib2. */
sealed interface ImportIb2Selection {
    data object NoSelection : ImportIb2Selection

    /** Снимок подключённой базы, сохранённый в кэш. */
    data class ConnectedDatabaseSelection(
        val sourceDatabaseName: String,
        val sourceDatabaseRealPath: String,
        val cachedFilePath: String,
        val keysCount: Long,
        val sizeString: String,
    ) : ImportIb2Selection

    /** Файл, выбранный пользователем и скопированный в кэш. */
    data class DatabaseSelection(
        val sourceFileUri: Uri,
        val sourceDatabaseName: String,
        val sourceDatabaseRealPath: String,
        val cachedFilePath: String,
        val keysCount: Long,
        val sizeString: String,
    ) : ImportIb2Selection
}
