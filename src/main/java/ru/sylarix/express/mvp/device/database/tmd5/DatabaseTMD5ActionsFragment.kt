/*
 * Shows whether the selected database key can be written through a TMD5-compatible USB device, and
 * lets the user send it. Keys arrive through consumeKey: device-originated commands are forwarded
 * to the key consumer, while others are stored and drive onKeyChanged, which switches between the
 * emulate layout and a warning layout. setKeyConsumer and setKeyProvider must be called before
 * consumeKey or onResume, because those lateinit fields are read there. The write button delegates
 * to the presenter, which pulls the key back through provideKeyData.
 */
package ru.sylarix.express.mvp.device.database.tmd5

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import java.text.MessageFormat
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.DatabaseDeviceActionsUsbtmd5protoBinding
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.hardware.device.impl.usb.TMD5CompatibleUsbDevice
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.device.database.uiselector.DatabaseActionsDispatcherContract
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.icon.UIIcons
import ru.sylarix.keys.Key

class DatabaseTMD5ActionsFragment : Fragment(), DatabaseTMD5ActionsContract.View {
    
    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var icons: UIIcons

    @Inject
    lateinit var deviceViewModel : CompatibleDeviceViewModel

    /**
     * Resolved lazily because requireContext only works once the fragment is attached to a
     * context.
     */
    private val strNotSupportedKey : String by lazy {
        requireContext().getString(R.string.dads_key_not_supported_tmd5proto)
    }

    private lateinit var presenter: DatabaseTMD5ActionsContract.Presenter

    private lateinit var keyConsumer: DatabaseActionsDispatcherContract.KeyConsumer
    private lateinit var keyProvider: DatabaseActionsDispatcherContract.KeyProvider
    /**
     * The key from the last non-device command, kept so that a recreated view can show the
     * matching layout again.
     */
    private var lastCommand: DatabaseActionsDispatcherContract.KeyConsumerCommand? = null
    private var binding : DatabaseDeviceActionsUsbtmd5protoBinding? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = DatabaseDeviceActionsUsbtmd5protoBinding.inflate(inflater, container, false)
        // Injection runs here, before the logger and icons are first used just below.
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag("TMD5-DBA")

        binding!!.ddaUsbtmd5protoWarningIco.setImageDrawable(icons.commonIcons.alert)

        // Replays the stored command so a newly inflated binding reflects the key chosen before
        // the view was destroyed.
        lastCommand?.apply {
            onKeyChanged(this.key.key)
        }

        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new presenter is attached on every view creation, so it always points at this fragment
        // instance.
        this.presenter = DatabaseTMD5ActionsPresenter().attach(this)
        binding?.ddaUsbtmd5protoWriteKeyButton?.setOnClickListener {
            this.presenter.sendKey()
        }
    }

    /**
     * Subscription follows visibility when the fragment is shown or hidden in its container,
     * alongside the onResume and onPause pairing.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (!hidden) {
            presenter.subscribe()
        } else {
            presenter.unsubscribe()
        }
    }

    override fun onResume() {
        super.onResume()

        // Refreshes the layout from the provider's current key. A null key or key data leaves the
        // layout as it was.
        keyProvider.provideKeyData()?.key?.apply {
            onKeyChanged(this)
        }

        presenter.subscribe()
    }

    override fun onPause() {
        presenter.unsubscribe()

        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // After this, every binding?. call becomes a no-op, so late key changes cannot touch a
        // dead view.
        binding = null
    }

    override fun setKeyConsumer(keyConsumer: DatabaseActionsDispatcherContract.KeyConsumer): DatabaseTMD5ActionsFragment {
        this.keyConsumer = keyConsumer
        return this
    }

    override fun setKeyProvider(provider: DatabaseActionsDispatcherContract.KeyProvider): DatabaseTMD5ActionsFragment {
        this.keyProvider = provider
        return this
    }

    override fun consumeKey(command: DatabaseActionsDispatcherContract.KeyConsumerCommand) {
        // Commands that came from a device are passed straight on. Only other commands change what
        // this screen shows.
        if (command.fromDevice()) {
            keyConsumer.consumeKey(command)
        } else {
            lastCommand = command
            onKeyChanged(command.key.key)
        }
    }

    private fun onKeyChanged(keyModel: KeysModel) {
        // Layout updates are skipped while getIkeyActivity yields null.
        getIkeyActivity() ?: return
        val key = Key.keyForDatabaseId(keyModel.keyType)
        // There are three outcomes. A supported key shows the write controls. A digital code shows
        // a dedicated tip. Any other key shows a warning built from the current device name.
        if (TMD5CompatibleUsbDevice.keyIsSupported(key)) {
            binding?.ddaUsbtmd5protoEmulateKeyLayout?.visibility = View.VISIBLE
            binding?.ddaUsbtmd5protoWarningLayout?.visibility = View.GONE
        }
        else if (key is Key.DigitalCode) {
            binding?.ddaUsbtmd5protoEmulateKeyLayout?.visibility = View.GONE
            binding?.ddaUsbtmd5protoWarningLayout?.visibility = View.VISIBLE
            binding?.ddaUsbtmd5protoWarningLabel?.setText(R.string.dad_digital_code_tip)
        } else {
            binding?.ddaUsbtmd5protoEmulateKeyLayout?.visibility = View.GONE
            binding?.ddaUsbtmd5protoWarningLayout?.visibility = View.VISIBLE
            binding?.ddaUsbtmd5protoWarningLabel?.text = MessageFormat.format(strNotSupportedKey, deviceViewModel.get()?.name)
        }
    }

    override fun provideKeyData(): DatabaseActionsDispatcherContract.Key? {
        // Returns null until a provider has been set, so the presenter's sendKey stops early
        // instead of failing on the uninitialized field.
        return if (this::keyProvider.isInitialized) keyProvider.provideKeyData() else null
    }
}
