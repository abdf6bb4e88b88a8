/*
 * Drives a USB duplicator screen in which the user picks a key type in an embedded
 * KeySelectorFragment, reads or writes keys and applies per-type write settings through a
 * TMD5ProtoDuplicatorContract presenter. The selected key type decides which settings and toggle
 * layouts are visible, and the presenter reports modes back through setModeSilently, which briefly
 * blocks toggle clicks. Imported dump files travel from DumpImportUtil through
 * ImportedKeyLiveData, tagged with this class's simple name, into LastReceivedKey. Injection and
 * selector attachment happen in onCreateView and the presenter is created in onViewCreated.
 * onResume, onPause and onHiddenChanged subscribe and unsubscribe the presenter and the import
 * observers.
 */
package ru.sylarix.express.mvp.device.tmd5proto.duplicator

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText

import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer

import java.text.MessageFormat
import java.util.concurrent.atomic.AtomicBoolean

import javax.inject.Inject

import net.talsaren.kab.utility.Hex

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.UsbTmd5ProtoDuplicatorBinding
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.CompatibleDevices
import ru.sylarix.express.hardware.device.abs.ICompatibleDevice
import ru.sylarix.express.hardware.state.LastReceivedKey
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.abs.IOnBackCloseHexKB
import ru.sylarix.express.mvp.database.picker.KeyPickerSource
import ru.sylarix.express.mvp.device.shared.duplicator.DuplicatorContract
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade
import ru.sylarix.express.mvp.keys.keys.selector.KeySelectorFragment
import ru.sylarix.express.mvp.keys.keys.selector.KeyViewParams
import ru.sylarix.express.preferences.FilterSettings
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.shortMessage
import ru.sylarix.express.utils.ext.PrimitiveExtensions.Companion.toPrettyString
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.utils.saf.IFileExportUtil
import ru.sylarix.express.utils.saf.IFileImportUtil
import ru.sylarix.express.utils.saf.dump.DumpImportExportConstants
import ru.sylarix.express.utils.saf.dump.exportd.DumpExportUtil
import ru.sylarix.express.utils.saf.dump.importd.DumpImportUtil
import ru.sylarix.express.utils.savekey.SaveKeyFacade
import ru.sylarix.express.view.icon.UIIcons
import ru.sylarix.express.view.model.ImportedKeyLiveData
import ru.sylarix.express.view.model.RequestedFileLiveData
import ru.sylarix.keys.Key
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.isUsbTMD3R
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.isUsbTMD5
import ru.sylarix.express.hardware.device.CompatibleDevices.Companion.isUsbTMD5R

/**
 * Acts as the contract's View for the presenter and handles back presses for the shared hex
 * keyboard.
 */
class TMD5ProtoDuplicatorFragment : Fragment(), TMD5ProtoDuplicatorContract.View,
    IOnBackCloseHexKB {

    private lateinit var presenter: TMD5ProtoDuplicatorContract.Presenter
    /**
     * Device id (Key.deviceId) of the selected key, not its SQL id; it stays -1 until the selector
     * transaction commits and seeds it.
     */
    private var currentKey: Int = -1
    private lateinit var keySelector: KeySelectorFragment

    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel

    @Inject
    lateinit var icons: UIIcons

    @Inject
    lateinit var keyDiffFacade: KeyDiffFacade

    @Inject
    lateinit var saveKeyFacade: SaveKeyFacade

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var filterSetting: FilterSettings
    /**
     * Lazy so that getString runs only on first use, when the fragment is attached to a context.
     */
    private val strComparisonPattern by lazy { getString(R.string.dkf_common_pattern) }

    @Inject
    lateinit var lastReceivedKey: LastReceivedKey

    /**
     * Suppresses RW toggle click actions while [setModeSilently] updates the toggles.
     */
    private val rwButtonsRunActions = AtomicBoolean(true)

    @Inject
    lateinit var importedKeyLiveData: ImportedKeyLiveData

    @Inject
    lateinit var requestedFileLiveData: RequestedFileLiveData

    /**
     * Fires on any map change but acts only when consume returns an entry under this class's
     * simple name, the same tag the import callback in onOptionsItemSelected submits with.
     */
    private val importObserver = Observer<HashMap<String, ImportedKeyLiveData.Model>> {
        importedKeyLiveData.consume(TMD5ProtoDuplicatorFragment::class.java.simpleName)?.let {
            activity?.shortMessage(R.string.ie_dump_file_imported)
            lastReceivedKey.value = it
        }
    }

    private lateinit var dumpExporter: IFileExportUtil<KeysModel>
    private lateinit var dumpImporter: IFileImportUtil<KeysModel>

    /**
     * A hidden fragment skips subscribing, so only the visible duplicator receives imported dumps.
     */
    private fun resumeImportRoutine() {
        if (!isVisible) {
            return
        }

        importedKeyLiveData.observe(this, importObserver)
        dumpImporter.subscribe(requireNotNull(ikeyActivity), this)
    }

    private fun pauseImportRoutine() {
        importedKeyLiveData.removeObservers(this)
        dumpImporter.unsubscribe(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Must run first, because the logger, icons and live data used below are injected here.
        IkeyExpressApplication.getUIComponent().inject(this@TMD5ProtoDuplicatorFragment)
        l.setTag(javaClass.simpleName)

        dumpExporter = DumpExportUtil(l, icons, requireContext())
        dumpImporter = DumpImportUtil(requireContext(), requestedFileLiveData, l)

        val view = UsbTmd5ProtoDuplicatorBinding.inflate(inflater, container, false)
        binding = view
        this.setHasOptionsMenu(true)
        // The password field is typed through the app's hex keyboard; onDestroyView unregisters
        // it.
        ikeyActivity?.hexKeyboard?.registerInput(view.usbTmd5ProtoDuplicatorEmmarinPwdTv)


        keySelector = KeySelectorFragment()

        // Determine which list of keys to show
        val dev = deviceViewModel.get()
        // With no current device, the selector falls back to the full key set.
        val keyForDevice = dev?.let { keySetForDevice(it) } ?: KeyViewParams.IEKF_KEY_SET_ALL

        // Init selector
        val builder = KeyViewParams(
            key = null,
            namespace = "device",
            keySet = keyForDevice,
            hideComment = true
        )

        keySelector.arguments = builder.toBundle()

        // Attach key selector
        childFragmentManager
            .beginTransaction()
            .replace(R.id.usb_tmd5_proto_duplicator_master_key_container, keySelector)
            .runOnCommit {
                keySelector.setKeyTypeListener(object : KeySelectorFragment.KeyTypeListener {
                    override fun onKeyTypeSelected(deviceKeyType: Int) {
                        // Layout updates run on every selection, while the presenter hears about
                        // it only when the device id actually changes.
                        onKeyTypeChanged(keySelector.keyDefinition.sqlId)
                        if (currentKey != deviceKeyType) {
                            currentKey = deviceKeyType
                            presenter.onTypeKeyChanged(this@TMD5ProtoDuplicatorFragment.currentKey)
                        }
                    }

                })

                // Seeds currentKey from the selector's initial definition without notifying the
                // presenter.
                currentKey = Key.keyForDatabaseId(keySelector.keyDefinition.sqlId).deviceId
                onKeyTypeChanged(keySelector.keyDefinition.sqlId)
            }
        .commit()

        return view.root
    }

    /**
     * Determine which list of keys to show.
     *
     * @param dev Device for which to determine keys.
     */
    private fun keySetForDevice(dev: ICompatibleDevice<*>): Int =
        when {
            // The checks run in this order and the first match wins; a device that matches none of
            // them yields 0.
            dev.isUsbTMD5R() -> {
                4
            }
            dev.isUsbTMD3R() -> {
                5
            }
            dev.isUsbTMD5() -> {
                6
            }
            else -> {
                0
            }
        }

    /**
     * Hiding pauses imports, unsubscribes the presenter and removes the menu, and showing reverses
     * only the presenter and menu parts.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (::keySelector.isInitialized) {
            keySelector.onHiddenChanged(hidden)
        }

        if (hidden) {
            // Guards against being hidden before onCreateView has injected the fields.
            if (::importedKeyLiveData.isInitialized) {
                pauseImportRoutine()
            }
            if (::presenter.isInitialized) {
                presenter.unsubscribe()
            }
            setHasOptionsMenu(false)
        } else {
            presenter.subscribe()
            setHasOptionsMenu(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created after onCreateView, so the click handlers below still check isInitialized before
        // using it.
        presenter = TMD5ProtoDuplicatorPresenter().attach(this)
        binding?.usbTmd5ProtoDuplicatorModeReadToggle?.setOnClickListener {
            // compareAndSet(true, true) only tests that the flag is true and leaves it unchanged,
            // so clicks are ignored while setModeSilently holds it false.
            if (rwButtonsRunActions.compareAndSet(true, true)) {
                if (::presenter.isInitialized) {
                    presenter.readKey(currentKey)
                }
            }
        }

        // Writing sends whatever key model the selector currently shows.
        binding?.usbTmd5ProtoDuplicatorModeWriteToggle?.setOnClickListener {
            if (!rwButtonsRunActions.compareAndSet(true, true)) {
                return@setOnClickListener
            }
            if (!::presenter.isInitialized) return@setOnClickListener
            val program = keySelector.keyModel
            presenter.writeKey(program)
        }

        // The TM2004 toggle pair acts like the standard pair; onKeyTypeChanged shows only one pair
        // at a time.
        binding?.usbTmd5ProtoDuplicatorModeTm2004ReadToggle?.setOnClickListener {
            if (rwButtonsRunActions.compareAndSet(true, true)) {
                if (::presenter.isInitialized) {
                    presenter.readKey(currentKey)
                }
            }
        }

        binding?.usbTmd5ProtoDuplicatorModeTm2004WriteToggle?.setOnClickListener {
            if (!rwButtonsRunActions.compareAndSet(true, true)) {
                return@setOnClickListener
            }
            if (!::presenter.isInitialized) return@setOnClickListener
            val program = keySelector.keyModel
            presenter.writeKey(program)
        }

        binding?.usbTmd5ProtoDuplicatorAddToDbButton?.setOnClickListener {
            // Returns without saving when the fragment has no hosting activity.
            saveKeyFacade.show(ikeyActivity ?: return@setOnClickListener, keySelector.keyModel, 1L)
        }

        binding?.usbTmd5ProtoDuplicatorApplyWriteSettings?.setOnClickListener {
            // The mode is the Cyfral/Metakom spinner position, defaulting to 0 when the binding is
            // gone.
            val mode = getModeLocal()
            val doFinalisation = binding?.usbTmd5ProtoDuplicatorFinalizationCheckbox?.isChecked ?: false
            presenter.writeMode(mode, doFinalisation)
        }

        binding?.usbTmd5ProtoDuplicatorSetEmmarinPwdButton?.setOnClickListener {
            // May send null when the field is missing or has no text.
            val pwdArr = inputToByteArray(binding?.usbTmd5ProtoDuplicatorEmmarinPwdTv)
            presenter.writePassword(pwdArr)
        }

        binding?.usbTmd5ProtoDuplicatorResetEmmarinPwdButton?.setOnClickListener {
            // Shows an all-zero password in the field and sends null to the presenter, rather than
            // parsing the text.
            binding?.usbTmd5ProtoDuplicatorEmmarinPwdTv?.setText("00 00 00 00")
            presenter.writePassword(null)
        }
    }

    /**
     * Try to convert Emmarin password [EditText] into hex byte array.
     *
     * @param input EditText that holds password.
     */
    fun inputToByteArray(input: EditText?): ByteArray? {
        return if (input == null) {
            null
        } else if (input.text != null) {
            // Strips the separators space, '-', ':', '&' and '@' before conversion, so "0A-1B:2C
            // 3D" becomes "0A1B2C3D"; any other character reaches Hex.hexStringToByteArray as
            // typed.
            Hex.hexStringToByteArray(
                input.text.toString().replace(" ", "")
                    .replace("-", "")
                    .replace(":", "")
                    .replace("&", "")
                    .replace("@", "")
            )
        } else {
            null
        }
    }

    /**
     * Import observers are attached before the presenter subscribes.
     */
    override fun onResume() {
        super.onResume()
        resumeImportRoutine()
        presenter.subscribe()
    }

    override fun onPause() {
        // Tears down in reverse order before the superclass pause.
        pauseImportRoutine()
        presenter.unsubscribe()
        super.onPause()

    }

    /**
     * Fragment view is destroyed:
     * Notify presenter and unbind KB.
     */
    override fun onDestroyView() {
        // The presenter is told first, then the keyboard input is unregistered while the binding
        // still exists, and only then is the binding released.
        super.onDestroyView()
        if (::presenter.isInitialized) {
            presenter.onDestroy()
        }
        binding?.usbTmd5ProtoDuplicatorEmmarinPwdTv?.let { ikeyActivity?.hexKeyboard?.unregisterInput(it) }
        binding = null
    }

    override fun onNotReady(reason: String) {
    }

    override fun onReady() {

    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_duplicator_tmd5r, menu)
        exportMenu = menu.findItem(R.id.menu_usb_tmd5r_export_bin)
        // The overflow entry gets its icon from the injected UIIcons.
        menu.findItem(R.id.menu_usb_tmd5r_ie).icon = icons.commonIcons.verticalDotsAppBar
        // Export visibility is computed right after inflation, since the menu item did not exist
        // earlier.
        manageOptionMenuVisibility(keySelector.keyDefinition.sqlId)
        super.onCreateOptionsMenu(menu, inflater)
    }

    private fun manageOptionMenuVisibility(keySqlId: Int) {
        if (::exportMenu.isInitialized) {
            // Export is offered only for key classes listed in DUMP_KEYS; onKeyTypeChanged calls
            // this again on each selection.
            exportMenu.isVisible = DumpImportExportConstants.DUMP_KEYS.contains(Key.keyForDatabaseId(keySqlId))
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
            R.id.dk_add_to_comparison_menu_simple -> {
                val key = keySelector.keyModel
                val strPattern = strComparisonPattern
                val keyClass = Key.keyForDatabaseId(key.keyType)
                // Fills the comparison pattern with a fixed device label, the key class's
                // localized name and the pretty-printed key code.
                val refName = MessageFormat.format(
                    strPattern,
                    "TMD-5S", keyClass.localizedName(requireContext()), key.code.toPrettyString()
                )
                if (keyDiffFacade.addKey(key, refName, KeyPickerSource.DEVICE)) {
                    activity?.shortMessage(R.string.dk_added_to_comparison)
                } else {
                    activity?.shortMessage(R.string.dk_failed_to_add_to_comparison)
                }
            }
            R.id.dk_call_saved_key -> presenter.callSavedKey()
            R.id.dk_save_key_to_device -> presenter.saveCurrentKey()
            R.id.menu_usb_tmd5r_export_bin -> dumpExporter.exportFile(
                requireNotNull(ikeyActivity),
                exportObject = keySelector.keyModel
            )
            // The callback submits the imported key under this class's tag, which importObserver
            // then consumes.
            R.id.menu_usb_tmd5r_import_bin -> dumpImporter.importFile(
                requireNotNull(ikeyActivity),
                null
            ) { _, key, _ ->
                importedKeyLiveData.submit(TMD5ProtoDuplicatorFragment::class.java.simpleName, key)
            }
            else -> return super.onOptionsItemSelected(item)
        }
        // Handled items return true, and unknown ids fall through to the superclass.
        return true
    }

    override fun closedHexKB(): Boolean {
        // Returns true only when the keyboard reports it handled the back press.
        return ikeyActivity?.hexKeyboard?.onBackPressed() == true
    }

    fun onBackPressed() {
        ikeyActivity?.setMainMenuFragment(1L)
    }

    /**
     * Enables and disables the key-generator spinner together, both for enabling and for clicks.
     */
    override fun codeGenerationOptionEnabled(enabled: Boolean) {
        binding?.usbTmd5ProtoDuplicatorOkwSpinner?.isEnabled = enabled
        binding?.usbTmd5ProtoDuplicatorOkwSpinner?.isClickable = enabled
    }

    override fun setFinalization(finalize: Boolean) {
        binding?.usbTmd5ProtoDuplicatorFinalizationCheckbox?.isChecked = finalize
    }

    /**
     * SQL id last handled by onKeyTypeChanged; -1 makes the first call always update the layouts.
     */
    private var sqlKeyType = -1

    private fun onKeyTypeChanged(keyType: Int) {
        // Runs before the duplicate check, so menu visibility is refreshed even when the type has
        // not changed.
        manageOptionMenuVisibility(keySelector.keyDefinition.sqlId)

        if (sqlKeyType == keyType) {
            return
        } else {
            sqlKeyType = keyType
        }

        // Layouts depend on the device id. For example, TM2004 hides the write settings and the
        // standard toggles and shows the TM2004 toggles, while EmMarin shows both the write
        // settings and the password options.
        val devKey = Key.keyForDatabaseId(keyType).deviceId
        binding?.usbTmd5ProtoDuplicatorWriteSettingsLayout?.visibility =
            if (devKey == Key.DS1996.deviceId
                || devKey == Key.TM2004.deviceId
                || devKey == Key.DS1995.deviceId
            ) {
                View.GONE
            } else {
                View.VISIBLE
            }

        // We need to reset visibility by default.
        binding?.usbTmd5ProtoDuplicatorModeButtonsLayout?.visibility = View.VISIBLE

        binding?.usbTmd5ProtoDuplicatorEmmarinOptionsLayout?.visibility =
            if (devKey == Key.EmMarin.deviceId) {
                View.VISIBLE
            } else {
                View.GONE
            }

        binding?.usbTmd5ProtoCyfralMetakomSettings?.visibility = if (
            devKey == Key.Cyfral.deviceId ||
            devKey == Key.Metakom.deviceId
            ) {
            View.VISIBLE
        } else {
            View.GONE
        }

        binding?.usbTmd5ProtoDuplicatorModeTm2004ButtonsLayout?.visibility = if (
            devKey == Key.TM2004.deviceId
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }

        // Overrides the reset above, so the standard toggles end up hidden only for TM2004.
        binding?.usbTmd5ProtoDuplicatorModeButtonsLayout?.visibility = if (
            devKey == Key.TM2004.deviceId
        ) {
            View.GONE
        } else {
            View.VISIBLE
        }

        // The after-write options appear only when the key class reports uidGenerators.
        binding?.usbTmd5ProtoOnKeyWrittenLayout?.visibility = if (
            Key.keyForDeviceId(devKey).uidGenerators
        ) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // Asks the presenter to refresh the mode once the layouts for the new type are in place.
        presenter.refreshMode()
    }

    /**
     * Groups every write-setting control so that a mode change enables or disables them all at
     * once.
     */
    private fun writeOptionsEnabled(enabled: Boolean) {
        binding?.usbTmd5ProtoDuplicatorFinalizationCheckbox?.isEnabled = enabled
        binding?.usbTmd5ProtoDuplicatorEmmarinPwdTv?.isEnabled = enabled
        binding?.usbTmd5ProtoCyfralMetakomSettingsSpinner?.isEnabled = enabled
        binding?.usbTmd5ProtoDuplicatorApplyWriteSettings?.isEnabled = enabled
        binding?.usbTmd5ProtoDuplicatorResetEmmarinPwdButton?.isEnabled = enabled
        binding?.usbTmd5ProtoDuplicatorSetEmmarinPwdButton?.isEnabled = enabled
    }

    /**
     * Non-null only between onCreateView and onDestroyView, which is why every access uses safe
     * calls.
     */
    private var binding: UsbTmd5ProtoDuplicatorBinding? = null

    /**
     * Returns the device id, not the selector's SQL id.
     */
    override fun getKeyType(): Int = currentKey


    override fun setKey(key: KeysModel) {
        keySelector.keyModel = key
    }

    override fun getKey(): KeysModel {
        return keySelector.keyModel
    }

    /**
     * Position 0 checks a read toggle and 1 a write toggle, and any other value clears all four.
     * For example, position 1 with TM2004 checks only the TM2004 write toggle.
     */
    private fun setToggles(position: Int, keyType: Int) {
        val tm2004: Boolean = keyType == Key.TM2004.deviceId

        binding?.usbTmd5ProtoDuplicatorModeReadToggle?.isChecked = position == 0 && !tm2004
        binding?.usbTmd5ProtoDuplicatorModeTm2004ReadToggle?.isChecked = position == 0 && tm2004
        binding?.usbTmd5ProtoDuplicatorModeWriteToggle?.isChecked = position == 1 && !tm2004
        binding?.usbTmd5ProtoDuplicatorModeTm2004WriteToggle?.isChecked = position == 1 && tm2004
    }

    /**
     * Runs on the UI thread, and the flag stays false while the toggles change so the click
     * listeners take no action.
     */
    override fun setModeSilently(mode: DuplicatorContract.Mode, animation: Boolean) {
        ikeyActivity?.runOnUiThread {
            rwButtonsRunActions.set(false)
            when (mode) {
                DuplicatorContract.Mode.READ -> {
                    setToggles(0, getKeyType())
                    writeOptionsEnabled(false)
                    codeGenerationOptionEnabled(false)
                }
                DuplicatorContract.Mode.WRITE -> {
                    setToggles(1, getKeyType())
                    writeOptionsEnabled(true)
                    codeGenerationOptionEnabled(true)
                }
                else -> {
                    setToggles(-1, getKeyType())
                    writeOptionsEnabled(false)
                    codeGenerationOptionEnabled(false)
                }
            }
            rwButtonsRunActions.set(true)

        }
    }

    override fun getPage(): Int {
        return keySelector.page
    }

    private var localMode: Int = -1

    /**
     * Reads the spinner directly and returns 0 when the binding is gone.
     */
    override fun getModeLocal(): Int {
        return binding?.usbTmd5ProtoCyfralMetakomSettingsSpinner?.selectedItemPosition ?: 0
    }

    override fun setMode(localMode: Int) {
        this.localMode = localMode
        binding?.usbTmd5ProtoCyfralMetakomSettingsSpinner?.setSelection(localMode)
    }

    /**
     * Returns the key-generator spinner position, or 0 without a binding.
     */
    override fun keyGeneratorOption(): Int {
        return binding?.usbTmd5ProtoDuplicatorOkwSpinner?.selectedItemPosition ?: 0
    }

    /**
     * Set in onCreateOptionsMenu, so manageOptionMenuVisibility checks isInitialized before
     * touching it.
     */
    private lateinit var exportMenu: MenuItem

}
