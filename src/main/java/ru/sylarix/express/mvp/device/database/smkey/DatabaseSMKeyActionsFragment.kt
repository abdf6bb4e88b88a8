package ru.sylarix.express.mvp.device.database.smkey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import java.text.MessageFormat
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.DatabaseDeviceActionsSmkeyBinding
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.device.database.uiselector.DatabaseActionsDispatcherContract
import ru.sylarix.express.mvp.device.shared.ulpwd.SendUltralightPasswordContract
import ru.sylarix.express.utils.TextSpanner
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.icon.UIIcons
import ru.sylarix.keys.Key

/**
 * The SMKey's actions on the key of a database screen.
 */
class DatabaseSMKeyActionsFragment : Fragment(), DatabaseSMKeyActionsContract.View {

    @Inject
    lateinit var icons: UIIcons

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var textSpanner: TextSpanner

    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel

    private var binding: DatabaseDeviceActionsSmkeyBinding? = null
    private var presenter: DatabaseSMKeyActionsContract.Presenter? = null
    private var keyConsumer: DatabaseActionsDispatcherContract.KeyConsumer? = null
    private var keyProvider: DatabaseActionsDispatcherContract.KeyProvider? = null
    private var parentScreen: SendUltralightPasswordContract.ParentScreen? = null
    private var selfFragment: Fragment? = null
    private var lastCommand: DatabaseActionsDispatcherContract.KeyConsumerCommand? = null

    private val strNotSupportedKey: String by lazy { getString(R.string.dads_key_not_supported_tmd5proto) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag("SMKEY-DBA")
        val binding = DatabaseDeviceActionsSmkeyBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.ddasmkeyWarningIco.setImageDrawable(icons.commonIcons.alert)
        binding.ddasmkeyNbMoreActionsBtn.visibility = View.GONE
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val presenter = DatabaseSMKeyActionsPresenter().attach(this)
        this.presenter = presenter
        binding?.apply {
            ddasmkeyNbWriteBtn.setOnClickListener { presenter.writeKey() }
            ddasmkeyNbEmulateBtn.setOnClickListener { presenter.emulateKey() }
            ddasmkeyMfClassicWriteCurrentSector.isChecked = presenterPreference()
            ddasmkeyMfClassicWriteCurrentSector.setOnCheckedChangeListener { _, checked ->
                presenter.setWriteCurrentClassicSector(checked)
            }
        }
        (lastCommand?.key?.key ?: provideKeyData()?.key)?.also { onKeyChanged(it) }
    }

    private fun presenterPreference(): Boolean =
        (presenter as? DatabaseSMKeyActionsPresenter)?.writeClassicCurrentSectorLiveDataPreference?.value == true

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

    override fun setKeyProvider(keyProvider: DatabaseActionsDispatcherContract.KeyProvider): DatabaseSMKeyActionsFragment {
        this.keyProvider = keyProvider
        return this
    }

    override fun setKeyConsumer(keyConsumer: DatabaseActionsDispatcherContract.KeyConsumer): DatabaseSMKeyActionsFragment {
        this.keyConsumer = keyConsumer
        return this
    }

    override fun setParent(parentScreen: SendUltralightPasswordContract.ParentScreen): DatabaseSMKeyActionsFragment {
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

    private fun onKeyChanged(keyModel: KeysModel) {
        val binding = binding ?: return
        val key = Key.keyForDatabaseId(keyModel.keyType)
        val supported = isSupported(key)
        binding.ddasmkeyActionLayout.visibility = if (supported) View.VISIBLE else View.GONE
        binding.ddasmkeyActionButtonsLayout.visibility = if (supported) View.VISIBLE else View.GONE
        binding.ddasmkeyMfClassicWriteCurrentSector.visibility =
            if (key == Key.Mifare1k || key == Key.MifareClassic) View.VISIBLE else View.GONE
        binding.ddasmkeyWarningLayout.visibility = if (supported) View.GONE else View.VISIBLE
        if (!supported) binding.ddasmkeyWarningLabel.text = MessageFormat.format(strNotSupportedKey, deviceViewModel.get()?.name)
    }

    companion object {
        /**
         * The keys the SMKey writes and emulates.
         */
        @JvmStatic
        fun isSupported(key: Key): Boolean = key in setOf(
            Key.Faktorial, Key.Texkom, Key.TK17,
            Key.MFSector, Key.Mifare1k, Key.MifareClassic, Key.MFClassicSector,
            Key.ICode8, Key.ICode28, Key.ICode40, Key.ICode64, Key.ICode79,
            Key.TagIT256, Key.TagIT2048, Key.IClassElite, Key.IClassLegacy,
            Key.Ultralight16, Key.UltralightC48p
        )
    }
}
