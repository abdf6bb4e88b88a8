package ru.sylarix.express.mvp.device.database.ikey

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import java.text.MessageFormat
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.DatabaseDeviceActionsIkeyBinding
import ru.sylarix.express.hardware.ble.protocol.ikey.v1.IKeyProtocol
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.device.database.uiselector.DatabaseActionsDispatcherContract
import ru.sylarix.express.mvp.device.tmd5s.support.plus.PlusStateLiveData
import ru.sylarix.express.utils.TextSpanner
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.icon.UIIcons
import ru.sylarix.keys.Key

/**
 * The iKey's actions on the key of a database screen.
 */
class DatabaseIkeyActionsFragment : Fragment(), DatabaseIkeyActionsContract.View {

    @Inject
    lateinit var icons: UIIcons

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var plusStateLiveData: PlusStateLiveData

    @Inject
    lateinit var textSpanner: TextSpanner

    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel

    private var binding: DatabaseDeviceActionsIkeyBinding? = null
    private var presenter: DatabaseIkeyActionsContract.Presenter? = null
    private var keyConsumer: DatabaseActionsDispatcherContract.KeyConsumer? = null
    private var keyProvider: DatabaseActionsDispatcherContract.KeyProvider? = null
    private var lastCommand: DatabaseActionsDispatcherContract.KeyConsumerCommand? = null

    private val strNotSupportedKey: String by lazy { getString(R.string.dads_key_not_supported_tmd5proto) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag("IKEY-DBA")
        val binding = DatabaseDeviceActionsIkeyBinding.inflate(inflater, container, false)
        this.binding = binding
        binding.ddaiWarningIco.setImageDrawable(icons.commonIcons.alert)
        binding.ddaiIkeyEmuDs199xModeRwLayout.visibility = View.GONE
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val presenter = DatabaseIkeyActionsPresenter().attach(this)
        this.presenter = presenter
        binding?.apply {
            ddaiEmulateKeyButton.setOnClickListener { presenter.sendKey() }
            ddaiIkeyEmuDs199xEmulate.setOnClickListener { presenter.sendKey() }
            ddaiSendDs1996Button.setOnClickListener { presenter.sendKey() }
            ddaiKeyDownloadDs1996Button.setOnClickListener { presenter.downloadDS1996() }
        }
        (lastCommand?.key?.key ?: provideKeyData()?.key)?.also { onKeyChanged(it) }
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

    override fun setKeyConsumer(keyConsumer: DatabaseActionsDispatcherContract.KeyConsumer): DatabaseIkeyActionsFragment {
        this.keyConsumer = keyConsumer
        return this
    }

    override fun setKeyProvider(keyProvider: DatabaseActionsDispatcherContract.KeyProvider): DatabaseIkeyActionsFragment {
        this.keyProvider = keyProvider
        return this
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

    override fun onKeyFromDevice(key: DatabaseActionsDispatcherContract.Key) {
        keyConsumer?.consumeKey(
            DatabaseActionsDispatcherContract.KeyConsumerCommand(key, DatabaseActionsDispatcherContract.DIRECTION_FROM_DEVICE)
        )
    }

    private fun onKeyChanged(keyModel: KeysModel) {
        val binding = binding ?: return
        val key = Key.keyForDatabaseId(keyModel.keyType)
        val panel = panelFor(key)
        binding.ddaiDs1996Layout.visibility = if (panel == Panel.DS1996) View.VISIBLE else View.GONE
        binding.ddaiIkeyEmuDs199xLayout.visibility = if (panel == Panel.DS199X) View.VISIBLE else View.GONE
        binding.bleDs199xSupportWarning.root.visibility =
            if (panel == Panel.DS199X || panel == Panel.DS1996) View.VISIBLE else View.GONE
        binding.ddaiEmulateKeyLayout.visibility = if (panel == Panel.EMULATE) View.VISIBLE else View.GONE
        binding.ddaiWarningLayout.visibility = if (panel == Panel.NOT_SUPPORTED) View.VISIBLE else View.GONE
        if (panel == Panel.NOT_SUPPORTED) {
            binding.ddaiWarningLabel.text = MessageFormat.format(strNotSupportedKey, deviceViewModel.get()?.name)
        }
    }

    enum class Panel { EMULATE, DS199X, DS1996, NOT_SUPPORTED }

    companion object {
        /**
         * Which actions the iKey has on a key of the kind given.
         */
        @JvmStatic
        fun panelFor(key: Key): Panel = when {
            key == Key.DS1996 -> Panel.DS1996
            key == Key.DS1992 || key == Key.DS1993 || key == Key.DS1994 || key == Key.DS1995 -> Panel.DS199X
            IKeyProtocol.isSupportedKey(key.deviceId) -> Panel.EMULATE
            else -> Panel.NOT_SUPPORTED
        }
    }
}
