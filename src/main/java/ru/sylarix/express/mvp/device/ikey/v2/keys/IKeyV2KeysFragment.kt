package ru.sylarix.express.mvp.device.ikey.v2.keys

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
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.abs.IOnBackCloseHexKB
import ru.sylarix.express.mvp.database.picker.KeyPickerSource
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade
import ru.sylarix.express.mvp.keys.keys.selector.KeySelectorFragment
import ru.sylarix.express.mvp.keys.keys.selector.KeyViewParams
import ru.sylarix.express.preferences.FilterSettings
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
 * The keys of the iKey v2: the key editor of the iKey key set, the emulation of the key and saving
 * it. It has the layout of the iKey (v1) keys screen, without the memory key actions.
 */
class IKeyV2KeysFragment : Fragment(), IKeyV2KeysContract.View, IOnBackCloseHexKB {

    @Inject lateinit var l: ILogger
    @Inject lateinit var icons: UIIcons
    @Inject lateinit var requestedFileLiveData: RequestedFileLiveData
    @Inject lateinit var importedKeyLiveData: ImportedKeyLiveData
    @Inject lateinit var uiState: IKeyV2KeysKeyLiveData
    @Inject lateinit var filterSettings: FilterSettings
    @Inject lateinit var keyDiffFacade: KeyDiffFacade
    @Inject lateinit var saveKeyFacade: SaveKeyFacade

    private lateinit var presenter: IKeyV2KeysContract.Presenter
    private lateinit var keySelector: KeySelectorFragment
    private lateinit var dumpExporter: IFileExportUtil<KeysModel>
    private lateinit var dumpImporter: IFileImportUtil<KeysModel>
    private var binding: BleIkeyKeyEmulationBinding? = null

    private val strComparisonPattern by lazy { getString(R.string.dkf_common_pattern) }

    private val importObserver = Observer<HashMap<String, ImportedKeyLiveData.Model>> {
        importedKeyLiveData.consume(IKeyV2KeysFragment::class.java.simpleName)?.let {
            activity?.shortMessage(R.string.ie_dump_file_imported)
            keySelector.setHWKey(it)
        }
    }

    override fun getKeyType(): Int = keySelector.keyDefinition.deviceId

    override fun getKey(): KeysModel = keySelector.keyModel

    override fun setKey(key: KeysModel) {
        keySelector.keyModel = key
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag(javaClass.simpleName)
        dumpExporter = DumpExportUtil(l, icons, requireContext())
        dumpImporter = DumpImportUtil(requireContext(), requestedFileLiveData, l)
        val b = BleIkeyKeyEmulationBinding.inflate(inflater, container, false)
        binding = b
        setHasOptionsMenu(true)
        b.bleDs199xSupportWarning.bleFeatureDs199xWarnLayout.visibility = View.GONE
        b.bleIkeyEmuDs199xLayout.visibility = View.GONE
        b.bleIkeyKeyKcoFakeEmulationButton.visibility = View.GONE
        keySelector = KeySelectorFragment()
        keySelector.arguments = KeyViewParams(
            key = null,
            namespace = "ikey2",
            keySet = KeyViewParams.IEKF_KEY_SET_IKEY,
            hideComment = true
        ).toBundle()
        childFragmentManager.beginTransaction()
            .replace(R.id.ble_ikey_key_emulation_container, keySelector)
            .runOnCommit {
                keySelector.setKeyTypeListener(object : KeySelectorFragment.KeyTypeListener {
                    override fun onKeyTypeSelected(deviceKeyType: Int) {}
                })
            }
            .commit()
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = IKeyV2KeysPresenter().attach(this)
        val b = binding ?: return
        b.bleIkeyKeyKcoEmulationButton.setOnClickListener { presenter.emulateKey(getKey()) }
        b.bleIkeyKeyKcoDbButton.setOnClickListener {
            saveKeyFacade.show(ikeyActivity ?: return@setOnClickListener, getKey(), DEVICE_MENU_ID)
        }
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
        importedKeyLiveData.observe(viewLifecycleOwner, importObserver)
        dumpImporter.subscribe(requireNotNull(ikeyActivity), viewLifecycleOwner)
    }

    private fun stop() {
        presenter.unsubscribe()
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
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> ikeyActivity?.setMainMenuFragment(DEVICE_MENU_ID)
            R.id.dk_add_to_comparison_menu_simple -> {
                val k = getKey()
                val name = MessageFormat.format(strComparisonPattern, "iKey v2", Key.keyForDatabaseId(k.keyType).localizedName(requireContext()), k.code.toPrettyString())
                activity?.shortMessage(
                    if (keyDiffFacade.addKey(k, name, KeyPickerSource.DEVICE)) R.string.dk_added_to_comparison
                    else R.string.dk_failed_to_add_to_comparison
                )
            }
            R.id.menu_usb_tmd5r_export_bin -> dumpExporter.exportFile(requireNotNull(ikeyActivity), exportObject = getKey())
            R.id.menu_usb_tmd5r_import_bin -> dumpImporter.importFile(requireNotNull(ikeyActivity), null) { _, k, _ ->
                importedKeyLiveData.submit(IKeyV2KeysFragment::class.java.simpleName, k)
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun closedHexKB(): Boolean = ikeyActivity?.hexKeyboard?.onBackPressed() == true

    private companion object {
        const val DEVICE_MENU_ID = 1L
    }
}
