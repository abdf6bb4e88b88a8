/*
 * Renders the key-choice step for opening a database as a single-choice list: a header, an
 * optional progress bar, then lazy rows for a load error with retry, a no-key choice, an
 * empty-repository notice and one row per stored key. Every row is built from OpenDatabaseUiState
 * and reports a choice through onSelect, with a key id or with null for no key. The caller owns
 * the selection and must pass the new selectedKeyId back in before the radio marks move. The busy
 * flag and keysLoading together gate every control.
 */
package ru.sylarix.express.utils.opendatabase

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.selection.selectableGroup
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalConfiguration
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import ru.sylarix.express.R
import ru.sylarix.express.ui.compose.tightLineStyle

/**
 * Shown when the repository contains no keys.
 */
internal val noKeysInRepoItem: @Composable LazyItemScope.() -> Unit = NoKeysInRepoItem.INSTANCE

internal val keySelectorTitle: @Composable RowScope.() -> Unit = {
    Text(
        text = stringResource(R.string.skm_selector_title),
        modifier = Modifier,
    )
}

/**
 * Stateless: nothing is remembered here, so each recomposition rebuilds the list from ui and busy
 * alone.
 */
@Composable
fun OpenDatabaseKeySelectorContent(
    ui: OpenDatabaseUiState,
    busy: Boolean,
    onSelect: (Long?) -> Unit,
    onBack: () -> Unit,
    onDismiss: () -> Unit,
    onRetry: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // Either flag disables all choices and the retry button; for example busy=false with
    // keysLoading=true still gives false.
    val selectionEnabled = !busy && !ui.keysLoading

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        OpenDatabaseSheetHeader(
            title = stringResource(R.string.skm_selector_title),
            subtitle = stringResource(R.string.ib2_open_title),
            busy = busy,
            onDismiss = onDismiss,
            onBack = onBack,
        )
        // The condition is the inverse of selectionEnabled, so the bar is visible exactly when the
        // rows are disabled.
        if (ui.keysLoading || busy) {
            LinearProgressIndicator(modifier = Modifier.fillMaxWidth())
        }
        // For a screen height of 800dp the list is limited to 520dp and scrolls beyond that;
        // selectableGroup marks the rows as one radio group for accessibility.
        LazyColumn(
            // The list is capped at 65% of the screen height
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(max = (LocalConfiguration.current.screenHeightDp * 0.65f).dp)
                .selectableGroup(),
            contentPadding = PaddingValues(horizontal = 16.dp, vertical = 8.dp),
        ) {
            // The error row comes first so the reason is read before the choices, and its stable
            // key keeps it from being confused with the rows below.
            ui.keySelectionError?.let { error ->
                item(key = "error", contentType = "error") {
                    KeySelectionErrorItem(
                        error = error,
                        onRetry = onRetry,
                        enabled = selectionEnabled,
                    )
                }
            }
            // The no-key row is emitted in every state, including loading and error, so the list
            // never becomes completely empty.
            item(key = "no_key", contentType = "key") {
                NoKeyItem(
                    state = ui,
                    selectionEnabled = selectionEnabled,
                    onSelect = onSelect,
                )
            }
            // All three checks are needed so the notice does not claim the repository is empty
            // while keys are still loading or after a failed read.
            if (!ui.keysLoading && ui.keySelectionError == null && ui.keyOptions.isEmpty()) {
                item(key = "empty", contentType = "empty") {
                    EmptyKeyOptionsItem()
                }
            }
            // Ids must be unique because LazyColumn rejects duplicate keys. The Long ids cannot
            // clash with the string keys above. The shared "key" content type lets these rows and
            // the no-key row reuse each other's layout.
            items(
                items = ui.keyOptions,
                key = { it.id },
                contentType = { "key" },
            ) { option ->
                KeyOptionItem(
                    option = option,
                    state = ui,
                    selectionEnabled = selectionEnabled,
                    onSelect = onSelect,
                )
            }
        }
    }
}

/**
 * Builds one radio-style row shared by the no-key choice and every stored key; an error text, when
 * given, is added under the subtitle.
 */
@Composable
private fun DatabaseKeyChoiceRow(
    title: String,
    subtitle: String,
    error: String?,
    selected: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
) {
    // The whole row is the click and selection target and carries the radio-button role; the 48dp
    // minimum height keeps it an adequate touch target.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .selectable(
                selected = selected,
                enabled = enabled,
                role = Role.RadioButton,
                onClick = onClick,
            )
            .padding(vertical = 12.dp),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With onClick = null the button only draws the state, so clicks reach the row's
        // selectable handler and there is a single touch target.
        RadioButton(
            selected = selected,
            onClick = null,
            enabled = enabled,
            modifier = Modifier.padding(end = 12.dp),
        )
        // Weight 1f lets the text column take the width left after the radio button, so long names
        // wrap instead of pushing the row wider.
        Column(
            modifier = Modifier.weight(1f),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Text(
                text = title,
                style = MaterialTheme.typography.titleSmall.merge(tightLineStyle),
            )
            Text(
                text = subtitle,
                modifier = Modifier.padding(top = 3.dp),
                style = MaterialTheme.typography.bodySmall.merge(tightLineStyle),
            )
            // The third line is added only when an error is present, so an available key takes two
            // lines of text.
            if (error != null) {
                Text(
                    text = error,
                    modifier = Modifier.padding(top = 3.dp),
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall.merge(tightLineStyle),
                )
            }
        }
    }
}

/**
 * The key list could not be read: the reason and a retry.
 */
@Composable
private fun KeySelectionErrorItem(
    error: String,
    onRetry: () -> Unit,
    enabled: Boolean,
) {
    Column(modifier = Modifier.fillMaxWidth().padding(vertical = 8.dp)) {
        Text(
            text = error,
            color = MaterialTheme.colorScheme.error,
            style = MaterialTheme.typography.bodySmall.merge(tightLineStyle),
        )
        // Retry uses the same gate as the rows, so it cannot be pressed again while a load or
        // other busy work is in progress.
        TextButton(onClick = onRetry, enabled = enabled) {
            Text(stringResource(R.string.ib2_open_keys_retry))
        }
    }
}

/**
 * Opening without a key, for databases that are not encrypted.
 */
@Composable
private fun NoKeyItem(
    state: OpenDatabaseUiState,
    selectionEnabled: Boolean,
    onSelect: (Long?) -> Unit,
) {
    // A null selectedKeyId marks this row as chosen, and clicking it reports null, so null stands
    // for opening without a key on both sides.
    DatabaseKeyChoiceRow(
        title = stringResource(R.string.ib2_open_no_key),
        subtitle = stringResource(R.string.ib2_open_no_key_subtitle),
        error = null,
        selected = state.selectedKeyId == null,
        enabled = selectionEnabled,
        onClick = { onSelect(null) },
    )
}

/**
 * Shown when the repository contains no keys.
 */
@Composable
private fun LazyItemScope.EmptyKeyOptionsItem() {
    // The shared lambda needs a LazyItemScope receiver, which is why this function is an extension
    // on that scope.
    noKeysInRepoItem()
}

/**
 * One stored key; a key that cannot be used shows why and cannot be chosen.
 */
@Composable
private fun KeyOptionItem(
    option: OpenDatabaseKeyOption,
    state: OpenDatabaseUiState,
    selectionEnabled: Boolean,
    onSelect: (Long?) -> Unit,
) {
    // A key with an unavailableReason stays disabled even when selectionEnabled is true. If
    // selectedKeyId matches no listed id, for example 7 with options 3 and 5, no key row is marked
    // and the no-key row is not marked either.
    DatabaseKeyChoiceRow(
        title = option.name,
        subtitle = option.details,
        error = option.unavailableReason,
        selected = state.selectedKeyId == option.id,
        enabled = selectionEnabled && option.unavailableReason == null,
        onClick = { onSelect(option.id) },
    )
}
