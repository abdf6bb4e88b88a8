package ru.sylarix.express.mvp.device.tmd5s.duplicator

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.Spinner
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import java.text.MessageFormat
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import net.talsaren.kab.utility.Hex
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.BleTmd5sDuplicatorBinding
import ru.sylarix.express.hardware.device.protocol.gen3.impl.tmd5s.TMD5SMode
import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.mfplus.MifarePlusSectorUpdate
import ru.sylarix.express.hardware.state.HWKey
import ru.sylarix.express.hardware.state.LastReceivedKey
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.abs.IOnBackCloseHexKB
import ru.sylarix.express.mvp.database.picker.KeyPickerSource
import ru.sylarix.express.mvp.device.online.calculation.SMKOnlineUtil.Companion.showUltralightConversionDialog
import ru.sylarix.express.mvp.device.online.smk.ultralight.SMKOnlineConvertUltralightFragment
import ru.sylarix.express.mvp.device.shared.duplicator.DuplicatorContract
import ru.sylarix.express.mvp.device.tmd5s.support.plus.PlusStateLiveData
import ru.sylarix.express.mvp.device.tmd5s.support.plus.TMDPlusRequirementsCheckerImpl
import ru.sylarix.express.mvp.device.tmd5s.support.plus.disclaimer.TMD5SMifarePlusDisclaimerFragment
import ru.sylarix.express.mvp.keys.diff.KeyDiffFacade
import ru.sylarix.express.mvp.keys.keys.selector.KeySelectorFragment
import ru.sylarix.express.mvp.keys.keys.selector.KeyViewParams
import ru.sylarix.express.navigation.Destination
import ru.sylarix.express.services.repository.repo.prices.IOnlineServicesPrices
import ru.sylarix.express.utils.TextSpanner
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
import ru.sylarix.keys.util.EltisUtil

/**
 * The TMD-5S duplicator: the key editor of the TMD-5S key set with the read and write modes of the
 * device, the write parameters of the key type (finalization, EmMarin password, Cyfral/Metakom
 * extended parameters), the MIFARE Classic crypto keys, the Ultralight C key and the MIFARE Plus
 * tools.
 */
class TMD5SDuplicatorFragment : Fragment(), TMD5SDuplicatorContract.View, IOnBackCloseHexKB {

    @Inject lateinit var icons: UIIcons
    @Inject lateinit var l: ILogger
    @Inject lateinit var keyDiffFacade: KeyDiffFacade
    @Inject lateinit var saveKeyFacade: SaveKeyFacade
    @Inject lateinit var lastReceivedKey: LastReceivedKey
    @Inject lateinit var importedKeyLiveData: ImportedKeyLiveData
    @Inject lateinit var requestedFileLiveData: RequestedFileLiveData
    @Inject lateinit var plusStateLiveData: PlusStateLiveData
    @Inject lateinit var textSpanner: TextSpanner
    @Inject lateinit var prices: IOnlineServicesPrices

    private lateinit var presenter: TMD5SDuplicatorContract.Presenter
    private lateinit var keySelector: KeySelectorFragment
    private lateinit var dumpExporter: IFileExportUtil<KeysModel>
    private lateinit var dumpImporter: IFileImportUtil<KeysModel>
    private val plusRequirements = TMDPlusRequirementsCheckerImpl()

    private var binding: BleTmd5sDuplicatorBinding? = null
    private var exportMenu: MenuItem? = null

    /**
     * Device id of the key type chosen; -1 until the editor is attached.
     */
    private var currentKey = -1
    private var sqlKeyType = -1
    private val selectedKey = MutableLiveData<Key>()

    /**
     * Cleared while setModeSilently updates the toggles, so their clicks are not taken as the
     * user's.
     */
    private val rwButtonsRunActions = AtomicBoolean(true)

    private val strComparisonPattern by lazy { getString(R.string.dkf_common_pattern) }

    private val importObserver = Observer<HashMap<String, ImportedKeyLiveData.Model>> {
        importedKeyLiveData.consume(TMD5SDuplicatorFragment::class.java.simpleName)?.let {
            activity?.shortMessage(R.string.ie_dump_file_imported)
            lastReceivedKey.value = it
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag(javaClass.simpleName)
        dumpExporter = DumpExportUtil(l, icons, requireContext())
        dumpImporter = DumpImportUtil(requireContext(), requestedFileLiveData, l)

        val b = BleTmd5sDuplicatorBinding.inflate(inflater, container, false)
        binding = b
        setHasOptionsMenu(true)
        ikeyActivity?.hexKeyboard?.let {
            it.registerInput(b.bleTmd5sDuplicatorEmmarinPwdTv)
            it.registerInput(b.bleTmd5sDuplicatorUlcCryptokey)
            it.registerInput(b.bleTmd5sDuplicatorCk.ckCryptoKeyEt)
        }
        fillSpinner(b.bleTmd5sDuplicatorOkwSpinner, R.array.duplicator_key_generation_options)
        fillSpinner(b.bleTmd5sDuplicatorCyfralConvSpinner, R.array.tmd5s_cyfral_code_formats)
        fillSpinner(b.bleTmd5sDuplicatorMetakomConvSpinner, R.array.tmd5s_metakom_code_formats)
        fillSpinner(b.bleTmd5sDuplicatorMetakomCyfralTagSpinner, R.array.tmd5s_tag_types)
        fillSpinner(b.bleTmd5sDuplicatorMetakomCyfralRw15SpeedSpinner, R.array.tmd5s_rw15_speeds)
        b.bleTmd5sDuplicatorCk.ckCryptoKeySectorSpinner.adapter =
            ArrayAdapter(requireContext(), android.R.layout.simple_spinner_item, (0..15).map { "$it" })
        b.bleTmd5sDuplicatorCk.ckCard.visibility = View.GONE
        b.eltisWarningLayout.eltisWarningIcon.setImageDrawable(icons.commonIcons.alertAccent)
        b.bleTmd5sDuplicatorMfPlusId.bleTmd5sPlusWarnLayoutIco.setImageDrawable(icons.commonIcons.alert)

        keySelector = KeySelectorFragment()
        keySelector.arguments = KeyViewParams(
            key = null,
            namespace = "device",
            keySet = KeyViewParams.IEKF_KEY_SET_TMD5S,
            hideComment = true
        ).toBundle()
        childFragmentManager.beginTransaction()
            .replace(R.id.ble_tmd5s_duplicator_master_key_container, keySelector)
            .runOnCommit {
                keySelector.setKeyTypeListener(object : KeySelectorFragment.KeyTypeListener {
                    override fun onKeyTypeSelected(deviceKeyType: Int) {
                        onKeyTypeChanged(keySelector.keyDefinition.sqlId)
                        if (currentKey != deviceKeyType) {
                            currentKey = deviceKeyType
                            presenter.onTypeKeyChanged(currentKey)
                        }
                    }
                })
                currentKey = keySelector.keyDefinition.deviceId
                onKeyTypeChanged(keySelector.keyDefinition.sqlId)
            }
            .commit()

        plusRequirements.initPlusRequirementsChecker(
            plusStateLiveData,
            requireContext(),
            textSpanner,
            updateNavigator = { ikeyActivity?.setMainMenuFragment(FIRMWARE_MENU_ID) },
            disclaimerNavigator = {
                ikeyActivity?.transactMainFragment(TMD5SMifarePlusDisclaimerFragment().apply { setOnBackPressedMainMenuId(DEVICE_MENU_ID) })
            },
            warningClickableContainerView = b.bleTmd5sDuplicatorMfPlusId.bleTmd5sFeaturePlusWarnLayout,
            warningTextMain = b.bleTmd5sDuplicatorMfPlusId.bleTmd5sFeaturePlusWarnLayoutWarningMessage,
            warningTextSub = b.bleTmd5sDuplicatorMfPlusId.bleTmd5sFeaturePlusWarnLayoutKnowMore,
            b.bleTmd5sDuplicatorMfPlusLayout
        )
        return b.root
    }

    private fun fillSpinner(spinner: Spinner, entries: Int) {
        spinner.adapter = ArrayAdapter.createFromResource(requireContext(), entries, android.R.layout.simple_spinner_item)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = TMD5SDuplicatorPresenter().attach(this)
        val b = binding ?: return

        listOf(b.bleTmd5sDuplicatorModeReadToggle, b.bleTmd5sDuplicatorUlcModeReadToggle).forEach {
            it.setOnClickListener { onUserAction { presenter.readKey(currentKey) } }
        }
        listOf(b.bleTmd5sDuplicatorModeWriteToggle, b.bleTmd5sDuplicatorUlcModeWriteToggle).forEach {
            it.setOnClickListener { onUserAction { writeKey() } }
        }
        b.bleTmd5sDuplicatorModeReadMfPlusToggle.setOnClickListener {
            onUserAction { presenter.readMifarePlusWithKeys(keySelector.keyModel, getMifarePlusAccessKey()) }
        }
        b.bleTmd5sDuplicatorModeWriteMfPlusToggle.setOnClickListener {
            onUserAction { writeKey() }
        }
        b.bleTmd5sDuplicatorAddToDbButton.setOnClickListener {
            saveKeyFacade.show(ikeyActivity ?: return@setOnClickListener, keySelector.keyModel, DEVICE_MENU_ID)
        }
        b.bleTmd5sDuplicatorApplyWriteParametersButton.setOnClickListener { applyWriteParameters() }
        b.bleTmd5sDuplicatorUlcCkReadToggle.setOnClickListener {
            inputToByteArray(b.bleTmd5sDuplicatorUlcCryptokey)?.let { presenter.sendUltralightCCKeyForReading(it) }
        }
        b.bleTmd5sDuplicatorMfClassicMoreActions.setOnClickListener {
            b.bleTmd5sDuplicatorCk.ckCard.visibility =
                if (b.bleTmd5sDuplicatorCk.ckCard.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        with(b.bleTmd5sDuplicatorCk) {
            ckCryptoKeyForReadButton.setOnClickListener { classicCryptoKey()?.let { presenter.sendMifareClassicCryptoKeys(it, ckSector(), true) } }
            ckCryptoKeyForWriteButton.setOnClickListener { classicCryptoKey()?.let { presenter.sendMifareClassicCryptoKeys(it, ckSector(), false) } }
            ckCryptoKeyForPurgeButton.setOnClickListener { classicCryptoKey()?.let { presenter.purgeSector(it, ckSector()) } }
        }
    }

    private fun onUserAction(action: () -> Unit) {
        if (rwButtonsRunActions.get() && ::presenter.isInitialized) action()
    }

    /**
     * MIFARE Plus keys are written with the access keys of the screen, a whole card or, with the
     * box checked, only the sector shown; a MIFARE Classic card likewise.
     */
    private fun writeKey() {
        val b = binding ?: return
        val key = keySelector.keyModel
        when (key.keyType) {
            Key.MFPlus4B1K.sqlId, Key.MFPlus7B1K.sqlId ->
                if (b.bleTmd5MfPlusWriteCurrentSector.isChecked) presenter.writeMifarePlusSector(key, getPage(), getMifarePlusAccessKey())
                else presenter.writeMifarePlus(key, getMifarePlusAccessKey())
            Key.Mifare1k.sqlId, Key.MifareClassic.sqlId ->
                if (b.bleTmd5MfClassicWriteCurrentSector.isChecked) presenter.writeMifareClassicSector(key, getPage())
                else presenter.writeKey(key)
            else -> presenter.writeKey(key)
        }
    }

    private fun applyWriteParameters() {
        val b = binding ?: return
        val devKey = Key.keyForDatabaseId(sqlKeyType).deviceId
        when (devKey) {
            Key.Cyfral.deviceId, Key.Metakom.deviceId -> {
                val conv = if (devKey == Key.Cyfral.deviceId) b.bleTmd5sDuplicatorCyfralConvSpinner.selectedItemPosition
                else b.bleTmd5sDuplicatorMetakomConvSpinner.selectedItemPosition
                presenter.writeExtendedParameters(
                    devKey,
                    b.bleTmd5sDuplicatorMetakomCyfralTagSpinner.selectedItemPosition.coerceAtLeast(0),
                    conv.coerceAtLeast(0),
                    b.bleTmd5sDuplicatorMetakomCyfralRw15SpeedSpinner.selectedItemPosition.coerceAtLeast(0),
                    b.bleTmd5sDuplicatorMetakomCyfralResistorCheck.isChecked
                )
            }
            Key.EmMarin.deviceId -> {
                val password = inputToByteArray(b.bleTmd5sDuplicatorEmmarinPwdTv)
                if (b.bleTmd5sDuplicatorEmmarinPwdCheckbox.isChecked && password != null) {
                    presenter.writePassword(password, b.bleTmd5sDuplicatorEmmarinFinalizationCheckbox.isChecked)
                } else {
                    presenter.writeFinalization(b.bleTmd5sDuplicatorEmmarinFinalizationCheckbox.isChecked)
                }
            }
            else -> presenter.writeFinalization(b.bleTmd5sDuplicatorFinalizationCheckbox.isChecked)
        }
    }

    /**
     * Key A or key B of the sector from the key editor, or the key typed.
     */
    private fun classicCryptoKey(): ByteArray? {
        val ck = binding?.bleTmd5sDuplicatorCk ?: return null
        return when (ck.ckCryptoKeyOptionsGroup.position) {
            0 -> keySelector.getClassicCryptoKeyA()
            1 -> keySelector.getClassicCryptoKeyB()
            else -> inputToByteArray(ck.ckCryptoKeyEt)?.takeIf { it.size == CRYPTO_KEY_LENGTH }
                ?: run {
                    shortMessage(R.string.tmd5s_duplicator_ck_wrong)
                    null
                }
        }
    }

    private fun ckSector(): Int = binding?.bleTmd5sDuplicatorCk?.ckCryptoKeySectorSpinner?.selectedItemPosition?.coerceAtLeast(0) ?: 0

    private fun inputToByteArray(input: EditText?): ByteArray? {
        val text = input?.text?.toString() ?: return null
        return Hex.hexStringToByteArray(text.filterNot { it == ' ' || it == '-' || it == ':' })
    }

    private fun onKeyTypeChanged(keyType: Int) {
        exportMenu?.isVisible = DumpImportExportConstants.DUMP_KEYS.contains(Key.keyForDatabaseId(keyType))
        selectedKey.value = Key.keyForDatabaseId(keyType)
        plusRequirements.onKeyChangedPlusRequirements(keyType)
        if (sqlKeyType == keyType) return
        sqlKeyType = keyType
        val b = binding ?: return
        val devKey = Key.keyForDatabaseId(keyType).deviceId
        val visibleIf = { shown: Boolean -> if (shown) View.VISIBLE else View.GONE }

        // A sector has its card's device id: the cards are told by their database ids.
        val plus = keyType == Key.MFPlus4B1K.sqlId || keyType == Key.MFPlus7B1K.sqlId
        val classic = keyType == Key.Mifare1k.sqlId || keyType == Key.MifareClassic.sqlId
        val ulc = devKey == Key.UltralightC48p.deviceId
        b.bleTmd5sDuplicatorModeRwLayout.visibility = visibleIf(!plus && !ulc)
        b.bleTmd5sDuplicatorMfPlusLayout.visibility = visibleIf(plus)
        b.bleTmd5sDuplicatorUlcLayout.visibility = visibleIf(ulc)
        b.bleTmd5MfClassicWriteCurrentSector.visibility = visibleIf(classic)
        b.bleTmd5sDuplicatorMfClassicMoreActions.visibility = visibleIf(classic)
        if (!classic) b.bleTmd5sDuplicatorCk.ckCard.visibility = View.GONE

        b.bleTmd5sDuplicatorFinalizationLayout.visibility = visibleIf(devKey in TMD5SMode.WriteMode.FINALIZATION_ENABLED_KEYS && devKey != Key.EmMarin.deviceId)
        b.bleTmd5sDuplicatorEmmarinOptionsLayout.visibility = visibleIf(devKey == Key.EmMarin.deviceId)
        val extended = devKey in TMD5SMode.WriteMode.EXTENDED_PARAMETERS_ENABLED_KEYS
        b.bleTmd5sDuplicatorMetakomCyfralOptions.visibility = visibleIf(extended)
        b.bleTmd5sDuplicatorCyfralConvSpinnerLayout.visibility = visibleIf(devKey == Key.Cyfral.deviceId)
        b.bleTmd5sDuplicatorMetakomConvSpinnerLayout.visibility = visibleIf(devKey == Key.Metakom.deviceId)
        b.bleTmd5sDuplicatorApplyWriteParametersButton.visibility =
            visibleIf(extended || devKey in TMD5SMode.WriteMode.FINALIZATION_ENABLED_KEYS)
        b.bleTmd5sOnKeyWrittenLayout.visibility = visibleIf(Key.keyForDeviceId(devKey).uidGenerators)
        presenter.refreshMode()
    }

    override fun setHWKey(key: HWKey) {
        keySelector.setHWKey(key)
        // A MIFARE 1K dump that may be an Eltis 1040 is pointed out: the online services copy it.
        val dump = key.keysModel.dump
        binding?.eltisWarningLayout?.eltisWarningLayoutRoot?.visibility =
            if (key.keysModel.keyType == Key.Mifare1k.sqlId && dump != null && EltisUtil.isPossibleEltis1040(dump)) View.VISIBLE else View.GONE
    }

    override fun setFinalization(finalization: Boolean, keyType: Int) {
        val b = binding ?: return
        if (keyType == Key.EmMarin.deviceId) b.bleTmd5sDuplicatorEmmarinFinalizationCheckbox.isChecked = finalization
        else b.bleTmd5sDuplicatorFinalizationCheckbox.isChecked = finalization
    }

    override fun setExtendedParametersViews(mode: TMD5SMode.WriteMode?, keyType: Int) {
        val b = binding ?: return
        val parameters = mode?.parameters
        if (keyType == Key.Cyfral.deviceId) b.bleTmd5sDuplicatorCyfralConvSpinner.setSelection(parameters?.codeFormat ?: 0)
        if (keyType == Key.Metakom.deviceId) b.bleTmd5sDuplicatorMetakomConvSpinner.setSelection(parameters?.codeFormat ?: 0)
        b.bleTmd5sDuplicatorMetakomCyfralTagSpinner.setSelection(parameters?.keyTagType ?: 0)
        b.bleTmd5sDuplicatorMetakomCyfralRw15SpeedSpinner.setSelection(parameters?.rw15Speed ?: 0)
        b.bleTmd5sDuplicatorMetakomCyfralResistorCheck.isChecked = parameters?.rw15ResistorFlag ?: false
    }

    override fun setPassword(password: ByteArray?) {
        val b = binding ?: return
        b.bleTmd5sDuplicatorEmmarinPwdCheckbox.isChecked = password != null
        b.bleTmd5sDuplicatorEmmarinPwdTv.setText((password ?: ByteArray(EMMARIN_PASSWORD_LENGTH)).toPrettyString())
    }

    override fun setModeSilently(mode: DuplicatorContract.Mode, animation: Boolean) {
        ikeyActivity?.runOnUiThread {
            val b = binding ?: return@runOnUiThread
            rwButtonsRunActions.set(false)
            val read = mode == DuplicatorContract.Mode.READ
            val write = mode == DuplicatorContract.Mode.WRITE
            listOf(b.bleTmd5sDuplicatorModeReadToggle, b.bleTmd5sDuplicatorUlcModeReadToggle, b.bleTmd5sDuplicatorModeReadMfPlusToggle)
                .forEach { it.isChecked = read }
            listOf(b.bleTmd5sDuplicatorModeWriteToggle, b.bleTmd5sDuplicatorUlcModeWriteToggle, b.bleTmd5sDuplicatorModeWriteMfPlusToggle)
                .forEach { it.isChecked = write }
            b.bleTmd5sDuplicatorApplyWriteParametersButton.isEnabled = write
            b.bleTmd5sDuplicatorOkwSpinner.isEnabled = write
            rwButtonsRunActions.set(true)
        }
    }

    override fun updateMifarePlusDumpKeys(keyA: ByteArray, keyB: ByteArray, sector: Int) {
        keySelector.updateMifarePlusDumpKeys(keyA, keyB, sector)
    }

    override fun updateMifarePlusAccessKeys(keyA: ByteArray, keyB: ByteArray, sector: Int) {
        keySelector.updateMifarePlusAccessKeys(keyA, keyB, sector)
    }

    override fun updateMifarePlusSector(update: MifarePlusSectorUpdate) {
        keySelector.updateMifarePlusSector(update)
    }

    override fun getMifarePlusAccessKey(): Array<Pair<ByteArray, ByteArray>> = keySelector.getMifarePlusAccessKeys()

    override fun onResumeFeatureRequirements() {
        plusRequirements.onResumePlusRequirements(viewLifecycleOwner)
    }

    override fun onPauseFeatureRequirements() {
        plusRequirements.onPausePlusRequirements(viewLifecycleOwner)
    }

    override fun selectedKeyLiveData(): LiveData<Key> = selectedKey

    /**
     * An Ultralight of 20 pages was read: the online services convert it to an Ultralight 41 on
     * their screen, where the key read is picked.
     */
    override fun showConvertUltralightDialog(key: KeysModel) {
        ikeyActivity?.showUltralightConversionDialog(
            toUltralight41 = {
                ikeyActivity?.let {
                    Destination.SecondaryDestination(
                        SMKOnlineConvertUltralightFragment::class.java.canonicalName!!,
                        null,
                        Destination.MainDestination(DEVICE_MENU_ID).toBundle()
                    ).navigateDestination(it)
                }
            },
            toUltralight16 = {},
            prices = prices
        )
    }

    override fun getPage(): Int = keySelector.page

    override fun getKeyType(): Int = currentKey

    override fun getKey(): KeysModel = keySelector.keyModel

    override fun setKey(key: KeysModel) {
        keySelector.keyModel = key
    }

    override fun keyGeneratorOption(): Int = binding?.bleTmd5sDuplicatorOkwSpinner?.selectedItemPosition?.coerceAtLeast(0) ?: 0

    override fun onReady() {
        binding?.bleTmd5sMainUi?.isEnabled = true
    }

    override fun onNotReady(reason: String) {
        binding?.bleTmd5sMainUi?.isEnabled = false
    }

    override fun onResume() {
        super.onResume()
        if (isVisible) {
            importedKeyLiveData.observe(this, importObserver)
            dumpImporter.subscribe(requireNotNull(ikeyActivity), this)
        }
        presenter.subscribe()
    }

    override fun onPause() {
        importedKeyLiveData.removeObservers(this)
        dumpImporter.unsubscribe(this)
        presenter.unsubscribe()
        super.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (::keySelector.isInitialized) keySelector.onHiddenChanged(hidden)
        if (!::presenter.isInitialized) return
        if (hidden) {
            importedKeyLiveData.removeObservers(this)
            dumpImporter.unsubscribe(this)
            presenter.unsubscribe()
        } else {
            presenter.subscribe()
        }
        setHasOptionsMenu(!hidden)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (::presenter.isInitialized) presenter.onDestroy()
        binding?.let { b ->
            ikeyActivity?.hexKeyboard?.let {
                it.unregisterInput(b.bleTmd5sDuplicatorEmmarinPwdTv)
                it.unregisterInput(b.bleTmd5sDuplicatorUlcCryptokey)
                it.unregisterInput(b.bleTmd5sDuplicatorCk.ckCryptoKeyEt)
            }
        }
        binding = null
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_duplicator_tmd5r, menu)
        exportMenu = menu.findItem(R.id.menu_usb_tmd5r_export_bin)
        menu.findItem(R.id.menu_usb_tmd5r_ie).icon = icons.commonIcons.verticalDotsAppBar
        // Keys saved in the device are a TMD-5R function.
        menu.findItem(R.id.dk_call_saved_key)?.isVisible = false
        menu.findItem(R.id.dk_save_key_to_device)?.isVisible = false
        if (::keySelector.isInitialized && sqlKeyType >= 0) {
            exportMenu?.isVisible = DumpImportExportConstants.DUMP_KEYS.contains(Key.keyForDatabaseId(sqlKeyType))
        }
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> ikeyActivity?.setMainMenuFragment(DEVICE_MENU_ID)
            R.id.dk_add_to_comparison_menu_simple -> {
                val key = keySelector.keyModel
                val name = MessageFormat.format(
                    strComparisonPattern,
                    "TMD-5S", Key.keyForDatabaseId(key.keyType).localizedName(requireContext()), key.code.toPrettyString()
                )
                activity?.shortMessage(
                    if (keyDiffFacade.addKey(key, name, KeyPickerSource.DEVICE)) R.string.dk_added_to_comparison
                    else R.string.dk_failed_to_add_to_comparison
                )
            }
            R.id.menu_usb_tmd5r_export_bin -> dumpExporter.exportFile(requireNotNull(ikeyActivity), exportObject = keySelector.keyModel)
            R.id.menu_usb_tmd5r_import_bin -> dumpImporter.importFile(requireNotNull(ikeyActivity), null) { _, key, _ ->
                importedKeyLiveData.submit(TMD5SDuplicatorFragment::class.java.simpleName, key)
            }
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    override fun closedHexKB(): Boolean = ikeyActivity?.hexKeyboard?.onBackPressed() == true

    private companion object {
        const val DEVICE_MENU_ID = 1L
        const val FIRMWARE_MENU_ID = 12L
        const val CRYPTO_KEY_LENGTH = 6
        const val EMMARIN_PASSWORD_LENGTH = 4
    }
}
