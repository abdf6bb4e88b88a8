package ru.sylarix.express.mvvm.online.db.ui.screen.keys

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.ui.component.DbSearchField

// Key-pick screen and the shared content that lays out the search field,
// the address card and the keys list.

@Composable
fun KeysPickScreen(model: KeysViewModel, onPickKey: (KeyUi) -> Unit) {
    val keys by model.keys.collectAsStateWithLifecycle()
    val query by model.query.collectAsStateWithLifecycle()
    val header by model.header.collectAsStateWithLifecycle()
    val listState = rememberLazyListState()
    // Only picking is wired; every other row action is a no-op here.
    val actions = remember(onPickKey) {
        // Keyed on onPickKey, so the actions object is rebuilt only when the pick callback changes
        // and is otherwise reused across recompositions.
        KeyRowActions(onPickKey,
                      {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {})
    }
    // Reordering callbacks are no-ops and readOnly is true, so whatever the card and list do with
    // those flags, a move or drag changes nothing here.
    KeysContent(
        keys = keys,
        query = query.raw,
        header = header,
        busy = false,
        listState = listState,
        onQueryChange = model::onQueryChange,
        onEditAddress = {},
        onDeleteAddress = {},
        actions = actions,
        onMove = { _, _ -> },
        onDragStopped = {},
        readOnly = true,
    )
}

@Composable
private fun KeysContent(keys: List<KeyUi>,
                        query: String,
                        header: KeyAddressHeaderUi?,
                        busy: Boolean,
                        listState: LazyListState,
                        onQueryChange: (String) -> Unit,
                        onEditAddress: () -> Unit,
                        onDeleteAddress: () -> Unit,
                        actions: KeyRowActions,
                        onMove: (from: Int, to: Int) -> Unit,
                        onDragStopped: () -> Unit,
                        readOnly: Boolean = false) {
    // One icon set is shared by the address card and the list rows.
    val icons = rememberKeyIcons()
    Surface(modifier= Modifier.fillMaxSize(), color= MaterialTheme.colorScheme.background) {
      Column(modifier= Modifier.fillMaxSize()) {
        DbSearchField(query= query,
                      onQueryChange= onQueryChange,
                      hint= stringResource(R.string.online_db_keys_search_hint))
        // The address card appears only when there is a header; without one, the list follows the
        // search field directly.
        header?.let {
          KeyAddressCard(ui= it,
                         icons= icons,
                         onEditAddress= onEditAddress,
                         onDeleteAddress= onDeleteAddress,
                         readOnly= readOnly)
        }
        KeysSectionHeader()
        // A whitespace-only query such as "  " counts as not searching, so it gets the plain empty
        // state.
        if (keys.isEmpty()) EmptyKeys(searching= query.isNotBlank())
        else KeysList(keys= keys,
                      busy= busy,
                      listState= listState,
                      actions= actions,
                      icons= icons,
                      onMove= onMove,
                      onDragStopped= onDragStopped,
                      readOnly= readOnly)
      }
    }
}
