package ru.sylarix.express.mvvm.online.db.ui.screen.keyedit

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import kotlinx.coroutines.flow.Flow
import ru.sylarix.express.R
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.keysource.abs.KeySourceRef
import ru.sylarix.express.mvvm.online.db.domain.content.commons.ConvertSectorToFullDumpUseCase
import ru.sylarix.express.mvvm.online.db.ui.AppBridge
import ru.sylarix.express.mvvm.online.db.ui.component.EmbeddedDeviceActions
import ru.sylarix.express.mvvm.online.db.ui.component.rememberKeyFormController
import ru.sylarix.express.ui.compose.IkeyButton
import ru.sylarix.express.ui.compose.IkeyDialog
import ru.sylarix.express.ui.compose.IkeyToast
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.utils.BitmapUtils
import ru.sylarix.express.utils.saf.dump.DumpImportExportConstants
import ru.sylarix.express.view.icon.Icons
import ru.sylarix.keys.Key

private val MainColor = Color(Icons.COLOR_MAIN)
private val GreyColor = Color(Icons.COLOR_GREY)

/**
 * Создание и правка ключа адреса: карточка адреса, форма ключа, сохранение и удаление. Кнопки
 * верхней панели приходят в [barActions]; результаты калькулятора битов доступа, импорт дампа и
 * запись ключа извне — в [accessBitsResults], [importedKeys] и [keySourceUpdates]. После
 * сохранения или удаления вызывается [onSaved].
 */
@Composable
fun KeyEditScreen(
    viewModel: KeyEditViewModel,
    appBridge: AppBridge,
    barActions: Flow<KeyEditBarAction>,
    accessBitsResults: Flow<ByteArray>,
    importedKeys: Flow<KeysModel>,
    keySourceUpdates: Flow<KeySourceRef>,
    onSaved: () -> Unit,
) {
    val context = LocalContext.current
    val appContext = context.applicationContext
    val controller = rememberKeyFormController()
    val ready by viewModel.ready.collectAsStateWithLifecycle()
    val address by viewModel.address.collectAsStateWithLifecycle()
    val busy by viewModel.busy.collectAsStateWithLifecycle()
    val imfChecking by viewModel.imfChecking.collectAsStateWithLifecycle()
    val storedKeyType by viewModel.storedKeyTypeSqlId.collectAsStateWithLifecycle()
    val initialKey = viewModel.initialKey.collectAsStateWithLifecycle()
    val hidden = appBridge.hidden.collectAsState()

    val actionsMenuOpen = remember { mutableStateOf(false) }
    val imfResultMessage = remember { mutableStateOf("") }
    // The type picked in the form; until the user picks one, the stored or imported type counts.
    val keyTypeSqlId = remember { mutableStateOf<Int?>(null) }
    var deleteOpen by remember { mutableStateOf(false) }

    LaunchedEffect(viewModel, barActions) {
        barActions.collect(KeyEditBarActionCollector(controller, viewModel, appBridge, actionsMenuOpen))
    }
    LaunchedEffect(accessBitsResults) { accessBitsResults.collect(KeyEditAccessBitsCollector(controller)) }
    LaunchedEffect(importedKeys) { importedKeys.collect(KeyEditKeyCollector(controller)) }
    LaunchedEffect(viewModel, keySourceUpdates) {
        keySourceUpdates.collect(KeyEditSourceRefCollector(viewModel, controller))
    }
    LaunchedEffect(viewModel) { viewModel.imfChecks.collect(KeyEditImfCheckCollector(appContext, imfResultMessage)) }
    LaunchedEffect(viewModel) { viewModel.saved.collect(KeyEditSavedCollector(onSaved)) }

    val formContent = remember(controller) { KeyEditFormContent(controller, initialKey, hidden, keyTypeSqlId) }
    val currentType = keyTypeSqlId.value ?: initialKey.value?.keyType ?: storedKeyType ?: -1

    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Box(Modifier.fillMaxSize()) {
            Column(Modifier.fillMaxSize()) {
                address?.let { AddressCard(it) }
                if (ready) {
                    formContent(Modifier.fillMaxWidth().weight(1f))
                    // Device actions read the key from the form and write a read key back to it.
                    EmbeddedDeviceActions(
                        controller = controller,
                        keyId = keyTypeSqlId.value ?: initialKey.value?.keyType,
                        selfNavigatorProvider = { appBridge.hostFragment() },
                        hidden = hidden.value,
                        modifier = Modifier.fillMaxWidth(),
                    )
                } else {
                    Box(Modifier.fillMaxWidth().weight(1f))
                }
                Row(
                    modifier = Modifier.fillMaxWidth().padding(horizontal = 2.dp, vertical = 4.dp),
                    horizontalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    if (!viewModel.isCreate) {
                        IkeyButton(
                            text = stringResource(R.string.action_remove),
                            onClick = { deleteOpen = true },
                            modifier = Modifier.weight(1f),
                            enabled = ready && !busy,
                        )
                    }
                    IkeyButton(
                        text = stringResource(R.string.online_db_addr_save),
                        onClick = { controller.readEditedKey()?.let(viewModel::save) },
                        modifier = Modifier.weight(1f),
                        enabled = ready && !busy,
                    )
                }
            }
            Box(Modifier.align(Alignment.TopEnd)) {
                KeyEditActionsMenu(
                    expanded = actionsMenuOpen.value,
                    keyType = currentType,
                    busy = busy || imfChecking,
                    onDismiss = { actionsMenuOpen.value = false },
                    onAction = { action ->
                        actionsMenuOpen.value = false
                        runAction(action, context, controller.readEditedKey(), controller.readAccessBits(), viewModel, appBridge, controller::applyKey)
                    },
                )
            }
            if (imfChecking) CircularProgressIndicator(Modifier.align(Alignment.Center))
        }
    }

    if (imfResultMessage.value.isNotEmpty()) {
        IkeyDialog(
            message = imfResultMessage.value,
            positiveText = stringResource(R.string.cs_ok),
            onDismiss = { imfResultMessage.value = "" },
            onPositive = { imfResultMessage.value = "" },
            title = stringResource(R.string.imf_check_title),
        )
    }
    if (deleteOpen) {
        IkeyDialog(
            stringResource(R.string.online_db_key_delete_confirm),
            stringResource(R.string.cs_ok),
            {
                deleteOpen = false
                viewModel.delete()
            },
            { deleteOpen = false },
            negativeText = stringResource(R.string.online_db_cancel),
            title = stringResource(R.string.online_db_key_delete_title),
            isDangerous = true,
        )
    }
}

/** Какие действия меню доступны ключу типа [keyType] (SQL-id). */
internal fun keyEditActionsFor(keyType: Int): List<KeyEditAction> = KeyEditAction.entries.filter { action ->
    when (action) {
        KeyEditAction.WRITE_UID_AS_ULTRALIGHT ->
            keyType == Key.MifareClassic.sqlId || keyType == Key.MFClassicSector.sqlId
        KeyEditAction.MFSECTOR_TO_MIFARE1K -> keyType == Key.MFSector.sqlId
        KeyEditAction.MFCLASSICSECTOR_TO_MIFARECLASSIC -> keyType == Key.MFClassicSector.sqlId
        KeyEditAction.EXPORT_BIN, KeyEditAction.IMPORT_BIN -> DumpImportExportConstants.isKeyWithDump(keyType)
        KeyEditAction.IMF_CHECK -> keyType == Key.Mifare1k.sqlId || keyType == Key.MFSector.sqlId
        KeyEditAction.ACCESS_BITS_CALC -> keyType == Key.Mifare1k.sqlId || keyType == Key.MifareClassic.sqlId ||
            keyType == Key.MFSector.sqlId || keyType == Key.MFClassicSector.sqlId
        KeyEditAction.CREATE_UL41_PASSWORD -> keyType == Key.Ultralight41.sqlId
        KeyEditAction.CONVERT_TO_UL41 -> keyType == Key.Ultralight20.sqlId || keyType == Key.Ultralight16.sqlId
        // The view model has no 20-to-16 conversion, so the entry is never offered.
        KeyEditAction.CONVERT_UL20_TO_UL16 -> false
        KeyEditAction.ADD_TO_COMPARISON, KeyEditAction.COPY_KEY_TO, KeyEditAction.USR_FROM_MASTER_TAG -> true
    }
}

private fun runAction(
    action: KeyEditAction,
    context: Context,
    edited: KeysModel?,
    accessBits: String?,
    viewModel: KeyEditViewModel,
    appBridge: AppBridge,
    applyKey: (KeysModel) -> Unit,
) {
    val activity = appBridge.activity()
    val host = appBridge.hostFragment()
    when (action) {
        KeyEditAction.IMPORT_BIN -> viewModel.importDump(activity)
        KeyEditAction.ACCESS_BITS_CALC -> viewModel.calcAccessBits(accessBits, activity)
        KeyEditAction.CREATE_UL41_PASSWORD -> viewModel.createUl41Password(host)
        KeyEditAction.CONVERT_TO_UL41 -> viewModel.convertToUl41(host)
        KeyEditAction.CONVERT_UL20_TO_UL16 -> Unit
        else -> {
            // The remaining actions work on the key as edited in the form.
            val key = edited ?: return
            when (action) {
                KeyEditAction.WRITE_UID_AS_ULTRALIGHT -> viewModel.writeUidAsUltralight(key, activity)
                KeyEditAction.MFSECTOR_TO_MIFARE1K, KeyEditAction.MFCLASSICSECTOR_TO_MIFARECLASSIC ->
                    when (val r = viewModel.convertSectorToFullDump(key)) {
                        is ConvertSectorToFullDumpUseCase.Result.Ok -> applyKey(r.key)
                        ConvertSectorToFullDumpUseCase.Result.Unchanged -> Unit
                        is ConvertSectorToFullDumpUseCase.Result.Error -> IkeyToast.short(context, r.messageRes)
                    }
                KeyEditAction.EXPORT_BIN -> viewModel.exportDump(key, activity)
                KeyEditAction.ADD_TO_COMPARISON -> IkeyToast.short(
                    context,
                    if (viewModel.addToComparison(key)) R.string.dk_added_to_comparison
                    else R.string.dk_failed_to_add_to_comparison,
                )
                KeyEditAction.IMF_CHECK -> viewModel.checkImf(key)
                KeyEditAction.COPY_KEY_TO -> viewModel.copyKeyTo(key, activity)
                KeyEditAction.USR_FROM_MASTER_TAG -> viewModel.createUserTagByMasterTag(key, host)
                else -> Unit
            }
        }
    }
}

@Composable
private fun KeyEditActionsMenu(
    expanded: Boolean,
    keyType: Int,
    busy: Boolean,
    onDismiss: () -> Unit,
    onAction: (KeyEditAction) -> Unit,
) {
    val icons = rememberKeyEditMenuIcons()
    DropdownMenu(expanded = expanded, onDismissRequest = onDismiss, containerColor = Color.White) {
        for (action in keyEditActionsFor(keyType)) {
            DropdownMenuItem(
                text = { Text(stringResource(action.title), style = tightLineStyle) },
                onClick = { onAction(action) },
                leadingIcon = { Image(icons.get(action), contentDescription = null, modifier = Modifier.size(24.dp)) },
                enabled = !busy,
            )
        }
    }
}

@Composable
private fun rememberKeyEditMenuIcons(): KeyEditMenuIcons {
    val context = LocalContext.current
    return remember(context) {
        fun paint(icon: IIcon): Painter =
            BitmapUtils.toRowPainter(IconicsDrawable(context, icon).color(Icons.COLOR_MAIN).sizeDp(24))
        KeyEditMenuIcons(
            mapOf(
                KeyEditAction.WRITE_UID_AS_ULTRALIGHT to paint(CommunityMaterial.Icon2.cmd_nfc_variant),
                KeyEditAction.MFSECTOR_TO_MIFARE1K to paint(CommunityMaterial.Icon.cmd_chip),
                KeyEditAction.MFCLASSICSECTOR_TO_MIFARECLASSIC to paint(CommunityMaterial.Icon.cmd_chip),
                KeyEditAction.EXPORT_BIN to paint(CommunityMaterial.Icon2.cmd_upload),
                KeyEditAction.IMPORT_BIN to paint(CommunityMaterial.Icon.cmd_download),
                KeyEditAction.ADD_TO_COMPARISON to paint(CommunityMaterial.Icon.cmd_compare),
                KeyEditAction.IMF_CHECK to paint(CommunityMaterial.Icon.cmd_file_find),
                KeyEditAction.COPY_KEY_TO to paint(CommunityMaterial.Icon.cmd_content_copy),
                KeyEditAction.ACCESS_BITS_CALC to paint(CommunityMaterial.Icon.cmd_calculator),
                KeyEditAction.CREATE_UL41_PASSWORD to paint(CommunityMaterial.Icon2.cmd_key_variant),
                KeyEditAction.USR_FROM_MASTER_TAG to paint(CommunityMaterial.Icon2.cmd_key_variant),
                KeyEditAction.CONVERT_UL20_TO_UL16 to paint(CommunityMaterial.Icon.cmd_chip),
                KeyEditAction.CONVERT_TO_UL41 to paint(CommunityMaterial.Icon.cmd_chip),
            ),
        )
    }
}

/** Карточка адреса над формой ключа. */
@Composable
private fun AddressCard(ui: KeyEditAddressUi) {
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp),
        shape = RoundedCornerShape(2.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        Column(Modifier.padding(horizontal = 8.dp, vertical = 6.dp)) {
            Text(ui.title, color = MainColor, fontSize = 16.sp, fontWeight = FontWeight.Medium, style = tightLineStyle)
            if (ui.details.isNotEmpty()) {
                Text(ui.details, color = MainColor, fontSize = 13.sp, fontStyle = FontStyle.Italic, style = tightLineStyle)
            }
            ui.comment?.let {
                Text(it, color = GreyColor, fontSize = 13.sp, fontStyle = FontStyle.Italic, style = tightLineStyle)
            }
        }
    }
}
