package ru.sylarix.express.mvp.device.database.tmd5s

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import java.text.MessageFormat
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.DatabaseDeviceActionsTmd5sBinding
import ru.sylarix.express.hardware.ble.protocol.tmd5s.TMD5SProtocol
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.TMD5SWriteLongKeyJob
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.device.database.uiselector.DatabaseActionsDispatcherContract
import ru.sylarix.express.mvp.device.shared.ulpwd.SendUltralightPasswordContract
import ru.sylarix.express.mvp.device.tmd5s.support.plus.PlusStateLiveData
import ru.sylarix.express.preferences.observable.classic.WriteClassicCurrentSectorLiveDataPreference
import ru.sylarix.express.preferences.observable.mfplus.WriteCurrentSectorLiveDataPreference
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.icon.UIIcons
import ru.sylarix.keys.Key

/**
 * The TMD-5S's actions on the key of a database screen.
 */
class DatabaseTMD5SActionsFragment : Fragment(), DatabaseTMD5SActionsContract.View {

    @Inject
    lateinit var icons: UIIcons

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel

    @Inject
    lateinit var plusStateLiveData: PlusStateLiveData

    @Inject
    lateinit var writeClassicCurrentSectorLiveDataPreference: WriteClassicCurrentSectorLiveDataPreference

    @Inject
    lateinit var writeCurrentPlusSectorLiveDataPreference: WriteCurrentSectorLiveDataPreference

    private var binding: DatabaseDeviceActionsTmd5sBinding? = null
    private var presenter: DatabaseTMD5SActionsContract.Presenter? = null
    private var keyConsumer: DatabaseActionsDispatcherContract.KeyConsumer? = null
    private var keyProvider: DatabaseActionsDispatcherContract.KeyProvider? = null
    private var parentScreen: SendUltralightPasswordContract.ParentScreen? = null
    private var selfFragment: Fragment? = null
    private var lastCommand: DatabaseActionsDispatcherContract.KeyConsumerCommand? = null
    private var isPlusKey = false

    private val strNotSupportedKey: String by lazy { getString(R.string.dads_key_not_supported_tmd5proto) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag("TMD5S-DBA")
        val binding = DatabaseDeviceActionsTmd5sBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.ddatmd5sWarningIco.setImageDrawable(icons.commonIcons.alert)
        binding.bleTmd5sPlusWarning.root.visibility = View.GONE
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val presenter = DatabaseTMD5SActionsPresenter().attach(this)
        this.presenter = presenter
        val binding = binding ?: return
        binding.ddatmd5sNbEmulateKeyButton.setOnClickListener { presenter.sendKey() }
        binding.ddatmd5sNbEmulateKeyMfPlusButtonsButton.setOnClickListener {
            if (binding.bleTmd5MfPlusWriteCurrentSector.isChecked) presenter.sendMifarePlusCurrentSector()
            else presenter.sendMifarePlus()
        }
        binding.ddatmd5sNbReadWithKeysMfPlusButtonsBtn.setOnClickListener { presenter.readMifarePlusWithKeys() }
        binding.ddatmd5sNbMoreActionsBtn.setOnClickListener { showMoreActions(it) }
        binding.bleTmd5MfPlusWriteCurrentSector.isChecked = writeCurrentPlusSectorLiveDataPreference.value == true
        binding.bleTmd5MfPlusWriteCurrentSector.setOnCheckedChangeListener { _, checked ->
            presenter.setWriteCurrentPlusSectorSetting(checked)
        }
        binding.ddatmd5sMfClassicWriteCurrentSector.isChecked = writeClassicCurrentSectorLiveDataPreference.value == true
        binding.ddatmd5sMfClassicWriteCurrentSector.setOnCheckedChangeListener { _, checked ->
            writeClassicCurrentSectorLiveDataPreference.value = checked
        }
        (lastCommand?.key?.key ?: provideKeyData()?.key)?.also { onKeyChanged(it) }
    }

    private fun showMoreActions(anchor: View) {
        val presenter = presenter ?: return
        PopupMenu(requireContext(), anchor).apply {
            menu.add(0, MENU_READ, 0, R.string.ddatmd5s_read_with_dump_keys)
            menu.add(0, MENU_ERASE, 1, R.string.ddatmd5s_erase_with_dump_keys)
            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    MENU_READ -> presenter.readMifareClassic1k4b7bWithDumpKeys()
                    MENU_ERASE -> presenter.eraseMifareClassic1k4b7bWithDumpKeys()
                }
                true
            }
        }.show()
    }

    override fun onResume() {
        super.onResume()
        provideKeyData()?.key?.also { onKeyChanged(it) }
        presenter?.subscribe()
    }

    override fun onPause() {
        presenter?.unsubscribe()
        super.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (hidden) presenter?.unsubscribe() else presenter?.subscribe()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun setKeyProvider(keyProvider: DatabaseActionsDispatcherContract.KeyProvider): DatabaseTMD5SActionsFragment {
        this.keyProvider = keyProvider
        return this
    }

    override fun setKeyConsumer(keyConsumer: DatabaseActionsDispatcherContract.KeyConsumer): DatabaseTMD5SActionsFragment {
        this.keyConsumer = keyConsumer
        return this
    }

    override fun setParent(parentScreen: SendUltralightPasswordContract.ParentScreen): DatabaseTMD5SActionsFragment {
        this.parentScreen = parentScreen
        return this
    }

    override fun setSelfFragment(f: Fragment) {
        selfFragment = f
    }

    override fun provideKeyData(): DatabaseActionsDispatcherContract.Key? = keyProvider?.provideKeyData()

    override fun consumeKey(command: DatabaseActionsDispatcherContract.KeyConsumerCommand) {
        if (command.fromDevice()) {
            keyConsumer?.consumeKey(command)
        } else {
            lastCommand = command
            onKeyChanged(command.key.key)
        }
    }

    /**
     * The MIFARE Plus warning follows the firmware and the disclaimer while a Plus key is shown.
     */
    override fun onResumeVersionRequirements() {
        plusStateLiveData.observe(viewLifecycleOwner) { model ->
            binding?.bleTmd5sPlusWarning?.root?.visibility =
                if (isPlusKey && !(model.versionOk && model.userConfirmedPlusDisclaimer)) View.VISIBLE else View.GONE
        }
    }

    override fun onPauseVersionRequirements() {
        if (view != null) plusStateLiveData.removeObservers(viewLifecycleOwner)
    }

    override fun setWriteCurrentPlusSectorCheckbox(visible: Boolean) {
        binding?.bleTmd5MfPlusWriteCurrentSector?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun setWriteCurrentClassicSectorCheckbox(visible: Boolean) {
        binding?.ddatmd5sMfClassicWriteCurrentSector?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun onKeyChanged(keyModel: KeysModel) {
        val binding = binding ?: return
        val key = Key.keyForDatabaseId(keyModel.keyType)
        val panel = panelFor(key)
        isPlusKey = panel == Panel.PLUS
        binding.ddatmd5sActionMfPlusLayout.visibility = if (panel == Panel.PLUS) View.VISIBLE else View.GONE
        binding.ddatmd5sActionMfPlusButtonsLayout.visibility = if (panel == Panel.PLUS) View.VISIBLE else View.GONE
        binding.ddatmd5sActionLayout.visibility = if (panel == Panel.CLASSIC || panel == Panel.WRITE) View.VISIBLE else View.GONE
        binding.ddatmd5sNbMoreActionsBtn.visibility = if (panel == Panel.CLASSIC) View.VISIBLE else View.GONE
        setWriteCurrentPlusSectorCheckbox(panel == Panel.PLUS)
        setWriteCurrentClassicSectorCheckbox(panel == Panel.CLASSIC)
        if (!isPlusKey) binding.bleTmd5sPlusWarning.root.visibility = View.GONE
        binding.ddatmd5sWarningLayout.visibility = if (panel == Panel.NOT_SUPPORTED) View.VISIBLE else View.GONE
        if (panel == Panel.NOT_SUPPORTED) {
            binding.ddatmd5sWarningLabel.text = MessageFormat.format(strNotSupportedKey, deviceViewModel.get()?.name)
        }
    }

    enum class Panel { WRITE, CLASSIC, PLUS, NOT_SUPPORTED }

    companion object {
        private const val MENU_READ = 1
        private const val MENU_ERASE = 2

        /**
         * Which actions the TMD-5S has on a key of the kind given.
         */
        @JvmStatic
        fun panelFor(key: Key): Panel = when {
            DatabaseTMD5SActionsPresenter.isPlusCard(key) -> Panel.PLUS
            DatabaseTMD5SActionsPresenter.isClassicCard(key) -> Panel.CLASSIC
            key == Key.UnknownKey -> Panel.NOT_SUPPORTED
            TMD5SProtocol.TMD5S_WRITE_MODE_ARBITRARY_KEYS.contains(key.deviceId)
                || key == Key.Electra || key == Key.KT01 || key == Key.PAC
                || key == Key.MFPlus4BSector || key == Key.MFPlus7BSector
                || TMD5SWriteLongKeyJob.isKeySupported(key.sqlId) -> Panel.WRITE
            else -> Panel.NOT_SUPPORTED
        }
    }
}
