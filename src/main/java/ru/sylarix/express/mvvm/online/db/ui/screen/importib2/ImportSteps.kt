package ru.sylarix.express.mvvm.online.db.ui.screen.importib2

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.runtime.Composable
import ru.sylarix.express.mvvm.online.db.ui.component.StepCard

/**
 * Шаг выбора источника, обёрнутый в карточку.
 */
internal fun importSourceStep(
    localDatabasePath: String?,
    localDatabaseReady: Boolean,
    busy: Boolean,
    selection: ImportIb2Selection,
    onConnectedDatabaseSelected: () -> Unit,
    onFilePickerClick: () -> Unit,
): @Composable ColumnScope.() -> Unit = {
    StepCard(
        importSourceCardContent(
            localDatabasePath,
            localDatabaseReady,
            busy,
            selection,
            onConnectedDatabaseSelected,
            onFilePickerClick,
        )
    )
}

/**
 * Шаг проверки, обёрнутый в карточку.
 */
internal fun importCheckStep(
    validation: Boolean,
    selected: Boolean,
    limitHint: String?,
    incomingKeys: Long?,
    keyBudget: ImportKeyBudget?,
): @Composable ColumnScope.() -> Unit = {
    StepCard(importCheckCardContent(validation, selected, limitHint, incomingKeys, keyBudget))
}
