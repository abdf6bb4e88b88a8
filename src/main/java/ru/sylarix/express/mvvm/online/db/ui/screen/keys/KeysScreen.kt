/*
 * Renders the key list for one address and routes every user action on it. KeysScreen collects the
 * view model's state flows (keys, query, header, busy, IMF checking) and its one-shot event flows,
 * and builds one KeyRowActions that sends each row action to the view model, to AppBridge or to a
 * caller callback. KeysContent stacks the search field, an optional address card, a section
 * header, and then either an empty-state text or the reorderable list. KeysPickScreen reuses
 * KeysContent read-only. Key and address deletions first set dialog state owned by KeysScreen, and
 * the confirm handlers check that state again before calling the view model.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.keys

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.widget.Toast
import androidx.annotation.StringRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import kotlinx.coroutines.flow.Flow
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.ui.AppBridge
import ru.sylarix.express.mvvm.online.db.ui.component.AddContentMenu
import ru.sylarix.express.mvvm.online.db.ui.component.DbSearchField
import ru.sylarix.express.ui.compose.IkeyDialog
import ru.sylarix.express.ui.compose.IkeyIconButton
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.utils.BitmapUtils
import ru.sylarix.express.utils.saf.dump.DumpImportExportConstants
import ru.sylarix.express.view.icon.Icons
import ru.sylarix.keys.Key
import sh.calvin.reorderable.ReorderableLazyListState
import sh.calvin.reorderable.rememberReorderableLazyListState

/**
 * Wrap the same Icons color constants that rememberKeyIcons uses to tint the painters, so text and
 * icons in this file share one palette.
 */
private val MainColor = Color(Icons.COLOR_MAIN)
private val GreyColor = Color(Icons.COLOR_GREY)

// ── Server-assigned ID tag ─────────────────────────────────────────────────

/** Italic grey single-line tag showing the server-assigned key id; nothing is shown without an id. */
@Composable
private fun ServerIdTag(id: Long?, modifier: Modifier = Modifier) {
    // A null id makes the composable emit nothing. Callers can therefore place it unconditionally
    // and the row simply lacks the tag.
    id ?: return
    // The id is passed as the format argument of the string resource.
    Text(
        text = stringResource(R.string.online_db_server_id, id),
        modifier = modifier,
        fontSize = 13.sp,
        fontStyle = FontStyle.Italic,
        color = GreyColor,
        maxLines = 1,
        style = tightLineStyle,
    )
}

// ── Icons ──────────────────────────────────────────────────────────────────

@Composable
private fun rememberKeyIcons(): KeyIcons {
    // The Context is needed both to build the IconicsDrawables and as the remember key below.
    val context = LocalContext.current
    // Keyed on the Context, so all 17 painters are created once and reused on every recomposition
    // until the LocalContext instance changes. Most are built at 24 dp; home is 19, comment 14 and
    // date 12. The send and export icons use the same glyph.
    return remember(context) {
        KeyIcons(
            home            = paint(context, CommunityMaterial.Icon2.cmd_home_city_outline,  19, Icons.COLOR_MAIN),
            overflow        = paint(context, CommunityMaterial.Icon.cmd_dots_vertical,       24, Icons.COLOR_MAIN),
            date            = paint(context, CommunityMaterial.Icon.cmd_clock,               12, Icons.COLOR_GREY),
            comment         = paint(context, CommunityMaterial.Icon.cmd_comment_text_outline,14, Icons.COLOR_MAIN),
            edit            = paint(context, CommunityMaterial.Icon2.cmd_square_edit_outline, 24, Icons.COLOR_MAIN),
            delete          = paint(context, CommunityMaterial.Icon.cmd_delete,              24, Icons.COLOR_MAIN),
            send            = paint(context, CommunityMaterial.Icon2.cmd_upload,             24, Icons.COLOR_MAIN),
            emulate         = paint(context, CommunityMaterial.Icon2.cmd_key_variant,        24, Icons.COLOR_MAIN),
            copy            = paint(context, CommunityMaterial.Icon.cmd_content_copy,        24, Icons.COLOR_MAIN),
            priority        = paint(context, CommunityMaterial.Icon.cmd_arrow_up_bold,       24, Icons.COLOR_MAIN),
            share           = paint(context, CommunityMaterial.Icon2.cmd_share_variant,     24, Icons.COLOR_MAIN),
            compare         = paint(context, CommunityMaterial.Icon.cmd_compare,            24, Icons.COLOR_MAIN),
            export          = paint(context, CommunityMaterial.Icon2.cmd_upload,            24, Icons.COLOR_MAIN),
            uidUltralight   = paint(context, CommunityMaterial.Icon2.cmd_nfc_variant,        24, Icons.COLOR_MAIN),
            transform       = paint(context, CommunityMaterial.Icon.cmd_chip,               24, Icons.COLOR_MAIN),
            imf             = paint(context, CommunityMaterial.Icon.cmd_file_find,          24, Icons.COLOR_MAIN),
            importBin       = paint(context, CommunityMaterial.Icon.cmd_download,           24, Icons.COLOR_MAIN),
        )
    }
}

/**
 * Builds an IconicsDrawable tinted with the ARGB int and sized in dp, then converts it through
 * BitmapUtils.toRowPainter. The size set here is the drawable's own size; the Image that shows the
 * painter sets its layout size separately, for example 12.dp for the date icon.
 */
private fun paint(context: Context, icon: IIcon, sizeDp: Int, color: Int): Painter =
    BitmapUtils.toRowPainter(
        IconicsDrawable(context, icon)
            .color(color)
            .sizeDp(sizeDp),
    )

/**
 * Stateful entry point. addBarClicks opens the add menu, onImportIntoKey receives a key id, and
 * onAddressDeleted receives the success flag that the view model emits after an address deletion.
 */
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
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED and
    // otherwise keeps the last value.
    val keys by viewModel.keys.collectAsStateWithLifecycle()
    val query by viewModel.query.collectAsStateWithLifecycle()
    val header by viewModel.header.collectAsStateWithLifecycle()
    val busy by viewModel.busy.collectAsStateWithLifecycle()
    val listState = rememberLazyListState()
    val context = LocalContext.current
    // Toasts, the clipboard service and the remembered actions all use the application context
    // rather than the composition's context.
    val app = context.applicationContext

    // Нажатие «+» в верхней панели открывает меню добавления.
    var addMenuOpen by remember { mutableStateOf(false) }
    // Keyed on the flow instance, so passing a different Flow restarts collection. Every emission
    // only sets the flag to true; the menu closes solely through AddContentMenu's onDismiss.
    LaunchedEffect(addBarClicks) {
        addBarClicks.collect { addMenuOpen = true }
    }

    // collect handles emissions one at a time, so each animated scroll to item 0 finishes
    // suspending before the next scrollToTop event is taken.
    LaunchedEffect(viewModel) {
        viewModel.scrollToTop.collect { listState.animateScrollToItem(0) }
    }
    LaunchedEffect(viewModel) {
        // Each emitted message becomes a short Toast on the application context. Messages arriving
        // while the effect is not running, for example after the composable leaves, are not shown
        // here.
        viewModel.messages.collect { msg ->
            Toast.makeText(app, msg, Toast.LENGTH_SHORT).show()
        }
    }
    // Сообщаем родителю об удалении адреса.
    LaunchedEffect(viewModel) {
        // The effect is keyed only on viewModel, so the onAddressDeleted lambda captured when it
        // first launched is the one called.
        viewModel.addressDeleted.collect { success -> onAddressDeleted(success) }
    }

    // Сквозной лоадер «проверка по ИФК» + информационное окно о результате.
    val imfChecking by viewModel.imfChecking.collectAsStateWithLifecycle()
    // A remembered MutableState is shared between two readers and writers. ImfResultCollector
    // writes the result text into it, and the dialog below reads it through the delegate. Non-null
    // shows the dialog; dismissing it writes null.
    val imfResult = remember { mutableStateOf<String?>(null) }
    // A delegated alias of the same state object, so writes through either name are seen by both.
    var imfResultMessage by imfResult
    LaunchedEffect(viewModel) {
        // ImfResultCollector is given the application context and the state holder and is used
        // directly as the FlowCollector for imfChecks.
        viewModel.imfChecks.collect(ImfResultCollector(app, imfResult))
    }

    // Подтверждения удаления ключа и адреса.
    var keyToDelete by remember { mutableStateOf<KeyUi?>(null) }
    // Set to true by the address card's delete item. The actual deletion happens only on confirm,
    // in deleteAddressConfirmed.
    var addressDeleteOpen by remember { mutableStateOf(false) }
    // Rebuilt only when one of the listed keys changes. A stable instance lets KeyRow and
    // KeyContextMenu, whose remember blocks are keyed on actions, keep their click lambdas.
    // onCopyCode strips spaces from descriptionText, turning "00 12 34" into "001234", and puts it
    // on the clipboard labelled "key"; a missing ClipboardManager is skipped through the safe
    // call. onDelete only stores the row, which opens the confirmation dialog.
    val actions = remember(viewModel, app, onEditKey, onImportIntoKey, appBridge) {
        KeyRowActions(
            onSend = { appBridge.sendKeyToDeviceEltisAware(it.id) },
            onEmulate = { appBridge.writeKeyToDevice(it.id, emulation = true) },
            onEdit = { onEditKey(it) },
            onWriteUidUltralight = { viewModel.writeUidAsUltralight(it.id, appBridge.activity()) },
            onCopyCode = {
                val cm = app.getSystemService(android.content.ClipboardManager::class.java)
                val pure = it.descriptionText.replace(" ", "")
                cm?.setPrimaryClip(ClipData.newPlainText("key", pure))
            },
            onTransform = { viewModel.transform(it.id) },
            onShare = { viewModel.share(it.id, appBridge.activity()) },
            onMakePrimary = { viewModel.makePrimary(it.id) },
            onAddToComparison = { viewModel.addToComparison(it.id) },
            onImfCheck = { viewModel.checkImf(it.id) },
            onExportBin = { viewModel.exportDump(it.id, appBridge.activity()) },
            onImportBin = { onImportIntoKey(it.id) },
            onCopyKeyTo = { viewModel.copyKeyTo(it.id, appBridge.activity()) },
            onDelete = { keyToDelete = it },
        )
    }
    // A Box lets the add menu and the progress spinner be layered over the list content.
    Box(Modifier.fillMaxSize()) {
        // The query object is passed down as its raw text. Address deletion is mapped to opening
        // the confirmation dialog, not to the view model.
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
            // Anchored inside a TopEnd box so the dropdown opens from the top-right corner. Its
            // visibility is driven by addMenuOpen, and onDismiss clears it.
            AddContentMenu(
                expanded = addMenuOpen,
                createTitle = R.string.ie_create_key_db_menu,
                importTitle = R.string.ie_import_key_from_bin,
                onCreate = onCreateKey,
                onImport = onImportKey,
                onDismiss = { addMenuOpen = false },
            )
        }
        // Shown, centred, only while the view model reports an IMF check in progress.
        if (imfChecking) {
            CircularProgressIndicator(Modifier.align(Alignment.Center))
        }
    }

    // Информационное окно о результате проверки ИФК.
    imfResultMessage?.let { message ->
        IkeyDialog(
            message = message,
            positiveText = stringResource(R.string.cs_ok),
            onDismiss = { imfResultMessage = null },
            onPositive = { imfResultMessage = null },
            title = stringResource(R.string.imf_check_title),
        )
    }

    // Non-null keyToDelete means the confirmation for that key is open. The confirm lambda passes
    // a getter and a setter over the state instead of the captured value, so deleteKeyConfirmed
    // compares against the state as it is at click time.
    keyToDelete?.let { ui ->
        IkeyDialog(
            stringResource(R.string.online_db_key_delete_confirm),
            stringResource(R.string.cs_ok),
            { deleteKeyConfirmed(viewModel, ui, { keyToDelete }, { keyToDelete = it }) },
            { keyToDelete = null },
            negativeText = stringResource(R.string.online_db_cancel),
            title = stringResource(R.string.online_db_key_delete_title),
            isDangerous = true,
        )
    }
    // Same pattern as the key dialog. deleteAddressConfirmed reads and clears addressDeleteOpen
    // through lambdas, so a repeated confirm click after the flag is cleared does nothing.
    if (addressDeleteOpen) {
        IkeyDialog(
            stringResource(R.string.online_db_addr_delete_confirm),
            stringResource(R.string.cs_ok),
            { deleteAddressConfirmed(viewModel, { addressDeleteOpen }, { addressDeleteOpen = it }) },
            { addressDeleteOpen = false },
            negativeText = stringResource(R.string.online_db_cancel),
            title = stringResource(R.string.online_db_addr_delete_title),
            isDangerous = true,
        )
    }
}

// Key-pick screen and the shared content that lays out the search field,
// the address card and the keys list.

@Composable
fun KeysPickScreen(model: KeysViewModel, onPickKey: (KeyUi) -> Unit) {
    // Only keys, query and header are collected. busy is not observed and is passed to KeysContent
    // as a fixed false.
    val keys by model.keys.collectAsStateWithLifecycle()
    val query by model.query.collectAsStateWithLifecycle()
    val header by model.header.collectAsStateWithLifecycle()
    val listState = rememberLazyListState()
    // Only picking is wired; every other row action is a no-op here.
    val actions = remember(onPickKey) {
        // All 14 constructor parameters are filled positionally: onPickKey first, then 13 empty
        // lambdas. With readOnly rows the context menu is not shown, so the card tap, which calls
        // actions.onSend, is the only action a row exposes.
        KeyRowActions(onPickKey,
                      {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {}, {})
    }
    // Reordering callbacks are no-ops and readOnly is set, so the address card shows no menu and
    // list items receive readOnly as well.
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

/**
 * Stateless layout shared by both screens. It reads nothing from a view model and only forwards
 * values and callbacks down.
 */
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
    // One KeyIcons instance is shared by the address card and every row.
    val icons = rememberKeyIcons()
    Surface(modifier= Modifier.fillMaxSize(), color= MaterialTheme.colorScheme.background) {
      Column(modifier= Modifier.fillMaxSize()) {
        // Typing goes straight to onQueryChange; the filtered keys come back through the caller's
        // state.
        DbSearchField(query= query,
                      onQueryChange= onQueryChange,
                      hint= stringResource(R.string.online_db_keys_search_hint))
        // Without a header, the search field is followed directly by the section title.
        header?.let {
          KeyAddressCard(ui= it,
                         icons= icons,
                         onEdit= onEditAddress,
                         onDelete= onDeleteAddress,
                         readOnly= readOnly)
        }
        // The section title is shown even when the list is empty.
        KeysSectionHeader()
        // The empty text depends on the query. A non-blank query, such as "abc", selects the
        // streets-not-found message; an empty or whitespace-only query, such as "  ", selects the
        // no-keys message.
        if (keys.isEmpty()) EmptyKeys(streetsNotFound= query.isNotBlank())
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


// ---------- Строка ключа ----------

/**
 * Карточка одного ключа: номер и имя, описание, меню действий
 * (если не только чтение), id на сервере и дата.
 */
@Composable
internal fun KeyRow(
    ui: KeyUi,
    index: Int,
    busy: Boolean,
    actions: KeyRowActions,
    icons: KeyIcons,
    elevation: Dp,
    modifier: Modifier,
    readOnly: Boolean = false
) {
    // Per-row menu state. The list keys items by key id, so this state stays with the same key
    // when rows are reordered.
    val menuOpen = remember { mutableStateOf(false) }
    // Tapping the card always runs actions.onSend for this row, read-only or not. The lambda is
    // recreated only when actions or ui change.
    val onClick = remember(actions, ui) { { actions.onSend(ui) } }

    // Because padding comes before clickable, the 4 dp side margins are outside the tap area. The
    // caller's modifier is chained after clickable, and elevation comes from the caller, for
    // example so a dragged row can be raised.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp)
            .clickable(onClick = onClick)
            .then(modifier),
        shape = RoundedCornerShape(5.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = elevation)
    ) {
        Column(modifier = Modifier.padding(vertical = 2.dp)) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .padding(start = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    // The index shown is zero-based plus one, so the row at index 0 reads "1.
                    // name".
                    Text(
                        text = "${index + 1}. ${ui.nameText}",
                        color = MainColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = tightLineStyle
                    )
                    Text(
                        text = ui.descriptionText,
                        color = GreyColor,
                        fontSize = 13.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = tightLineStyle
                    )
                }
                // In read-only mode both the overflow button and the context menu are left out of
                // the composition.
                if (!readOnly) {
                    Box {
                        // The click lambda has no remember keys; it only writes the row's stable
                        // MutableState, so capturing it once is enough.
                        IkeyIconButton(
                            CommunityMaterial.Icon.cmd_dots_vertical,
                            onClick = remember { { menuOpen.value = true } },
                            size = 40.dp,
                            iconSize = 24.dp
                        )
                        // Placed in the same Box as the button, so the DropdownMenu anchors to it.
                        KeyContextMenu(
                            expanded = menuOpen.value,
                            ui = ui,
                            index = index,
                            busy = busy,
                            icons = icons,
                            actions = actions,
                            onDismiss = remember { { menuOpen.value = false } }
                        )
                    }
                }
            }

            // Id на сервере и дата внизу карточки — только когда есть что показать.
            if (ui.dateText != null || ui.serverId != null) {
                // The bottom row appears when either the date or the server id exists. With
                // serverId 37012 and dateText null, it shows the id tag and "-" for the date; with
                // a date and no id, the tag emits nothing.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 8.dp, end = 8.dp, bottom = 2.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Id ключа на сервере слева от даты.
                    ServerIdTag(id = ui.serverId, modifier = Modifier.padding(start = 6.dp))
                    // weight(1f) together with TextAlign.End pushes the date against the trailing
                    // clock icon.
                    Text(
                        text = ui.dateText ?: "-",
                        modifier = Modifier
                            .padding(start = 6.dp)
                            .weight(1f),
                        color = GreyColor,
                        fontSize = 13.sp,
                        fontStyle = FontStyle.Italic,
                        textAlign = TextAlign.End,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = tightLineStyle
                    )
                    Box(modifier = Modifier.padding(horizontal = 6.dp)) {
                        Image(
                            painter = icons.date,
                            contentDescription = null,
                            modifier = Modifier.size(12.dp)
                        )
                    }
                }
            }
        }
    }
}

// Rows that do not pass `enabled` rely on MenuRow's default for it.
@Composable
private fun KeyContextMenu(
    expanded: Boolean,
    ui: KeyUi,
    index: Int,
    busy: Boolean,
    icons: KeyIcons,
    actions: KeyRowActions,
    onDismiss: () -> Unit,
) {
    // Menu rows are chosen by comparing keyType with Key sqlIds. MFClassicSector qualifies for
    // both the Ultralight UID write and the transform; MifareClassic qualifies only for the first.
    val isUltralightAvailable = ui.keyType == Key.MifareClassic.sqlId || ui.keyType == Key.MFClassicSector.sqlId
    // MFSector and MFClassicSector can be transformed; the label is chosen per type below.
    val isTransformAvailable = ui.keyType == Key.MFSector.sqlId || ui.keyType == Key.MFClassicSector.sqlId
    // Gates the IMF check row to Mifare1k and MFSector types.
    val isImportAvailable = ui.keyType == Key.Mifare1k.sqlId || ui.keyType == Key.MFSector.sqlId
    // Controls both the dump export row and the dump import row.
    val isDumpAvailable = DumpImportExportConstants.isKeyWithDump(ui.keyType)

    // Every item first calls onDismiss and then the action, so the menu is already closed when the
    // action runs. Item order on screen follows the order of the calls below.
    DropdownMenu(expanded = expanded, onDismissRequest = onDismiss, containerColor = Color.White) {
        // Emulate visibility and its enabled state both come from ui.writeEmulate and do not
        // depend on busy.
        if (ui.writeEmulate.emulateShown) {
            MenuRow(
                R.string.dvak_context_emulate_simple,
                icons.emulate,
                ui.writeEmulate.emulateEnabled,
                remember(onDismiss, actions, ui) { { onDismiss(); actions.onEmulate(ui) } })
        }
        // Always shown and enabled, through MenuRow's default.
        MenuRow(
            R.string.dvak_context_edit_simple,
            icons.edit,
            onClick = remember(onDismiss, actions, ui) { { onDismiss(); actions.onEdit(ui) } })
        if (isUltralightAvailable) {
            MenuRow(
                R.string.classic_7b_to_ultralight_label,
                icons.uidUltralight,
                onClick = remember(onDismiss, actions, ui) { { onDismiss(); actions.onWriteUidUltralight(ui) } })
        }
        MenuRow(
            R.string.cs_context_copy_code,
            icons.copy,
            onClick = remember(onDismiss, actions, ui) { { onDismiss(); actions.onCopyCode(ui) } })
        if (isTransformAvailable) {
            // MFClassicSector gets the convert-to-Mifare-Classic label; MFSector gets the
            // MF-sector-to-Mifare-1k label.
            val labelRes = if (ui.keyType == Key.MFClassicSector.sqlId) {
                R.string.online_db_key_convert_to_mifare_classic
            } else {
                R.string.mkc_from_mf_sector_to_mifare1k
            }
            // Disabled while the view model is busy.
            MenuRow(labelRes, icons.transform, !busy, remember(
                onDismiss,
                actions,
                ui
            ) { { onDismiss(); actions.onTransform(ui) } })
        }
        MenuRow(
            R.string.sk_share_option_simple,
            icons.share,
            onClick = remember(onDismiss, actions, ui) { { onDismiss(); actions.onShare(ui) } })
        // Disabled for the first row or while busy. At index 0 the key is already first, so the
        // item is greyed out.
        MenuRow(
            R.string.dvak_context_max_priority_simple,
            icons.priority,
            index != 0 && !busy,
            remember(onDismiss, actions, ui) { { onDismiss(); actions.onMakePrimary(ui) } })
        MenuRow(
            R.string.dk_add_to_comparison_menu_simple,
            icons.compare,
            onClick = remember(onDismiss, actions, ui) { { onDismiss(); actions.onAddToComparison(ui) } })
        // The IMF check is disabled while busy. Its progress and result are shown by KeysScreen's
        // spinner and dialog.
        if (isImportAvailable) {
            MenuRow(
                R.string.imf_check_menu_item,
                icons.imf,
                !busy,
                remember(onDismiss, actions, ui) { { onDismiss(); actions.onImfCheck(ui) } })
        }
        // Export and import share one condition. In KeysScreen, import hands the key id to
        // onImportIntoKey, and export goes to the view model with the activity.
        if (isDumpAvailable) {
            MenuRow(
                R.string.dei_export_dump_menu_text_simple,
                icons.export,
                onClick = remember(onDismiss, actions, ui) { { onDismiss(); actions.onExportBin(ui) } })
            MenuRow(
                R.string.dei_import_dump_menu_text_simple,
                icons.importBin,
                onClick = remember(onDismiss, actions, ui) { { onDismiss(); actions.onImportBin(ui) } })
        }
        // Uses the same copy icon as the copy-code item.
        MenuRow(
            R.string.save_key_copy_to,
            icons.copy,
            onClick = remember(onDismiss, actions, ui) { { onDismiss(); actions.onCopyKeyTo(ui) } })
        // Disabled while busy. In KeysScreen this only opens the confirmation dialog and deletes
        // nothing yet.
        MenuRow(
            R.string.dvak_context_delete_key_simple,
            icons.delete,
            !busy,
            remember(
                onDismiss,
                actions,
                ui
            ) { { onDismiss(); actions.onDelete(ui) } })
    }
}

/**
 * Shared menu item for key rows: a string resource label, a 24 dp leading icon, and enabled true
 * unless the caller says otherwise.
 */
@Composable
internal fun MenuRow(
    @StringRes textRes: Int,
    icon: androidx.compose.ui.graphics.painter.Painter,
    enabled: Boolean = true,
    onClick: () -> Unit
) {
    // The painter's own size is ignored here; the Image is laid out at 24 dp.
    DropdownMenuItem(
        text = { Text(stringResource(textRes), style = tightLineStyle) },
        onClick = onClick,
        leadingIcon = { Image(icon, contentDescription = null, modifier = Modifier.size(24.dp)) },
        enabled = enabled
    )
}

// Display-only variant of the address card: both actions do nothing.
@Composable
fun AddressHeaderCard(
    header: KeyAddressHeaderUi,
) {
    // This card remembers its own icons, separately from any KeysContent.
    val icons = rememberKeyIcons()
    // Arguments are positional: empty edit and delete callbacks, and readOnly true, so no menu
    // button is composed.
    KeyAddressCard(
        header,
        icons,
        {},
        {},
        true
    )
}


/**
 * Address card: home icon, title, optional details, an overflow menu with edit and delete unless
 * readOnly, an optional comment row, and a bottom row with server id and date. Unlike KeyRow, the
 * bottom row is always composed, so with no date and no id it still shows "-".
 */
@Composable
private fun KeyAddressCard(
    ui: KeyAddressHeaderUi,
    icons: KeyIcons,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    readOnly: Boolean = false,
) {
    // Local menu state for this card only; it is reset if the card leaves the composition.
    var menuOpen by remember { mutableStateOf(false) }
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp),
        shape = RoundedCornerShape(2.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        Column(modifier = Modifier.padding(vertical = 2.dp)) {
            // heightIn(min) lets the row grow past 48 dp if the title and details need more
            // height.
            Row(
                modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp).padding(start = 8.dp, top = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(painter = icons.home, contentDescription = null, modifier = Modifier.size(32.dp, 32.dp))
                Column(modifier = Modifier.weight(1f).padding(start = 6.dp, end = 6.dp)) {
                    Text(
                        text = ui.title,
                        color = colorResource(id = R.color.colorPrimaryDark),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = tightLineStyle,
                    )
                    // An empty details string hides the second line entirely, so the title is the
                    // only text beside the icon.
                    if (ui.details.isNotEmpty()) {
                        Text(
                            text = ui.details,
                            color = MainColor,
                            fontSize = 13.sp,
                            fontStyle = FontStyle.Italic,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = tightLineStyle,
                        )
                    }
                }
                // readOnly removes the menu, as in KeyRow.
                if (!readOnly) {
                    Box(contentAlignment = Alignment.TopStart) {
                        IkeyIconButton(
                            icon = CommunityMaterial.Icon.cmd_dots_vertical,
                            onClick = { menuOpen = true },
                            size = 40.dp,
                            iconSize = 24.dp,
                        )
                        DropdownMenu(
                            expanded = menuOpen,
                            onDismissRequest = { menuOpen = false },
                            containerColor = Color.White,
                        ) {
                            // The menu is closed before the callback runs. In KeysScreen, onEdit
                            // navigates and onDelete only opens a confirmation.
                            KeyActionMenuRow(
                                icon = icons.edit,
                                label = stringResource(R.string.action_edit),
                                onClick = {
                                    menuOpen = false
                                    onEdit()
                                },
                            )
                            // The delete glyph is drawn at 22×26 dp instead of the square default.
                            KeyActionMenuRow(
                                icon = icons.delete,
                                label = stringResource(R.string.action_remove),
                                iconWidth = 22.dp,
                                iconHeight = 26.dp,
                                onClick = {
                                    menuOpen = false
                                    onDelete()
                                },
                            )
                        }
                    }
                }
            }
            // Only null hides the comment row; an empty comment still shows the icon with no text.
            if (ui.comment != null) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(start = 8.dp, end = 8.dp, bottom = 2.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Image(painter = icons.comment, contentDescription = null, modifier = Modifier.size(14.dp))
                    Text(
                        text = ui.comment,
                        modifier = Modifier.padding(start = 6.dp),
                        color = GreyColor,
                        fontSize = 13.sp,
                        fontStyle = FontStyle.Italic,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        style = tightLineStyle,
                    )
                }
            }
            // Always composed. ServerIdTag collapses when serverId is null, and the date falls
            // back to "-".
            Row(
                modifier = Modifier.fillMaxWidth().padding(start = 8.dp, end = 8.dp, bottom = 2.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                ServerIdTag(ui.serverId, Modifier.padding(start = 6.dp))
                Text(
                    text = ui.dateText ?: "-",
                    modifier = Modifier.padding(start = 6.dp).weight(1f),
                    color = GreyColor,
                    fontSize = 13.sp,
                    fontStyle = FontStyle.Italic,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    textAlign = TextAlign.End,
                    style = tightLineStyle,
                )
                // Trailing clock icon, fixed at 12 dp with 6 dp padding on both sides.
                Box(modifier = Modifier.padding(horizontal = 6.dp)) {
                    Image(painter = icons.date, contentDescription = null, modifier = Modifier.size(12.dp))
                }
            }
        }
    }
}

/** Текст пустого списка: «ключей нет» или «улицы не найдены». */
@Composable
private fun EmptyKeys(streetsNotFound: Boolean) {
    // Chosen by KeysContent from whether the search query is non-blank.
    val textRes = if (streetsNotFound)
        R.string.online_db_streets_not_found
    else
        R.string.online_db_keys_empty
    // Fills the remaining space so the message is centred below the section header.
    Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text(
            text = stringResource(textRes),
            modifier = Modifier.padding(24.dp),
            color = GreyColor,
            fontSize = 14.sp,
            style = tightLineStyle,
        )
    }
}

// ════════════════════════════════════════════════════════════════════════
//   Список ключей
// ════════════════════════════════════════════════════════════════════════

/** Заголовок раздела ключей под карточкой адреса. */
@Composable
private fun KeysSectionHeader() {
    // Styled with the same main color and size as the row titles.
    Text(
        text = stringResource(R.string.online_db_ctrl_keys),
        modifier = Modifier.fillMaxWidth().padding(start = 12.dp, top = 6.dp, bottom = 2.dp),
        color = MainColor,
        fontSize = 14.sp,
        fontWeight = FontWeight.Medium,
        style = tightLineStyle,
    )
}

/**
 * Список ключей; вне режима только чтения строки перетаскиваются долгим нажатием: [onMove] на
 * каждый шаг, [onDragStopped] по отпусканию.
 */
@Composable
private fun KeysList(
    keys: List<KeyUi>,
    busy: Boolean,
    listState: LazyListState,
    actions: KeyRowActions,
    icons: KeyIcons,
    onMove: (from: Int, to: Int) -> Unit,
    onDragStopped: () -> Unit,
    readOnly: Boolean,
) {
    // The haptic handle is passed down to the item content built in keysListContent.
    val haptic = LocalHapticFeedback.current
    // The reorder state wraps the same LazyListState used for scrolling. Each step calls onMove
    // with the LazyList indices of the two items. The list holds only key items, so these equal
    // positions in keys: dragging the third row up one step gives onMove(2, 1).
    val reorderState = rememberReorderableLazyListState(listState) { from, to ->
        onMove(from.index, to.index)
    }
    // Rows are separated by 4 dp, with 4 dp of padding at the top and bottom of the list.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(vertical = 4.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
    ) {
        // The receiver scope is passed explicitly as the last argument, because the helper is a
        // plain function rather than a LazyListScope extension.
        keysListContent(keys, readOnly, busy, actions, icons, reorderState, haptic, onDragStopped, this)
    }
}

/** Строки списка: ключ строки — id ключа, как требует перетаскивание. */
internal fun keysListContent(
    keys: List<KeyUi>,
    readOnly: Boolean,
    busy: Boolean,
    actions: KeyRowActions,
    icons: KeyIcons,
    reorderState: ReorderableLazyListState,
    haptic: HapticFeedback,
    onDragStopped: () -> Unit,
    scope: LazyListScope,
) {
    // One item per key. The key lambda ignores its first argument and returns key.id, so item
    // identity follows the key rather than its position. Content type and content are built from
    // the same keys list and flags.
    scope.items(
        count = keys.size,
        key = KeysListItemKey({ _, key -> key.id }, keys),
        contentType = KeysListItemContentType(keys),
        itemContent = KeysListItemContent(keys, readOnly, busy, actions, icons, reorderState, haptic, onDragStopped),
    )
}

/** Пункт меню карточки адреса: иконка заданного размера и подпись. */
@Composable
private fun KeyActionMenuRow(
    icon: Painter,
    label: String,
    onClick: () -> Unit,
    iconWidth: Dp = 24.dp,
    iconHeight: Dp = 24.dp,
) {
    // Unlike MenuRow, it takes an already resolved label, has no enabled flag, and sizes its icon
    // from the width and height it is given.
    DropdownMenuItem(
        text = { Text(label, style = tightLineStyle) },
        onClick = onClick,
        leadingIcon = { Image(icon, contentDescription = null, modifier = Modifier.size(iconWidth, iconHeight)) },
    )
}

/** Подтверждение удаления ключа: диалог закрывается, ключ удаляется. */
private fun deleteKeyConfirmed(
    viewModel: KeysViewModel,
    ui: KeyUi,
    current: () -> KeyUi?,
    set: (KeyUi?) -> Unit,
) {
    // Only the key the dialog was opened for is deleted.
    if (current() != ui) return
    set(null)
    // Runs only after the guard passes and the state has been cleared, so the dialog disappears on
    // the next composition. A second confirm tap before then reads null and returns without
    // deleting again. Deletion is by ui.id.
    viewModel.deleteKey(ui.id)
}

/** Подтверждение удаления адреса: диалог закрывается, адрес удаляется. */
private fun deleteAddressConfirmed(
    viewModel: KeysViewModel,
    isOpen: () -> Boolean,
    set: (Boolean) -> Unit,
) {
    // A confirm arriving after the flag was cleared is ignored, so deleteAddress is called at most
    // once per dialog opening.
    if (!isOpen()) return
    set(false)
    // The outcome comes back through viewModel.addressDeleted, which KeysScreen forwards to
    // onAddressDeleted.
    viewModel.deleteAddress()
}


// ════════════════════════════════════════════════════════════════════════
//   Превью
// ════════════════════════════════════════════════════════════════════════

@Preview(showBackground = true, backgroundColor = 0xFFE8E8EA)
@Composable
private fun KeysContentPreview() {
    // Two sample rows cover both bottom-row cases: one with a date and a server id, and one with a
    // null date and serverId left at its default.
    val demoKeys = listOf(
        KeyUi(
            id = 1L, nameText = "Dallas",
            descriptionText = "F2 00 00 08 3D B1 FA 01", dateText = "08.07.2026 10:15",
            matchCount = 0, serverId = 37012L,
        ),
        KeyUi(
            id = 2L, nameText = "EM-Marin",
            descriptionText = "00 12 34 56 78", dateText = null,
            matchCount = 0,
        ),
    )
    // readOnly keeps its default of false here, so the preview shows the overflow buttons; all 14
    // actions are empty lambdas.
    IkeyTheme {
        KeysContent(
            keys = demoKeys, query = "",
            header = KeyAddressHeaderUi(
                title = "Мурманск, Колотушкина",
                details = "д. 15, п. 1",
                comment = "код 1234",
                dateText = "07.07.2026 18:40",
                coordinatesSet = true,
                serverId = 4815L,
            ),
            busy = false,
            listState = rememberLazyListState(),
            onQueryChange = {}, onEditAddress = {}, onDeleteAddress = {},
            actions = KeyRowActions(
                {}, {}, {}, {}, {}, {}, {},
                {}, {}, {}, {}, {}, {}, {},
            ),
            onMove = { _, _ -> },
            onDragStopped = {},
        )
    }
}
