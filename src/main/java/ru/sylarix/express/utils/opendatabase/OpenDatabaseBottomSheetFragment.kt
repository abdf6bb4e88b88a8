package ru.sylarix.express.utils.opendatabase

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.io.File
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.mvp.database.external.tools.database_export.DatabaseExportFacade
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager

/**
 * The "open database" sheet: recent databases, picking or creating a file, the key of encrypted
 * databases, the connected database with disconnect and share, and the structure upgrade an old
 * database needs. Arguments: "initialPath" (a database to open at once) and "forMerge" (the key is
 * chosen for a merge).
 */
class OpenDatabaseBottomSheetFragment : DialogFragment() {

    @Inject
    lateinit var viewModelFactory: OpenDatabaseViewModelFactory

    @Inject
    lateinit var manager: IB2LocalDatabaseManager

    private val model: OpenDatabaseViewModel by viewModels { viewModelFactory }

    private var onOpened: (() -> Unit)? = null

    private val forMerge: Boolean
        get() = arguments?.getBoolean(ARG_FOR_MERGE) ?: false

    private val pickFile = registerForActivityResult(ActivityResultContracts.OpenDocument()) { uri: Uri? ->
        uri?.let(model::open)
    }

    private val createFile = registerForActivityResult(ActivityResultContracts.CreateDocument(MIME_TYPE)) { uri: Uri? ->
        uri?.let(model::create)
    }

    fun setOnOpened(action: (() -> Unit)?) {
        onOpened = action
    }

    /**
     * Opens the database at [path] in this sheet.
     */
    fun openPath(path: String) {
        model.open(File(path))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        IkeyExpressApplication.getUIComponent().inject(this)
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, 0)
        model.initialize(arguments?.getString(ARG_INITIAL_PATH))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { IkeyTheme { Sheet() } }
        }

    override fun onStart() {
        super.onStart()
        // The Compose sheet draws itself; the dialog window only hosts it.
        dialog?.window?.apply {
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setDimAmount(0f)
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun Sheet() {
        val ui by model.state.collectAsStateWithLifecycle()
        val connection by model.connection.collectAsStateWithLifecycle()
        LaunchedEffect(ui.opened) {
            if (model.consumeOpened()) {
                onOpened?.invoke()
                dismissAllowingStateLoss()
            }
        }
        val busy = ui.busy || connection.isBusy
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        ModalBottomSheet(
            onDismissRequest = { dismissAllowingStateLoss() },
            sheetState = sheetState,
            containerColor = colorResource(R.color.ikey_sheet_dialog_background),
            dragHandle = null,
        ) {
            if (ui.selectingKey) {
                OpenDatabaseKeySelectorContent(
                    ui = ui,
                    busy = busy,
                    onSelect = model::chooseKey,
                    onBack = model::hideKeySelector,
                    onDismiss = { dismissAllowingStateLoss() },
                    onRetry = { model.showKeySelector(forMerge) },
                )
            } else {
                OpenDatabaseContent(
                    ui = ui,
                    connectedPath = connection.database?.file?.path,
                    error = ui.error,
                    errorPath = ui.upgradeSourcePath,
                    busy = busy,
                    upgradeRequired = ui.upgradeSourcePath != null,
                    onDismiss = { dismissAllowingStateLoss() },
                    onPickFile = { pickFile.launch(arrayOf("*/*")) },
                    onCreate = { createFile.launch(NEW_DATABASE_FILE) },
                    onSelectKey = { model.showKeySelector(forMerge) },
                    onOpenRecent = { path -> model.open(File(path)) },
                    onRemoveRecent = model::removeRecent,
                    onDisconnect = model::close,
                    onShare = { DatabaseExportFacade.export(this@OpenDatabaseBottomSheetFragment, manager) },
                    onDismissError = model::dismissError,
                    onUpgrade = model::upgrade,
                    onUpgradeOverwriteChange = model::setUpgradeOverwrite,
                )
            }
        }
    }

    companion object {
        private const val ARG_INITIAL_PATH = "initialPath"
        private const val ARG_FOR_MERGE = "forMerge"
        private const val MIME_TYPE = "application/octet-stream"
        private const val NEW_DATABASE_FILE = "ikey_base.ib2"
    }
}
