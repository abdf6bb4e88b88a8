package ru.sylarix.express.mvvm.online.db.ui.screen.importib2

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.fontawesome_typeface_library.FontAwesome
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.ui.component.StepHairline
import ru.sylarix.express.mvvm.online.db.ui.component.StepRadioRow

/**
 * Содержимое карточки выбора источника: подключённая база или файл IB2.
 */
internal fun importSourceCardContent(
    localDatabasePath: String?,
    localDatabaseReady: Boolean,
    busy: Boolean,
    selection: ImportIb2Selection,
    onConnectedDatabaseSelected: () -> Unit,
    onFilePickerClick: () -> Unit,
): @Composable ColumnScope.() -> Unit = {
    StepRadioRow(
        FontAwesome.Icon.faw_database,
        stringResource(R.string.odb_import_source_connected_title),
        localDatabasePath ?: stringResource(R.string.odb_import_source_connected_none),
        localDatabaseReady && !busy,
        selection is ImportIb2Selection.ConnectedDatabaseSelection,
        onConnectedDatabaseSelected,
    )
    StepHairline()
    val fileSelection = selection as? ImportIb2Selection.DatabaseSelection
    StepRadioRow(
        CommunityMaterial.Icon.cmd_folder_open,
        stringResource(R.string.odb_import_source_file_title),
        fileSelection?.let { "${it.sourceDatabaseName} \u00b7 ${it.sizeString}" }
            ?: stringResource(R.string.odb_import_source_file_hint),
        !busy,
        fileSelection != null,
        onFilePickerClick,
    )
}
