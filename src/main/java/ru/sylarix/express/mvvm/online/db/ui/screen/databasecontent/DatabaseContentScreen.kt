/*
 * Hosts a database's content screen and overlays a top-end context menu plus delete and
 * decline-access confirmation dialogs. Screen state and the busy flag come from the view model's
 * flows, while three remembered flags track which popup is open. Menu-bar clicks open the menu,
 * and the view model's openAccess and removed events are forwarded to the navigation callbacks.
 * Each menu action closes the menu first, then either calls a callback directly or opens a
 * confirmation dialog whose confirm button calls the view model.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.databasecontent

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.flow.Flow
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.data.remote.dto.content.AccessLevel
import ru.sylarix.express.mvvm.online.db.ui.component.DatabaseContextMenu
import ru.sylarix.express.mvvm.online.db.ui.component.DatabaseDeleteConfirmDialog
import ru.sylarix.express.mvvm.online.db.ui.component.DeclineAccessConfirmDialog
import ru.sylarix.express.mvvm.online.db.ui.component.EmptyDatabaseContent

@Composable
fun DatabaseContentScreen(
    viewModel: DatabaseContentViewModel,
    menuBarClicks: Flow<Unit>,
    onEdit: () -> Unit,
    onAccess: () -> Unit,
    onImport: () -> Unit,
    onExport: () -> Unit,
    onRemoved: () -> Unit,
    content: @Composable (emptyContent: (@Composable () -> Unit)?) -> Unit,
    modifier: Modifier = Modifier,
) {
    val state by viewModel.state.collectAsStateWithLifecycle()
    val busy by viewModel.busy.collectAsStateWithLifecycle()
    val database = state.database
    // Plain remember, so these flags reset to false whenever the composable leaves composition.
    var menuOpen by remember { mutableStateOf(false) }
    var deleteOpen by remember { mutableStateOf(false) }
    var declineOpen by remember { mutableStateOf(false) }

    // Keyed on the flow instance, so collection restarts only if the caller passes a different
    // flow.
    LaunchedEffect(menuBarClicks) {
        menuBarClicks.collect { menuOpen = true }
    }
    // Access navigation runs only when openAccess emits, not straight from the menu click, which
    // calls openDatabaseAccess instead.
    LaunchedEffect(viewModel) {
        viewModel.openAccess.collect { onAccess() }
    }
    LaunchedEffect(viewModel) {
        viewModel.removed.collect { onRemoved() }
    }

    // A slot is passed only when the state is empty and a database is loaded; null lets the
    // content decide its own fallback.
    val emptyContent: (@Composable () -> Unit)? = if (state.empty && database != null) {
        {
            EmptyDatabaseContent(
                accessLevel = database.accessLevel,
                linkDisabled = busy,
                onImportDatabase = onImport,
            )
        }
    } else {
        null
    }

    Box(modifier = modifier.fillMaxSize()) {
        content(emptyContent)
        // No menu exists until the database loads, so menuBarClicks only sets menuOpen and shows
        // nothing before then.
        if (database != null) {
            Box(modifier = Modifier.align(Alignment.TopEnd)) {
                DatabaseContextMenu(
                    expanded = menuOpen,
                    isOwner = database.accessLevel == AccessLevel.OWNER,
                    onDismiss = { menuOpen = false },
                    onEdit = {
                        menuOpen = false
                        onEdit()
                    },
                    onAccess = {
                        menuOpen = false
                        viewModel.openDatabaseAccess()
                    },
                    onImport = {
                        menuOpen = false
                        onImport()
                    },
                    onExport = {
                        menuOpen = false
                        onExport()
                    },
                    onDelete = {
                        menuOpen = false
                        deleteOpen = true
                    },
                    onDeclineAccess = {
                        menuOpen = false
                        declineOpen = true
                    },
                    enabled = !busy,
                )
            }
        }
    }

    // The flag is cleared before deleteDatabase runs; leaving the screen happens later, through
    // the removed flow.
    if (deleteOpen) {
        DatabaseDeleteConfirmDialog(
            onConfirm = {
                deleteOpen = false
                viewModel.deleteDatabase()
            },
            onDismiss = { deleteOpen = false },
            busy = busy,
        )
    }

    // The database check is needed to read the name, and a null name falls back to the unnamed
    // string resource.
    if (declineOpen && database != null) {
        val dbName = database.database.name
            ?: stringResource(R.string.online_db_user_db_unnamed)
        DeclineAccessConfirmDialog(
            databaseName = dbName,
            onConfirm = {
                declineOpen = false
                viewModel.declineAccess()
            },
            onDismiss = { declineOpen = false },
            confirmBlocked = busy,
        )
    }
}
