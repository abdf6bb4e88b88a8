package ru.sylarix.express.mvvm.online.db.ui.screen.keys

import android.content.ClipData
import android.content.ClipboardManager
import android.widget.Toast
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import kotlinx.coroutines.flow.Flow
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.ui.AppBridge
import ru.sylarix.express.mvvm.online.db.ui.component.AddContentMenu
import ru.sylarix.express.ui.compose.IkeyDialog

@Composable
fun KeysScreen(
    viewModel: KeysViewModel,
    onEditAddress: () -> Unit,
    onEditKey: (KeyUi) -> Unit,
    appBridge: AppBridge,
    addBarClicks: Flow<Unit>,
    onCreateKey: () -> Unit,
    onImportKey: () -> Unit,
    onImportIntoKey: (Long) -> Unit,
    onAddressDeleted: (success: Boolean) -> Unit,
) {
    val keys by viewModel.keys.collectAsStateWithLifecycle()
    val query by viewModel.query.collectAsStateWithLifecycle()
    val header by viewModel.header.collectAsStateWithLifecycle()
    val busy by viewModel.busy.collectAsStateWithLifecycle()
    val listState = rememberLazyListState()
    val context = LocalContext.current
    // The collectors and the remembered actions hold the application context, not the Activity,
    // for toasts and the clipboard.
    val app = context.applicationContext

    // Нажатие «+» в верхней панели открывает меню добавления.
    var addMenuOpen by remember { mutableStateOf(false) }
    // Keyed on the flow, so a new flow instance restarts collection. Repeated clicks while the
    // menu is already open change nothing.
    LaunchedEffect(addBarClicks) {
        addBarClicks.collect { addMenuOpen = true }
    }

    LaunchedEffect(viewModel) {
        viewModel.scrollToTop.collect { listState.animateScrollToItem(0) }
    }
    LaunchedEffect(viewModel) {
        viewModel.messages.collect { msg ->
            Toast.makeText(app, msg, Toast.LENGTH_SHORT).show()
        }
    }
    // Сообщаем родителю об удалении адреса.
    LaunchedEffect(viewModel) {
        // The effect is keyed only on viewModel, so the onAddressDeleted captured when it started
        // stays in use after recompositions.
        viewModel.addressDeleted.collect { success -> onAddressDeleted(success) }
    }

    // Сквозной лоадер «проверка по ИФК» + информационное окно о результате.
    val imfChecking by viewModel.imfChecking.collectAsStateWithLifecycle()
    // Null means no dialog. Each new result replaces a message that is still showing, and OK or
    // dismiss sets it back to null.
    var imfResultMessage by remember { mutableStateOf<String?>(null) }
    LaunchedEffect(viewModel) {
        viewModel.imfChecks.collect { result ->
            imfResultMessage = result.resources.message(app)
        }
    }

    // Подтверждения удаления ключа и адреса.
    var keyToDelete by remember { mutableStateOf<KeyUi?>(null) }
    var addressDeleteOpen by remember { mutableStateOf(false) }
    // Remembered with these keys so the row actions are rebuilt only when one of them changes. A
    // parent that passes a new onEditKey or onImportIntoKey lambda each time forces a rebuild on
    // every recomposition. The delete action only sets keyToDelete and leaves the confirmation to
    // the dialog below.
    val actions = remember(viewModel, app, onEditKey, onImportIntoKey, appBridge) {
        KeyRowActions(
            readFromDevice = { appBridge.sendKeyToDeviceEltisAware(it.id) },
            restoreOnDevice = { appBridge.writeKeyToDevice(it.id, forceEltis = true) },
            edit = { onEditKey(it) },
            readKey = { readKeyFromDevice(viewModel, appBridge, it) },
            copy = {
                val cm = app.getSystemService(android.content.ClipboardManager::class.java)
                val pure = it.descriptionText.replace(" ", "")
                cm?.setPrimaryClip(ClipData.newPlainText("key", pure))
            },
            transform = { viewModel.transform(it.id) },
            deleteOnDevice = { deleteKeyFromDevice(viewModel, appBridge, it) },
            makePrimary = { viewModel.makePrimary(it.id) },
            addToComparison = { viewModel.addToComparison(it.id) },
            checkImf = { viewModel.checkImf(it.id) },
            restoreToDevice = { restoreKeyToDevice(viewModel, appBridge, it) },
            importIntoKey = { onImportIntoKey(it.id) },
            updateOnDevice = { updateKeyOnDevice(viewModel, appBridge, it) },
            delete = { keyToDelete = it },
        )
    }
    Box(Modifier.fillMaxSize()) {
        KeysContent(
            keys = keys,
            query = query.raw,
            header = header,
            busy = busy,
            listState = listState,
            onQueryChange = viewModel::onQueryChange,
            onEditAddress = onEditAddress,
            onDeleteAddress = { addressDeleteOpen = true },
            actions = actions,
            onMove = viewModel::onMove,
            onDragStopped = viewModel::onDragStopped,
        )

        // Меню добавления в правом верхнем углу: «Создать» и «Импорт».
        Box(Modifier.align(Alignment.TopEnd)) {
            AddContentMenu(
                expanded = addMenuOpen,
                createDbLabelRes = R.string.ie_create_key_db_menu,
                importBinLabelRes = R.string.ie_import_key_from_bin,
                onCreateDb = onCreateKey,
                onImportBin = onImportKey,
                onDismiss = { addMenuOpen = false },
            )
        }
        // Declared after the content inside the Box, so the spinner is drawn on top of the list.
        if (imfChecking) {
            CircularProgressIndicator(Modifier.align(Alignment.Center))
        }
    }

    // Информационное окно о результате проверки ИФК.
    imfResultMessage?.let { message ->
        IkeyDialog(
            message = message,
            okButtonText = stringResource(R.string.cs_ok),
            onDismissRequest = { imfResultMessage = null },
            onOkAction = { imfResultMessage = null },
            dialogTitle = stringResource(R.string.imf_check_title),
        )
    }

    keyToDelete?.let { ui ->
        IkeyDialog(
            stringResource(R.string.online_db_key_delete_confirm),
            stringResource(R.string.cs_ok),
            { deleteKeyConfirmed(viewModel, ui, { keyToDelete }, { keyToDelete = it }) },
            { keyToDelete = null },
            cancelButtonText = stringResource(R.string.online_db_cancel),
            dialogTitle = stringResource(R.string.online_db_key_delete_title),
            isDangerous = true,
        )
    }
    // Both buttons close the dialog, and the confirm path gets a getter and setter like key
    // deletion.
    if (addressDeleteOpen) {
        IkeyDialog(
            stringResource(R.string.online_db_addr_delete_confirm),
            stringResource(R.string.cs_ok),
            { deleteAddressConfirmed(viewModel, { addressDeleteOpen }, { addressDeleteOpen = it }) },
            { addressDeleteOpen = false },
            cancelButtonText = stringResource(R.string.online_db_cancel),
            dialogTitle = stringResource(R.string.online_db_addr_delete_title),
            isDangerous = true,
        )
    }
}
