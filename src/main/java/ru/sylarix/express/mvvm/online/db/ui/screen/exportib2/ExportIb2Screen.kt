/*
 * Draws the export screen for an .ib2 snapshot and connects its side effects. ExportIb2Screen
 * collects the ViewModel's state and one-shot events, then passes plain callbacks to
 * ExportIb2Content, which draws everything from ExportIb2State alone. Whether state.cachedFile is
 * set decides the phase: before it, step 1 holds the export button; after it, step 1 shows file
 * info and step 2 becomes active. Saving goes through a CreateDocument launcher whose callback
 * copies the cached file with writeCachedFileToUri on the IO dispatcher. Sharing builds a
 * FileProvider URI in shareCachedFile. Both return quietly when the cached file is null or
 * missing.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.exportib2

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.core.content.FileProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.ui.component.StepFlowItem
import ru.sylarix.express.mvvm.online.db.ui.component.StepActionRow
import ru.sylarix.express.mvvm.online.db.ui.component.StepCard
import ru.sylarix.express.mvvm.online.db.ui.component.StepHairline
import ru.sylarix.express.mvvm.online.db.ui.component.StepInfoRow
import ru.sylarix.express.mvvm.online.db.ui.component.StepProgress
import ru.sylarix.express.mvvm.online.db.ui.component.StepState
import ru.sylarix.express.ui.compose.ErrorPanel
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.ui.compose.IkeyToast
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.view.icon.Icons
import com.mikepenz.community_material_typeface_library.CommunityMaterial

// Серый цвет warning-текста под стеком шагов.
private val Grey = Color(Icons.COLOR_GREY)

/**
 * Экран «Экспорт данных» (ib2): error strip, 2-шаговый стек секций и warning-текст снизу —
 * всё в одной прокручиваемой странице.
 * Toast-события коллектятся здесь (lifecycle); системное сохранение (SAF) и «Поделиться» —
 * действия UI-слоя над закэшированным файлом ([ExportIb2ViewModel.cachedFile]).
 */
@Composable
fun ExportIb2Screen(
    viewModel: ExportIb2ViewModel,
    onBack: () -> Unit,
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, so state
    // updates pause while the screen is in the background.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // This scope belongs to the composition, so a save copy launched from it is cancelled if the
    // screen leaves composition mid-copy.
    val scope = rememberCoroutineScope()

    /** Одноразовые события VM → тосты. */
    LaunchedEffect(viewModel) {
        // The effect is keyed on the ViewModel instance, so collection restarts only if a
        // different ViewModel is passed in, not on each state recomposition.
        viewModel.events.collect { event ->
            when (event) {
                // ExportSucceeded maps to a fixed string resource, while Toast carries its own
                // message text.
                ExportIb2Event.ExportSucceeded -> IkeyToast.short(context, R.string.odb_export_toast_done)
                is ExportIb2Event.Toast -> IkeyToast.short(context, event.message)
            }
        }
    }

    // The launcher is registered during composition with a fixed generic binary MIME type. The
    // suggested document name comes from state.cachedFileName at launch time.
    val saveLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/octet-stream"),
    ) { uri: Uri? ->
        if (uri == null) return@rememberLauncherForActivityResult
        // The cached file is looked up again when the picker returns, not when it was opened. If
        // it is null or has been deleted by then, the result is dropped without any toast.
        val cached = viewModel.cachedFile()
        if (cached == null || !cached.exists()) return@rememberLauncherForActivityResult
        scope.launch {
            // Only a true result gives the "saved" toast. A null output stream or any exception
            // during the copy gives the failure toast.
            val ok = writeCachedFileToUri(context, cached, uri)
            IkeyToast.short(
                context,
                if (ok) R.string.odb_export_toast_saved else R.string.odb_export_toast_save_failed,
            )
        }
    }

    // Save does nothing while cachedFileName is null, even if cachedFile is set. Share reads the
    // ViewModel's cached file at click time rather than from state.
    ExportIb2Content(
        state = state,
        onExportClicked = viewModel::export,
        onExportAgainClicked = viewModel::exportAgain,
        onShareClicked = { shareCachedFile(context, viewModel.cachedFile()) },
        onSaveAsClicked = { state.cachedFileName?.let { saveLauncher.launch(it) } },
    )
}

/**
 * Содержимое экрана без Context — чтобы секции (экспорт-карточка / готово) рисовались под
 * `@Preview` и тестами.
 *
 * § «Стек шагов»: 2-шаговый стек. Шаги: **1 (active/done) = «Снимок данных»** — в фазе
 * экспорта тут кнопка экспорта, после — info-строка с именем закэшированного файла (`Done`);
 * **2 (pending/active) = «Куда сохранить»** — три action-кнопки (Сохранить / Поделиться /
 * Экспорт снова); нумерация статична. Warning (`odb_export_screen_warning_hint`) — отдельной
 * строкой под стеком. Во время экспорта под кнопкой показан прогресс.
 */
@Composable
internal fun ExportIb2Content(
    state: ExportIb2State,
    onExportClicked: () -> Unit,
    onExportAgainClicked: () -> Unit,
    onShareClicked: () -> Unit,
    onSaveAsClicked: () -> Unit,
) {
    val scrollState = rememberScrollState()
    // The phase depends only on cachedFile, never on cachedFileName. For example, the initial
    // state gives snap ACTIVE and dest PENDING, while the ready preview gives snap DONE and dest
    // ACTIVE.
    val isDone = state.cachedFile != null         // фаза 2: файл сформирован
    val snap = if (isDone) StepState.DONE else StepState.ACTIVE
    val dest = if (isDone) StepState.ACTIVE else StepState.PENDING

    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(scrollState),
        ) {
            // The error strip sits above the steps inside the same scroll column, so it scrolls
            // away with them. It is drawn only when state.error is non-null.
            state.error?.let { error ->
                ErrorPanel(error, Modifier.fillMaxWidth(), 4, backgroundColor = colorResource(R.color.ikey_brown))
            }

            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 8.dp, top = 12.dp, end = 8.dp, bottom = 8.dp),
                verticalArrangement = Arrangement.Top,
            ) {
                // Шаг 1 — «Снимок данных»: экспорт → готовый файл.
                StepFlowItem(snap, 1, stringResource(R.string.odb_export_step_snapshot)) {
                    StepCard {
                        // The title falls back from cachedFileName to the File's own name and then
                        // to an empty string.
                        if (isDone) {
                            // info-строка: иконка + имя закэшированного `.ib2` и его метаданные.
                            StepInfoRow(
                                icon = CommunityMaterial.Icon.cmd_download,
                                title = state.cachedFileName ?: state.cachedFile?.name.orEmpty(),
                                sub = state.cachedFileMeta,
                            )
                        } else {
                            // The row is marked active only when export is allowed and none is
                            // already running. This keeps the button inactive while the progress
                            // line is shown.
                            StepActionRow(
                                icon = CommunityMaterial.Icon.cmd_download,
                                title = stringResource(R.string.odb_export_action_export),
                                sub = stringResource(R.string.odb_export_action_export_hint),
                                active = state.canExport && !state.isExporting,
                                onClick = onExportClicked,
                            )
                            // The progress line appears only during export in the pre-export
                            // phase. Once cachedFile is set, this whole branch is replaced by the
                            // info row.
                            if (state.isExporting) {
                                StepProgress(stringResource(R.string.odb_export_screen_progress))
                            }
                        }
                    }
                }

                // Шаг 2 — «Куда сохранить»: Сохранить / Поделиться / Экспорт снова.
                StepFlowItem(dest, 2, stringResource(R.string.odb_export_step_destination), true) {
                    // All three action flags come straight from state, independent of the dest
                    // step state. Save and Share share one flag (canSaveOrShare), while re-export
                    // uses canExportAgain.
                    StepCard {
                        StepActionRow(
                            icon = CommunityMaterial.Icon.cmd_content_save,
                            title = stringResource(R.string.odb_export_action_save),
                            sub = stringResource(R.string.odb_export_action_save_hint),
                            active = state.canSaveOrShare,
                            onClick = onSaveAsClicked,
                        )
                        // The hairlines separate the rows inside the single card; they are not
                        // separate cards.
                        StepHairline()
                        StepActionRow(
                            icon = CommunityMaterial.Icon2.cmd_share_variant,
                            title = stringResource(R.string.odb_export_action_share),
                            sub = stringResource(R.string.odb_export_action_share_hint),
                            active = state.canSaveOrShare,
                            onClick = onShareClicked,
                        )
                        StepHairline()
                        StepActionRow(
                            icon = CommunityMaterial.Icon2.cmd_refresh,
                            title = stringResource(R.string.odb_export_action_reexport),
                            sub = stringResource(R.string.odb_export_action_reexport_hint),
                            active = state.canExportAgain,
                            onClick = onExportAgainClicked,
                        )
                    }
                }

                // Warning под стеком секций (отдельная маленькая серая строка, не часть карточки).
                Text(
                    text = stringResource(R.string.odb_export_screen_warning_hint),
                    modifier = Modifier.padding(start = 4.dp, top = 16.dp, end = 4.dp, bottom = 0.dp),
                    color = Grey,
                    fontSize = 12.sp,
                    style = tightLineStyle,
                )
            }
        }
    }
}

/** «Поделиться»: системный share-sheet с FileProvider-uri закэшированного `.ib2`. */
fun shareCachedFile(context: Context, cached: File?) {
    // A null or deleted file returns without starting any activity, so calling this before an
    // export is harmless.
    if (cached == null || !cached.exists()) return
    // FileProvider.getUriForFile throws IllegalArgumentException if the file lies outside the
    // paths configured for this authority.
    val uri = FileProvider.getUriForFile(context, "ru.sylarix.express.provider", cached)
    val intent = Intent(Intent.ACTION_SEND).apply {
        type = "application/octet-stream"
        putExtra(Intent.EXTRA_STREAM, uri)
        putExtra(Intent.EXTRA_TITLE, cached.name)
        // The read grant lets the receiving app open the content URI without any permission of its
        // own.
        addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
    }
    // Passing a null title to createChooser still shows the system chooser, but with its default
    // heading.
    context.startActivity(Intent.createChooser(intent, null))
}

/** Копирует закэшированный `.ib2` по выданному SAF [target] (CreateDocument) на Dispatchers.IO. */
suspend fun writeCachedFileToUri(context: Context, cached: File, target: Uri): Boolean =
    withContext(Dispatchers.IO) {
        try {
            // openOutputStream may return null, which makes the elvis branch return false. Both
            // streams are closed by use, even when copyTo throws.
            context.contentResolver.openOutputStream(target)?.use { output ->
                FileInputStream(cached).use { it.copyTo(output) }
            } ?: return@withContext false
            // The copy result (a byte count) is ignored; reaching this line is what counts as
            // success.
            true
        } catch (_: Throwable) {
            // Every exception is turned into false, so callers only see the boolean and show the
            // failure toast.
            false
        }
    }

/* --- Previews (Compose, без ViewModel) --- */

@Preview(name = "Export — pre-export step (snapshot export + destination)")
@Preview(name = "Export — pre-export step (snapshot export + destination, dark)", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Composable
private fun ExportContentPreviewInitial() {
    // This preview uses only canExport = true with no cached file, so step 1 is active with the
    // export row and step 2 is pending.
    ru.sylarix.express.ui.compose.IkeyTheme {
        ExportIb2Content(
            state = ExportIb2State(canExport = true),
            onExportClicked = {},
            onExportAgainClicked = {},
            onShareClicked = {},
            onSaveAsClicked = {},
        )
    }
}

/**
 * The File in this preview need not exist: the content only checks it for null, and every callback
 * is a no-op, so nothing reads it.
 */
@Preview(name = "Export — done step (file info + save/share/re-export)")
@Preview(name = "Export — done step (file info + save/share/re-export, dark)", uiMode = Configuration.UI_MODE_NIGHT_YES)
@Composable
private fun ExportContentPreviewReady() {
    ru.sylarix.express.ui.compose.IkeyTheme {
        ExportIb2Content(
            state = ExportIb2State(
                cachedFileName = "ingress_backup_20260514_0737PM.ib2",
                cachedFileMeta = "15.05.2026 12:34:09  0.89 МБ",
                cachedFile = java.io.File("ingress_backup_20260514_0737PM.ib2"),
                canExport = false,
            ),
            onExportClicked = {},
            onExportAgainClicked = {},
            onShareClicked = {},
            onSaveAsClicked = {},
        )
    }
}
