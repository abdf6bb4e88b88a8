/*
 * Builds the body of the check card as exactly one of three states: a progress line while
 * validation runs, a pending row with an optional limit hint when no source is selected, or the
 * results. The results show the structure status, the incoming key count and, if present, a key
 * budget meter. validation is checked first, so a running check hides the results even when a
 * source is selected. importCheckStep wraps the returned lambda in a StepCard.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.importib2

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.ui.component.KeyBudgetMeter
import ru.sylarix.express.mvvm.online.db.ui.component.StepCheckRow
import ru.sylarix.express.mvvm.online.db.ui.component.StepHairline
import ru.sylarix.express.mvvm.online.db.ui.component.StepProgress
import ru.sylarix.express.ui.compose.tightLineStyle

/**
 * Содержимое карточки проверки: прогресс, ожидание выбора или итог проверки с бюджетом ключей.
 */
internal fun importCheckCardContent(
    validation: Boolean,
    selected: Boolean,
    limitHint: String?,
    incomingKeys: Long?,
    keyBudget: ImportKeyBudget?,
): @Composable ColumnScope.() -> Unit = {
    if (validation) {
        StepProgress(stringResource(R.string.odb_import_screen_progress_checking))
    } else if (!selected) {
        // The pending row gets no value text and false as its third argument.
        StepCheckRow(stringResource(R.string.odb_import_check_pending), null, false)
        // The hint and its divider appear only before a source is selected; after selection the
        // hint is no longer shown.
        if (limitHint != null) {
            StepHairline()
            Text(
                limitHint,
                modifier = Modifier.padding(horizontal = 10.dp, vertical = 10.dp),
                color = Grey,
                fontSize = 12.sp,
                style = tightLineStyle,
            )
        }
    } else {
        // This branch always shows the structure-OK text and renders no failed state.
        StepCheckRow(
            stringResource(R.string.odb_import_check_structure),
            stringResource(R.string.odb_import_check_structure_ok),
        )
        StepHairline()
        // A null key count passes a null value to the row instead of a placeholder.
        StepCheckRow(stringResource(R.string.odb_import_check_keys), incomingKeys?.toString())
        if (keyBudget != null) {
            StepHairline()
            val title = stringResource(R.string.odb_import_budget_title)
            val limit = keyBudget.max
            // Summary example: with max 500 and total 320 the "of" string gets 320 and 500; with a
            // null max the unlimited string gets only 320.
            val summary = limit?.let { stringResource(R.string.odb_import_budget_of, keyBudget.total, it) }
                ?: stringResource(R.string.odb_import_budget_unlimited, keyBudget.total)
            // The meter gets existing and imported as separate figures and the raw max, so a null
            // limit reaches it too.
            KeyBudgetMeter(
                title,
                summary,
                keyBudget.existing,
                keyBudget.imported,
                keyBudget.max,
                stringResource(R.string.odb_import_budget_existing, keyBudget.existing),
                stringResource(R.string.odb_import_budget_incoming, keyBudget.imported),
            )
        }
    }
}
