/*
 * Builds the import screen for an IB2 database as three numbered steps: pick the source, check it,
 * then import. ImportIb2Screen collects the view model's state flows and hands plain values and
 * stable callbacks to the stateless ImportIb2Content. It also runs two long-lived collectors, one
 * that navigates back on a success event and one that shows each message as a toast.
 * ImportIb2Content works out which step is done, active or pending from the selection and
 * validation flags, and fills each step through the importSourceStep, importCheckStep and
 * importActionCardContent builders. ImportCityOptionsContent draws the optional city checkbox with
 * its text field and length counter.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.importib2

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import kotlinx.coroutines.flow.FlowCollector
import ru.sylarix.express.mvvm.online.db.ui.component.StepCard
import ru.sylarix.express.ui.compose.IkeyToast
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardCapitalization
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.ui.component.StepFlowItem
import ru.sylarix.express.mvvm.online.db.ui.component.StepState
import ru.sylarix.express.ui.compose.ErrorPanel
import ru.sylarix.express.ui.compose.IkeyCheckbox
import ru.sylarix.express.ui.compose.IkeyOutlinedTextField
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.ui.compose.rememberIconPainter
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.view.icon.Icons

/**
 * Entry point bound to the view model; everything below it gets only values and lambdas, which
 * lets the previews call ImportIb2Content with literals instead.
 */
@Composable
fun ImportIb2Screen(viewModel: ImportIb2ViewModel, onSuccessNavigateBack: () -> Unit) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED and
    // resumes afterwards, so each of these values is the latest one emitted while the screen was
    // visible.
    val uploading by viewModel.uploading.collectAsStateWithLifecycle()
    val cantImportError by viewModel.cantImportError.collectAsStateWithLifecycle()
    val validation by viewModel.validation.collectAsStateWithLifecycle()
    val selection by viewModel.selectionState.collectAsStateWithLifecycle()
    val localDatabaseReady by viewModel.localDatabaseReady.collectAsStateWithLifecycle()
    val localDatabasePath by viewModel.localDatabasePath.collectAsStateWithLifecycle()
    val databaseName by viewModel.databaseName.collectAsStateWithLifecycle()
    val keyBudget by viewModel.keyBudget.collectAsStateWithLifecycle()
    val canImport by viewModel.canImport.collectAsStateWithLifecycle()
    val limitHint by viewModel.limitHint.collectAsStateWithLifecycle()
    val cityOptions by viewModel.cityOptions.collectAsStateWithLifecycle()
    // Keyed on viewModel, so the collection restarts only when a different view model instance is
    // passed; the onSuccessNavigateBack captured at that launch stays in use until then, even if a
    // new lambda is passed on recomposition.
    LaunchedEffect(viewModel) {
        viewModel.events.collect(ImportIb2EventCollector(onSuccessNavigateBack))
    }
    val context = LocalContext.current
    // A second coroutine runs alongside the event collector; the context is captured when the
    // effect starts, for the same key reason as above.
    LaunchedEffect(viewModel) {
        viewModel.messages.collect(ImportIb2MessageCollector(context))
    }
    // Remembered method references keep the same function instance across recompositions, so the
    // content composable is not handed a new lambda every time these states change.
    val onCityEnabledChanged = remember(viewModel) { viewModel::setCityEnabled }
    val onCityChanged = remember(viewModel) { viewModel::setCity }
    val onIntentSelection = remember(viewModel) { viewModel::processIntentSelection }
    val onConnectedDatabaseSelected = remember(viewModel) { viewModel::processConnectedDatabaseSelection }
    val onImportClicked = remember(viewModel) { viewModel::import }

    // Only this call connects the view model to the UI tree; every flag that drives the step
    // states comes through these arguments.
    ImportIb2Content(
        uploading = uploading,
        cantImportError = cantImportError,
        limitHint = limitHint,
        validation = validation,
        selection = selection,
        localDatabaseReady = localDatabaseReady,
        localDatabasePath = localDatabasePath,
        databaseName = databaseName,
        keyBudget = keyBudget,
        canImport = canImport,
        cityOptions = cityOptions,
        onCityEnabledChanged = onCityEnabledChanged,
        onCityChanged = onCityChanged,
        onIntentSelection = onIntentSelection,
        onConnectedDatabaseSelected = onConnectedDatabaseSelected,
        onImportClicked = onImportClicked,
    )
}

/**
 * Stateless body of the screen: it derives the step states and the incoming key count from its
 * arguments and routes user actions back through the callbacks.
 */
@Composable
fun ImportIb2Content(
    uploading: Boolean,
    cantImportError: String?,
    limitHint: String?,
    validation: Boolean,
    selection: ImportIb2Selection,
    localDatabaseReady: Boolean,
    localDatabasePath: String?,
    databaseName: String?,
    keyBudget: ImportKeyBudget?,
    canImport: Boolean,
    cityOptions: ImportIb2CityOptions,
    onCityEnabledChanged: (Boolean) -> Unit,
    onCityChanged: (String) -> Unit,
    onIntentSelection: (Uri) -> Unit,
    onConnectedDatabaseSelected: () -> Unit,
    onImportClicked: () -> Unit,
) {
    val scrollState = rememberScrollState()
    // The GetContent launcher returns null when the user backs out of the system picker, so a
    // cancelled pick leaves the selection unchanged.
    val launcher =
        rememberLauncherForActivityResult(contract = ActivityResultContracts.GetContent()) {
            if (it != null) {
                onIntentSelection(it)
            }
        }
    // Открывает системный выбор файла.
    val onFilePickerClick: () -> Unit = { launcher.launch("*/*") }
    // Any selection other than NoSelection counts as selected, including a connected database
    // chosen without opening the file picker.
    val isFileSelected = selection != ImportIb2Selection.NoSelection
    // Source and import controls are disabled both while the selection is being checked and while
    // the upload runs.
    val isBusy = validation || uploading
    // Нумерованные шаги: источник данных → проверка → настройки импорта.
    val sourceState = if (isFileSelected) StepState.DONE else StepState.ACTIVE
    // Worked cases: with nothing selected the steps are ACTIVE, PENDING, PENDING; while a selected
    // source is checked they are DONE, ACTIVE, PENDING; after the check they are DONE, DONE,
    // ACTIVE.
    val checkState = when {
        validation -> StepState.ACTIVE
        isFileSelected -> StepState.DONE
        else -> StepState.PENDING
    }
    // Uploading does not change this state, so step three stays ACTIVE during the upload and only
    // its controls react to isBusy.
    val importState = if (isFileSelected && !validation) {
        StepState.ACTIVE
    } else {
        StepState.PENDING
    }
    // Количество ключей в выбранном источнике; null, если источник не выбран.
    val incomingKeys = keysCountOrNull(selection)

    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        // The error panel sits inside the scrolling column, so it scrolls away together with the
        // steps rather than staying pinned.
        Column(modifier = Modifier.fillMaxSize().verticalScroll(scrollState)) {
            // The panel appears only while the view model holds a non-null error text.
            cantImportError?.let {
                ErrorPanel(it, Modifier.fillMaxWidth(), 4, backgroundColor = colorResource(R.color.ikey_brown))
            }
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 8.dp, top = 12.dp, end = 8.dp, bottom = 8.dp),
            ) {
                // Step numbers are fixed at 1, 2 and 3, and only the third passes isLast = true.
                StepFlowItem(
                    state = sourceState,
                    number = 1,
                    title = stringResource(R.string.odb_ib2_step_source),
                    isLast = false,
                ) {
                    // Gets isBusy rather than validation alone, so the connected-database and
                    // file-picker actions cannot start a second selection during a check or an
                    // upload.
                    ImportIb2SourceStep(
                        localDatabasePath = localDatabasePath,
                        localDatabaseReady = localDatabaseReady,
                        isBusy = isBusy,
                        selection = selection,
                        onConnectedDatabaseSelected = onConnectedDatabaseSelected,
                        onFilePickerClick = onFilePickerClick,
                    )
                }
                StepFlowItem(
                    state = checkState,
                    number = 2,
                    title = stringResource(R.string.odb_ib2_step_check),
                    isLast = false,
                ) {
                    // Gets the incoming key count derived from the selection together with the key
                    // budget, so the budget check can show both numbers side by side.
                    ImportIb2CheckStep(
                        validation = validation,
                        isFileSelected = isFileSelected,
                        limitHint = limitHint,
                        incomingKeys = incomingKeys,
                        keyBudget = keyBudget,
                    )
                }
                StepFlowItem(
                    state = importState,
                    number = 3,
                    title = stringResource(R.string.odb_ib2_step_import),
                    isLast = true,
                ) {
                    // Gets canImport from the view model and uploading separately from isBusy, so
                    // the card can tell an upload apart from a check.
                    ImportIb2ImportStep(
                        cityOptions = cityOptions,
                        isFileSelected = isFileSelected,
                        isBusy = isBusy,
                        onCityEnabledChanged = onCityEnabledChanged,
                        onCityChanged = onCityChanged,
                        incomingKeys = incomingKeys,
                        databaseName = databaseName,
                        canImport = canImport,
                        onImportClicked = onImportClicked,
                        uploading = uploading,
                    )
                }
                // This warning row is drawn whatever state the steps are in.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 4.dp, top = 16.dp, end = 4.dp),
                    verticalAlignment = Alignment.Top,
                ) {
                    // The painter is built at 18 pixels and the image is sized at 18 dp. The
                    // content description is null because the text next to it carries the message.
                    Image(
                        painter = rememberIconPainter(
                            CommunityMaterial.Icon.cmd_alert,
                            colorResource(R.color.ikey_orange).toArgb(),
                            18,
                        ),
                        contentDescription = null,
                        modifier = Modifier
                            .padding(end = 10.dp)
                            .size(18.dp),
                    )
                    Text(
                        text = stringResource(R.string.odb_import_screen_warning_hint),
                        color = Grey,
                        fontSize = 12.sp,
                        style = tightLineStyle,
                    )
                }
            }
        }
    }
}

/**
 * The enabled argument locks the whole control, while options.enabled says whether the city option
 * is switched on; the two combine for the label colour but not for showing the field.
 */
@Composable
fun ImportCityOptionsContent(
    options: ImportIb2CityOptions,
    enabled: Boolean,
    onCityEnabledChanged: (Boolean) -> Unit,
    onCityChanged: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    Column(modifier = modifier.fillMaxWidth()) {
        // The whole row is the toggle target, with a minimum height of 48dp and the checkbox role
        // for accessibility. A tap on the checkbox toggles the option too.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .toggleable(
                    value = options.enabled,
                    enabled = enabled,
                    role = Role.Checkbox,
                    onValueChange = onCityEnabledChanged,
                )
                .padding(horizontal = 10.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The checkbox also reports through onCityEnabledChanged, so the caller receives the
            // same new value whether the row or the box is tapped.
            IkeyCheckbox(
                checked = options.enabled,
                onCheckedChange = onCityEnabledChanged,
                enabled = enabled,
            )
            // Grey unless both flags are true; for example options.enabled = true with enabled =
            // false (while busy) still shows grey.
            Text(
                modifier = Modifier
                    .padding(start = 10.dp)
                    .weight(1f),
                text = stringResource(id = R.string.odb_import_set_city),
                color = if (options.enabled && enabled) {
                    MaterialTheme.colorScheme.onSurface
                } else {
                    Grey
                },
                style = tightLineStyle.copy(fontSize = 14.sp),
            )
        }
        // The field is shown whenever the option is on, even while enabled is false; in that case
        // it is drawn disabled.
        if (options.enabled) {
            Column(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 10.dp, end = 10.dp, bottom = 8.dp),
            ) {
                // Every edit goes straight to onCityChanged. The field does not cut the text at
                // 128 characters; the counter below only displays the current length next to that
                // number.
                IkeyOutlinedTextField(
                    value = options.text,
                    onValueChange = onCityChanged,
                    label = stringResource(R.string.online_db_addr_city_hint),
                    modifier = Modifier.fillMaxWidth(),
                    textStyle = tightLineStyle.copy(fontSize = 14.sp),
                    enabled = enabled,
                    keyboardOptions = KeyboardOptions(
                        capitalization = KeyboardCapitalization.Words,
                        imeAction = ImeAction.Done,
                    ),
                )
                // Formats the current length and 128 into the counter string; for "Москва" the
                // arguments are 6 and 128. The length counts UTF-16 chars.
                Text(
                    text = stringResource(
                        id = R.string.odb_import_city_length,
                        options.text.length,
                        128,
                    ),
                    modifier = Modifier
                        .align(Alignment.End)
                        .padding(top = 2.dp),
                    color = Grey,
                    style = tightLineStyle.copy(fontSize = 12.sp),
                )
            }
        }
    }
}

/**
 * The when has no else branch, so it compiles only while these three cases cover
 * ImportIb2Selection; a new selection kind needs a branch here.
 */
private fun keysCountOrNull(selection: ImportIb2Selection): Long? = when (selection) {
    is ImportIb2Selection.ConnectedDatabaseSelection -> selection.keysCount
    is ImportIb2Selection.DatabaseSelection -> selection.keysCount
    ImportIb2Selection.NoSelection -> null
}

/**
 * Preview with nothing selected and no local database: step one is active and the other two are
 * pending.
 */
@PreviewLightDark
@Composable
private fun ImportContentPreviewEmpty() {
    IkeyTheme {
        ImportIb2Content(
            uploading = false,
            cantImportError = null,
            limitHint = "",
            validation = false,
            selection = ImportIb2Selection.NoSelection,
            localDatabaseReady = false,
            localDatabasePath = "",
            databaseName = "",
            keyBudget = ImportKeyBudget.unlimited(),
            canImport = false,
            cityOptions = ImportIb2CityOptions(),
            onCityEnabledChanged = {},
            onCityChanged = {},
            onIntentSelection = {},
            onConnectedDatabaseSelected = {},
            onImportClicked = {},
        )
    }
}

/**
 * Preview with a ready local database path, a database name and the city option on with "Москва".
 * The selection is still NoSelection, so steps two and three are drawn pending.
 */
@PreviewLightDark
@Composable
private fun ImportContentPreviewChecked() {
    IkeyTheme {
        ImportIb2Content(
            uploading = false,
            cantImportError = null,
            limitHint = "",
            validation = false,
            selection = ImportIb2Selection.NoSelection,
            localDatabaseReady = true,
            localDatabasePath = "/data/message.db",
            databaseName = "Мои ключи",
            keyBudget = ImportKeyBudget.unlimited(),
            canImport = false,
            cityOptions = ImportIb2CityOptions(enabled = true, text = "Москва"),
            onCityEnabledChanged = {},
            onCityChanged = {},
            onIntentSelection = {},
            onConnectedDatabaseSelected = {},
            onImportClicked = {},
        )
    }
}

/**
 * Built from the packed colour int in Icons.COLOR_GREY; internal, so other files in the module can
 * use the same grey.
 */
internal val Grey = Color(Icons.COLOR_GREY)

/**
 * Builds the source step content with importSourceStep and immediately invokes the returned
 * function with this ColumnScope as its argument.
 */
@Composable
private fun ColumnScope.ImportIb2SourceStep(
    localDatabasePath: String?,
    localDatabaseReady: Boolean,
    isBusy: Boolean,
    selection: ImportIb2Selection,
    onConnectedDatabaseSelected: () -> Unit,
    onFilePickerClick: () -> Unit,
) = importSourceStep(
    localDatabasePath, localDatabaseReady, isBusy, selection, onConnectedDatabaseSelected, onFilePickerClick,
)(this)

/**
 * Same pattern as the source step: importCheckStep returns content that is applied to the current
 * ColumnScope.
 */
@Composable
private fun ColumnScope.ImportIb2CheckStep(
    validation: Boolean,
    isFileSelected: Boolean,
    limitHint: String?,
    incomingKeys: Long?,
    keyBudget: ImportKeyBudget?,
) = importCheckStep(validation, isFileSelected, limitHint, incomingKeys, keyBudget)(this)

/**
 * Unlike the two steps above, this one needs no ColumnScope receiver; the content built by
 * importActionCardContent is wrapped in a StepCard.
 */
@Composable
private fun ImportIb2ImportStep(
    cityOptions: ImportIb2CityOptions,
    isFileSelected: Boolean,
    isBusy: Boolean,
    onCityEnabledChanged: (Boolean) -> Unit,
    onCityChanged: (String) -> Unit,
    incomingKeys: Long?,
    databaseName: String?,
    canImport: Boolean,
    onImportClicked: () -> Unit,
    uploading: Boolean,
) = StepCard(
    importActionCardContent(
        cityOptions, isFileSelected, isBusy, onCityEnabledChanged, onCityChanged,
        incomingKeys, databaseName, canImport, onImportClicked, uploading,
    ),
)

/** Возврат назад после успешного импорта. */
private class ImportIb2EventCollector(private val onSuccessNavigateBack: () -> Unit) : FlowCollector<ImportIb2Events> {
    // Called once for each event inside the LaunchedEffect coroutine, so the navigation callback
    // runs in the composition's coroutine context.
    override suspend fun emit(value: ImportIb2Events) {
        when (value) {
            ImportIb2Events.NAVIGATE_BACK -> onSuccessNavigateBack()
        }
    }
}

/** Каждое сообщение — короткий тост. */
private class ImportIb2MessageCollector(private val context: Context) : FlowCollector<String> {
    /**
     * Does not suspend, so the collector takes the next message at once, and toasts are requested
     * in the same order the messages were emitted.
     */
    override suspend fun emit(value: String) {
        IkeyToast.short(context, value)
    }
}
