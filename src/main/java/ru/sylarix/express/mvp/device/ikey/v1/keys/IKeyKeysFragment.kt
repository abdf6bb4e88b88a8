package ru.sylarix.express.mvp.device.ikey.v1.keys

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import java.text.MessageFormat
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.BleIkeyKeyEmulationBinding
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.state.HWKey
import ru.sylarix.express.hardware.state.LastReceivedKey
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.abs.IOnBackCloseHexKB
import ru.sylarix.express.mvp.database.picker.KeyPickerSource
import ru.sylarix.express.mvp.device.ikey.v1.support.IIkeyDS199xRequirementsChecker
import ru.sylarix.express.mvp.device.ikey.v1.support.IKeyDS199xRequirementsCheckerImpl
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade
import ru.sylarix.express.mvp.keys.keys.selector.KeySelectorFragment
import ru.sylarix.express.mvp.keys.keys.selector.KeyViewParams
import ru.sylarix.express.preferences.FilterSettings
import ru.sylarix.express.utils.TextSpanner
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.shortMessage
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.utils.saf.IFileExportUtil
import ru.sylarix.express.utils.saf.IFileImportUtil
import ru.sylarix.express.utils.saf.dump.exportd.DumpExportUtil
import ru.sylarix.express.utils.saf.dump.importd.DumpImportUtil
import ru.sylarix.express.utils.savekey.SaveKeyFacade
import ru.sylarix.express.view.icon.UIIcons
import ru.sylarix.express.view.model.ImportedKeyLiveData
import ru.sylarix.express.view.model.RequestedFileLiveData
import ru.sylarix.keys.Key

/**
 * The keys of the iKey (v1): the key editor of the iKey key set, the emulation of the key (or its
 * fake emulation, for the DS199x memory keys too), saving it and the dump of the key the iKey
 * holds. DS199x keys need a firmware that supports them; the warning says so.
 */
class IKeyKeysFragment : Fragment(), IKeyKeysContract.View, IOnBackCloseHexKB {

    @Inject lateinit var l: ILogger
    @Inject lateinit var icons: UIIcons
    @Inject lateinit var requestedFileLiveData: RequestedFileLiveData
    @Inject lateinit var importedKeyLiveData: ImportedKeyLiveData
    @Inject lateinit var uiState: IKeyKeysKeyLiveData
    @Inject lateinit var filterSetting: FilterSettings
    @Inject lateinit var keyDiffFacade: KeyDiffFacade
    @Inject lateinit var saveKeyFacade: SaveKeyFacade
    @Inject lateinit var textSpanner: TextSpanner
    @Inject lateinit var deviceViewModel: CompatibleDeviceViewModel
    @Inject lateinit var lastReceivedKey: LastReceivedKey

    private lateinit var presenter: IKeyKeysContract.Presenter
    private lateinit var keySelector: KeySelectorFragment
    private lateinit var dumpExporter: IFileExportUtil<KeysModel>
    private lateinit var dumpImporter: IFileImportUtil<KeysModel>
    private val ds199xRequirements: IIkeyDS199xRequirementsChecker = IKeyDS199xRequirementsCheckerImpl()
    private var binding: BleIkeyKeyEmulationBinding? = null

    private val strComparisonPattern by lazy { getString(R.string.dkf_common_pattern) }

    private val lastReceivedKeyObserver = Observer<HWKey?> { hwKey ->
        hwKey ?: return@Observer
        keySelector.setHWKey(hwKey)
        lastReceivedKey.value = null
    }

    private val importObserver = Observer<HashMap<String, ImportedKeyLiveData.Model>> {
        importedKeyLiveData.consume(IKeyKeysFragment::class.java.simpleName)?.let {
            activity?.shortMessage(R.string.ie_dump_file_imported)
            lastReceivedKey.value = it
        }
    }

    override val keyType: Int
        get() = keySelector.keyDefinition.deviceId

    override var key: KeysModel
        get() = keySelector.keyModel
        set(value) {
            keySelector.keyModel = value
        }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag(javaClass.simpleName)
        dumpExporter = DumpExportUtil(l, icons, requireContext())
        dumpImporter = DumpImportUtil(requireContext(), requestedFileLiveData, l)
        val b = BleIkeyKeyEmulationBinding.inflate(inflater, container, false)
        binding = b
        setHasOptionsMenu(true)
        b.bleDs199xSupportWarning.bleDs199xWarnLayoutIco.setImageDrawable(icons.commonIcons.alert)
        ds199xRequirements.initDS199xRequirementsChecker(
            deviceViewModel,
            requireContext(),
            textSpanner,
            updateNavigator = { ikeyActivity?.setMainMenuFragment(FIRMWARE_MENU_ID) },
            warningClickableContainerView = b.bleDs199xSupportWarning.bleFeatureDs199xWarnLayout,
            warningTextMain = b.bleDs199xSupportWarning.bleFeatureDs199xWarnLayoutWarningMessage,
            warningTextSub = b.bleDs199xSupportWarning.bleFeatureDs199xWarnLayoutKnowMore,
            b.bleIkeyEmuDs199xLayout
        )
        keySelector = KeySelectorFragment()
        keySelector.arguments = KeyViewParams(
            key = null,
            namespace = "ikey",
            keySet = KeyViewParams.IEKF_KEY_SET_IKEY,
            hideComment = true
        ).toBundle()
        childFragmentManager.beginTransaction()
            .replace(R.id.ble_ikey_key_emulation_container, keySelector)
            .runOnCommit {
                keySelector.setKeyTypeListener(object : KeySelectorFragment.KeyTypeListener {
                    override fun onKeyTypeSelected(deviceKeyType: Int) = onKeyTypeChanged()
                })
                onKeyTypeChanged()
            }
            .commit()
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = IKeyKeysPresenter().attach(this)
        val b = binding ?: return
        listOf(b.bleIkeyKeyKcoEmulationButton, b.bleIkeyEmuDs199xEmulate).forEach {
            it.setOnClickListener { presenter.emulateKey(key) }
        }
        listOf(b.bleIkeyKeyKcoFakeEmulationButton, b.bleIkeyEmuDs199xFakeEmulate).forEach {
            it.setOnClickListener { presenter.emulateKey(key, true) }
        }
        b.bleIkeyKeyKcoDbButton.setOnClickListener {
            saveKeyFacade.show(ikeyActivity ?: return@setOnClickListener, key, DEVICE_MENU_ID)
        }
    }

    /**
     * DS199x keys have their own emulation row (the checker shows it); the others the plain ones. All keep «Сохранить в базу».
     */
    private fun onKeyTypeChanged() {
        val b = binding ?: return
        val sqlId = keySelector.keyDefinition.sqlId
        ds199xRequirements.onKeyChangedDS199xRequirements(sqlId)
        val ds199x = Key.keyForDatabaseId(sqlId) in IIkeyDS199xRequirementsChecker.DS_FAMILY_KEYS
        b.bleIkeyEmuDs199xModeRwLayout.visibility = if (ds199x) View.VISIBLE else View.GONE
        listOf(b.bleIkeyKeyKcoEmulationButton, b.bleIkeyKeyKcoFakeEmulationButton).forEach { it.visibility = if (ds199x) View.GONE else View.VISIBLE }
        activity?.invalidateOptionsMenu()
    }

    override fun onResume() {
        super.onResume()
        start()
    }

    override fun onPause() {
        stop()
        super.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (::keySelector.isInitialized) keySelector.onHiddenChanged(hidden)
        if (!::presenter.isInitialized) return
        if (hidden) stop() else start()
        setHasOptionsMenu(!hidden)
    }

    private fun start() {
        if (isHidden) return
        presenter.subscribe()
        ds199xRequirements.onResumeDS199xRequirements(viewLifecycleOwner)
        lastReceivedKey.observe(viewLifecycleOwner, lastReceivedKeyObserver)
        importedKeyLiveData.observe(viewLifecycleOwner, importObserver)
        dumpImporter.subscribe(requireNotNull(ikeyActivity), viewLifecycleOwner)
    }

    private fun stop() {
        presenter.unsubscribe()
        ds199xRequirements.onPauseDS199xRequirements(viewLifecycleOwner)
        lastReceivedKey.removeObserver(lastReceivedKeyObserver)
        importedKeyLiveData.removeObserver(importObserver)
        dumpImporter.unsubscribe(viewLifecycleOwner)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_duplicator_tmd5r, menu)
        menu.findItem(R.id.menu_usb_tmd5r_ie).icon = icons.commonIcons.verticalDotsAppBar
        menu.findItem(R.id.dk_call_saved_key)?.isVisible = false
        menu.findItem(R.id.dk_save_key_to_device)?.isVisible = false
        val actions = menu.findItem(R.id.menu_usb_tmd5r_ie).subMenu ?: menu
        val memoryKey = ::keySelector.isInitialized && runCatching { keySelector.keyDefinition.dumpLength != null }.getOrDefault(false)
        actions.add(0, MENU_REQUEST_DUMP, 10, R.string.ikk_request_dump)
        actions.add(0, MENU_RESET_FF, 11, R.string.ikk_reset_dump_ff).isVisible = memoryKey
        actions.add(0, MENU_RESET_00, 12, R.string.ikk_reset_dump_00).isVisible = memoryKey
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> ikeyActivity?.setMainMenuFragment(DEVICE_MENU_ID)
            R.id.dk_add_to_comparison_menu_simple -> {
                val k = key
                val name = MessageFormat.format(strComparisonPattern, "iKey", Key.keyForDatabaseId(k.keyType).localizedName(requireContext()), k.code.toPrettyString())
                activity?.shortMessage(
                    if (keyDiffFacade.addKey(k, name, KeyPickerSource.DEVICE)) R.string.dk_added_to_comparison
                    else R.string.dk_failed_to_add_to_comparison
                )
            }
            R.id.menu_usb_tmd5r_export_bin -> dumpExporter.exportFile(requireNotNull(ikeyActivity), exportObject = key)
            R.id.menu_usb_tmd5r_import_bin -> dumpImporter.importFile(requireNotNull(ikeyActivity), null) { _, k, _ ->
                importedKeyLiveData.submit(IKeyKeysFragment::class.java.simpleName, k)
            }
            MENU_REQUEST_DUMP -> presenter.requestDump()
            MENU_RESET_FF -> presenter.resetDsXKeyModel(key, 0xFF.toByte())?.let { key = it }
            MENU_RESET_00 -> presenter.resetDsXKeyModel(key, 0)?.let { key = it }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun closedHexKB(): Boolean = ikeyActivity?.hexKeyboard?.onBackPressed() == true

    private companion object {
        const val DEVICE_MENU_ID = 1L
        const val FIRMWARE_MENU_ID = 12L
        const val MENU_REQUEST_DUMP = 0x1b01
        const val MENU_RESET_FF = 0x1b02
        const val MENU_RESET_00 = 0x1b03
    }
}
