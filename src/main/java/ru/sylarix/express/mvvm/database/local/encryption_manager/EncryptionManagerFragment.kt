package ru.sylarix.express.mvvm.database.local.encryption_manager

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import javax.inject.Inject
import kotlinx.coroutines.launch
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.DatabaseEncryptionManagerBinding
import ru.sylarix.express.device.util.SystemUtils
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.preferences.DatabaseSettings
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.utils.BitmapUtils
import ru.sylarix.express.utils.DocWebDialogManager
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.copyTextToClipboard
import ru.sylarix.express.utils.ib2.cipher.IB2LocalDatabaseCipherEventExtensions.toLocalizedString
import ru.sylarix.express.utils.ib2.cipher.IB2LocalDatabaseCipherMode
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.utils.permissions.FeaturePermissionControllerRegistry
import ru.sylarix.express.view.icon.UIIcons

/**
 * Makes an encrypted copy of a database file, or a plain copy of an encrypted one, with the
 * password given; the new file lies beside the source.
 */
class EncryptionManagerFragment : Fragment(), IIKeyFragment {

    @Inject
    lateinit var icons: UIIcons
    @Inject
    lateinit var dbSettings: DatabaseSettings
    @Inject
    internal lateinit var docWebDialogManager: DocWebDialogManager
    @Inject
    lateinit var externalDatabase: IB2LocalDatabaseManager
    @Inject
    lateinit var systemUtils: SystemUtils
    @Inject
    lateinit var logger: ILogger
    @Inject
    lateinit var viewModelFactory: EncryptionManagerViewModelFactory
    @Inject
    lateinit var featurePermissionControllerRegistryDep: FeaturePermissionControllerRegistry

    private var binding: DatabaseEncryptionManagerBinding? = null

    private val viewModel: EncryptionManagerViewModel by lazy {
        ViewModelProvider(this, viewModelFactory)[EncryptionManagerViewModel::class.java]
    }

    private val modes = IB2LocalDatabaseCipherMode.entries

    /**
     * True while views are set from the state, so their listeners do not write back.
     */
    private var updatingViews = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        IkeyExpressApplication.getUIComponent().inject(this)
        logger.setTag("EncryptionManagerF")
        val binding = DatabaseEncryptionManagerBinding.inflate(inflater, container, false)
        this.binding = binding

        viewModel.initialize(
            currentDatabasePath(),
            savedInstanceState?.getBundle(STATE)?.let { EncryptionManagerUiState.fromBundle(it) }
        )

        binding.dbefDbfToEncryptIco.setImageDrawable(icons.commonIcons.lock)
        binding.dbefOperationSpinner.adapter = ArrayAdapter(
            requireContext(), android.R.layout.simple_spinner_dropdown_item,
            listOf(getString(R.string.dbef_mode_encrypt), getString(R.string.dbef_mode_decrypt))
        )
        binding.dbefOperationSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                if (!updatingViews) viewModel.selectMode(modes[position], currentDatabasePath())
            }

            override fun onNothingSelected(parent: AdapterView<*>?) = Unit
        }
        binding.dbefDbfToEncryptLl.setOnClickListener { viewModel.selectFile(currentDatabasePath()) }
        binding.dbefPwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!updatingViews) viewModel.setPassword(s?.toString() ?: "")
            }

            override fun afterTextChanged(s: Editable?) = Unit
        })
        binding.dbefRndPwdBtn.setOnClickListener { viewModel.generatePassword() }
        binding.dbefPwdCopyBtn.setOnClickListener {
            val password = viewModel.state.value.password
            if (password.isNotEmpty()) activity?.copyTextToClipboard(textToCopy = password)
        }
        binding.dbefDbfRewriteDatabaseFileIfExistsCheck.setOnCheckedChangeListener { _, checked ->
            if (!updatingViews) viewModel.setReplace(checked)
        }
        binding.dbefDbfRunCipherDbButton.setOnClickListener { viewModel.start() }
        binding.dbefDbfSendDbButton.setOnClickListener { shareResult() }

        val rowIcons = EncryptionRowIcons(
            common = BitmapUtils.toRowPainter(icons.commonIcons.information),
            error = BitmapUtils.toRowPainter(icons.commonIcons.alertRed()),
            finished = BitmapUtils.toRowPainter(icons.commonIcons.check),
        )
        binding.dbefDbfEncryptLog.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        binding.dbefDbfEncryptLog.setContent {
            IkeyTheme {
                val state by viewModel.state.collectAsStateWithLifecycle()
                EncryptionOperationLog(
                    state = state,
                    icons = rowIcons,
                    messageFor = { it.toLocalizedString(requireContext()) },
                    onCancel = { viewModel.cancel() },
                )
            }
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewLifecycleOwner.lifecycleScope.launch {
            viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.state.collect { render(it) }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBundle(STATE, viewModel.state.value.toBundle())
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /**
     * The file of the connected database, or the last one opened.
     */
    private fun currentDatabasePath(): String? =
        externalDatabase.state.value.database?.file?.path ?: dbSettings.databasePath

    private fun render(state: EncryptionManagerUiState) {
        val b = binding ?: return
        updatingViews = true
        b.dbefDbfToEncrypt.text = state.source ?: getString(R.string.cs_ddc_status_file_not_set)
        b.dbefDbfNewDbfPath.text = state.target?.path ?: ""
        b.dbefOperationSpinner.setSelection(modes.indexOf(state.mode))
        if (b.dbefPwd.text?.toString() != state.password) b.dbefPwd.setText(state.password)
        b.dbefDbfRewriteDatabaseFileIfExistsCheck.isChecked = state.replace
        updatingViews = false
        val editable = !state.running
        b.dbefOperationSpinner.isEnabled = editable
        b.dbefPwd.isEnabled = editable
        b.dbefRndPwdBtn.isEnabled = editable
        b.dbefDbfToEncryptLl.isEnabled = editable
        b.dbefDbfRewriteDatabaseFileIfExistsCheck.isEnabled = editable
        b.dbefDbfRunCipherDbButton.isEnabled = editable && state.source != null
        b.dbefDbfSendDbButton.visibility = if (state.result != null) View.VISIBLE else View.GONE
    }

    private fun shareResult() {
        val file = viewModel.state.value.result?.file ?: return
        val activity = activity ?: return
        activity.startActivity(Intent(Intent.ACTION_SEND).apply {
            setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            type = "application/octet-stream"
            putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(activity, "ru.sylarix.express.provider", file))
        })
    }

    override fun getFragmentTitle(): Int = R.string.dbef_title

    override fun shouldOnBackPressBeProcessedByFragment(): Boolean = true

    override fun onBackPressed() {
        if (viewModel.state.value.running) viewModel.cancel()
        ikeyActivity()?.setMainMenuFragment(2L)
    }

    private fun ikeyActivity() = activity as? ru.sylarix.express.IkeyExpressActivity

    private companion object {
        const val STATE = "EncryptionManagerUiState"
    }
}
