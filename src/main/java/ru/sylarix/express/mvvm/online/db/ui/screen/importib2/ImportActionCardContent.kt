/*
 * Builds the body of the import card as a composable lambda over ColumnScope: city options, a
 * divider, an action row that starts the import, and a progress line during upload. The city
 * options are editable only while a source is selected and nothing is busy. The row title falls
 * back to a generic string when databaseName is null. The subtitle shows the pluralised key count,
 * or a pending text when incomingKeys is null.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.importib2

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.pluralStringResource
import androidx.compose.ui.res.stringResource
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.ui.component.StepActionRow
import ru.sylarix.express.mvvm.online.db.ui.component.StepHairline
import ru.sylarix.express.mvvm.online.db.ui.component.StepProgress

/**
 * Содержимое карточки импорта: настройки города и кнопка запуска импорта.
 */
internal fun importActionCardContent(
    cityOptions: ImportIb2CityOptions,
    selected: Boolean,
    busy: Boolean,
    onCityEnabledChanged: (Boolean) -> Unit,
    onCityChanged: (String) -> Unit,
    incomingKeys: Long?,
    databaseName: String?,
    canImport: Boolean,
    onImportClicked: () -> Unit,
    uploading: Boolean,
): @Composable ColumnScope.() -> Unit = {
    ImportCityOptionsContent(cityOptions, selected && !busy, onCityEnabledChanged, onCityChanged)
    StepHairline()
    val keysText = incomingKeys?.let {
        // The Long is narrowed to Int only to pick the plural form; the full value is the format
        // argument, so 21 keys selects the form for 21 and prints 21.
        pluralStringResource(R.plurals.odb_ib2_keys_count, it.toInt(), it)
    }
    StepActionRow(
        CommunityMaterial.Icon2.cmd_upload,
        databaseName?.let { stringResource(R.string.odb_import_action_title, it) }
            ?: stringResource(R.string.odb_import_action_title_generic),
        keysText?.let { stringResource(R.string.odb_import_action_subtitle, it) }
            ?: stringResource(R.string.odb_import_action_pending),
        canImport,
        onImportClicked,
    )
    if (uploading) {
        // The progress line is added under the action row rather than replacing it; the row's
        // enabled state comes only from canImport.
        StepProgress(stringResource(R.string.odb_import_screen_progress_importing))
    }
}
