/*
 * Shows a form for creating or editing a database's name and description, bound to a view model.
 * DatabaseEditScreen collects the view model's name, description and busy flows and passes them,
 * with its handlers, to DatabaseEditContent. DatabaseEditContent holds no form state of its own,
 * only the flag for the delete confirmation. Text edits go back through the change callbacks, save
 * and delete call the view model, and each emission of the saved flow calls onSaved. While busy is
 * true, both fields and every button are disabled.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.dbedit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.ui.component.DatabaseDeleteConfirmDialog
import ru.sylarix.express.ui.compose.IkeyButton
import ru.sylarix.express.ui.compose.IkeyOutlinedTextField
import ru.sylarix.express.ui.compose.IkeyTheme

@Composable
fun DatabaseEditScreen(
    viewModel: DatabaseEditViewModel,
    onSaved: () -> Unit,
) {
    // With the default lifecycle collection, these values stop updating while the screen is below
    // the started state and resume afterwards.
    val name by viewModel.name.collectAsStateWithLifecycle()
    val description by viewModel.description.collectAsStateWithLifecycle()
    val busy by viewModel.busy.collectAsStateWithLifecycle()

    // Keyed on viewModel, so the collection keeps running across recompositions and restarts only
    // when a different view model is passed in.
    LaunchedEffect(viewModel) {
        viewModel.saved.collect { onSaved() }
    }

    // isCreate is read as a plain property on each recomposition, unlike the three collected
    // flows, and it decides which buttons are shown.
    DatabaseEditContent(
        isCreate = viewModel.isCreate,
        name = name,
        description = description,
        busy = busy,
        onNameChange = viewModel::onNameChange,
        onDescriptionChange = viewModel::onDescriptionChange,
        onSave = viewModel::save,
        onDelete = viewModel::delete,
    )
}

@Composable
internal fun DatabaseEditContent(
    isCreate: Boolean,
    name: String,
    description: String,
    busy: Boolean,
    onNameChange: (String) -> Unit,
    onDescriptionChange: (String) -> Unit,
    onSave: () -> Unit,
    onDelete: () -> Unit,
) {
    // rememberSaveable keeps the confirmation dialog open across configuration changes such as
    // rotation.
    var showDeleteConfirm by rememberSaveable { mutableStateOf(false) }

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background,
    ) {
        // Vertical scrolling keeps the buttons reachable when the keyboard or a small screen
        // leaves too little height for the whole form.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(4.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
            horizontalAlignment = Alignment.Start,
        ) {
            // Sentence capitalization makes the keyboard start the name and description with a
            // capital letter.
            IkeyOutlinedTextField(
                value = name,
                onValueChange = onNameChange,
                label = stringResource(R.string.online_db_db_name_label),
                modifier = Modifier.fillMaxWidth(),
                enabled = !busy,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Sentences,
                ),
            )
            IkeyOutlinedTextField(
                value = description,
                onValueChange = onDescriptionChange,
                label = stringResource(R.string.online_db_db_description_label),
                modifier = Modifier.fillMaxWidth(),
                enabled = !busy,
                keyboardOptions = KeyboardOptions(
                    capitalization = KeyboardCapitalization.Sentences,
                ),
            )
            // Create mode has a single full-width create button. Edit mode puts delete and save
            // side by side.
            if (isCreate) {
                IkeyButton(
                    text = stringResource(R.string.online_db_create),
                    onClick = onSave,
                    enabled = !busy,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 2.dp),
                )
            } else {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 2.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // Delete only opens the confirmation dialog, and onDelete is called from the
                    // dialog. weight(1f) on both buttons splits the row evenly after the 8 dp gap.
                    IkeyButton(
                        text = stringResource(R.string.online_db_db_menu_delete),
                        onClick = { showDeleteConfirm = true },
                        enabled = !busy,
                        modifier = Modifier.weight(1f),
                    )
                    IkeyButton(
                        text = stringResource(R.string.online_db_addr_save),
                        onClick = onSave,
                        enabled = !busy,
                        modifier = Modifier.weight(1f),
                    )
                }
            }
        }
    }

    // The dialog sits outside the Surface and shows on top of the form. Confirming clears the flag
    // before calling onDelete, so the dialog closes after a confirmed delete. Dismissing only
    // clears the flag.
    if (showDeleteConfirm) {
        DatabaseDeleteConfirmDialog(
            onConfirm = {
                showDeleteConfirm = false
                onDelete()
            },
            onDismiss = { showDeleteConfirm = false },
        )
    }
}

/**
 * The preview uses an empty form in create mode with no-op handlers, so it only shows the layout.
 */
@Preview(showBackground = true, name = "DB edit create")
@Composable
private fun DatabaseEditCreatePreview() {
    IkeyTheme {
        DatabaseEditContent(
            isCreate = true,
            name = "",
            description = "",
            busy = false,
            onNameChange = {},
            onDescriptionChange = {},
            onSave = {},
            onDelete = {},
        )
    }
}

/**
 * The preview uses filled-in fields in edit mode, which shows the delete and save button row.
 */
@Preview(showBackground = true, name = "DB edit edit")
@Composable
private fun DatabaseEditEditPreview() {
    IkeyTheme {
        DatabaseEditContent(
            isCreate = false,
            name = "Demo",
            description = "Title",
            busy = false,
            onNameChange = {},
            onDescriptionChange = {},
            onSave = {},
            onDelete = {},
        )
    }
}
