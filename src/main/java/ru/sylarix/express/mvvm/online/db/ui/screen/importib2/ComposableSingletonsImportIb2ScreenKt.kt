/*
 * Holds two ready-made composable lambdas that render ImportIb2Content with fixed, hard-coded
 * state and do-nothing callbacks, so the content can be drawn without any live data source. The
 * lambdas share no state and are independent of each other. They cover opposite branches of the
 * screen: a selected database file, or an error with nothing selected.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.importib2

import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ru.sylarix.express.R

object ComposableSingletonsImportIb2ScreenKt {
    /**
     * A database file is selected, the key alert is shown, and city replacement is enabled with a
     * city filled in. There is no error and no path mismatch.
     */
    internal val lambda1: @Composable () -> Unit =
        @Composable {
            ImportIb2Content(
                isLoading = false,
                error = null,
                previewLimitHintText = stringResource(R.string.odb_import_screen_preview_limit_hint),
                showDisabledDbName = false,
                selection = ImportIb2Selection.DatabaseSelection(
                    uri = Uri.EMPTY,
                    fileName = "dom_5.ib2",
                    externalPathLabel = "/storage/emulated/0/Download/dom_5.ib2",
                    assetPath = "",
                    dbIksSioVersion = 340L,
                    sizeLabel = "1,2 МБ",
                ),
                showPathMismatch = false,
                mismatchCurrentExternalPathLabel = null,
                sequentialDatabaseName = "Дом 5",
                keyBudget = ImportKeyBudget(
                    currentKeyIksSioVersion = 120L,
                    dbIksSioVersion = 340L,
                    latestKeyIksSioVersion = 500L,
                ),
                showKeyAlert = true,
                cityOptions = ImportIb2CityOptions(
                    enabled = true,
                    text = "Нижний Новгород",
                ),
                onReplaceCurrentSwitchChange = {},
                onReplaceCurrentCityChange = {},
                onPickFile = {},
                onSelectExisting = {},
                onBack = {},
            )
        }

    /**
     * Nothing is selected, an error string and a mismatched external path are shown, there is no
     * key budget, and the city options keep their defaults: disabled, with empty text.
     */
    internal val lambda2: @Composable () -> Unit =
        @Composable {
            ImportIb2Content(
                isLoading = false,
                error = stringResource(R.string.odb_import_screen_preview_error),
                previewLimitHintText = stringResource(R.string.odb_import_screen_preview_limit_hint),
                showDisabledDbName = false,
                selection = ImportIb2Selection.NoSelection,
                showPathMismatch = true,
                mismatchCurrentExternalPathLabel = "/storage/emulated/0/ikey/base.ib2",
                sequentialDatabaseName = "Дом 5",
                keyBudget = null,
                showKeyAlert = false,
                cityOptions = ImportIb2CityOptions(),
                onReplaceCurrentSwitchChange = {},
                onReplaceCurrentCityChange = {},
                onPickFile = {},
                onSelectExisting = {},
                onBack = {},
            )
        }
}
