/*
 * Shows whether the selected database key can be emulated on a TMD5R-compatible USB device, and
 * lets the user write that key through the presenter. The fragment sits between a key provider and
 * a key consumer supplied by the dispatcher. Keys that do not come from the device redraw its
 * layout, and keys from the device are passed on. Resume refreshes the layout, and pause and hide
 * stop the presenter subscription.
 */
package ru.sylarix.express.mvp.device.database.tmd5r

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
import ru.sylarix.express.hardware.device.impl.usb.TMD5RCompatibleUsbDevice
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.device.database.uiselector.DatabaseActionsDispatcherContract
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.icon.UIIcons
import ru.sylarix.keys.Key

class DatabaseTMD5RActionsFragment : Fragment(), DatabaseTMD5RActionsContract.View {
    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var icons: UIIcons

    /**
     * Lazy, so the context is needed only on first use in onKeyChanged's unsupported branch, where
     * it serves as the MessageFormat pattern.
     */
    private val strNotSupportedKey: String by lazy {
        requireContext().getString(R.string.dads_key_not_supported_tmd5proto)
    }

    private lateinit var presenter: DatabaseTMD5RActionsContract.Presenter
    /**
     * Non-null only between onCreateView and onDestroyView, and later accesses use safe calls, so
     * key changes that arrive without a view leave the layout untouched.
     */
    private var binding: DatabaseDeviceActionsUsbtmd5protoBinding? = null

    /**
     * Must be set through setKeyProvider before onResume, which reads it unchecked. provideKeyData
     * does check it.
     */
    private lateinit var keyProvider: DatabaseActionsDispatcherContract.KeyProvider
    private lateinit var keyConsumer: DatabaseActionsDispatcherContract.KeyConsumer

    /**
     * Last key that did not come from the device, kept so that onCreateView can redraw the layout
     * for it when the view is recreated.
     */
    private var lastCommand: DatabaseActionsDispatcherContract.KeyConsumerCommand? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        binding = DatabaseDeviceActionsUsbtmd5protoBinding.inflate(inflater, container, false)
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag("DIAF")
        binding!!.ddaUsbtmd5protoWarningIco.setImageDrawable(
            icons.commonIcons.alert)
        lastCommand?.let { onKeyChanged(it.key.key) }
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new presenter is attached on each view creation, and it reads the activity and key
        // data back from this fragment.
        presenter = DatabaseTMD5RActionsPresenter().attach(this)
        binding?.let {
            it.ddaUsbtmd5protoWriteKeyButton?.setOnClickListener {
                presenter.sendKey()
            }
        }
    }

    override fun onHiddenChanged(onHidden: Boolean) {
        super.onHiddenChanged(onHidden)
        if (onHidden) {
            presenter.unsubscribe()
        } else {
            presenter.subscribe()
        }
    }

    override fun onResume() {
        super.onResume()

        // Refreshes the layout with the key the provider holds now, since the key may have changed
        // while the fragment was paused.
        keyProvider.provideKeyData()?.key?.let { onKeyChanged(it) }

        presenter.subscribe()
    }

    override fun onPause() {
        presenter.unsubscribe()
        super.onPause()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Returns null until setKeyProvider has been called, and in that case the presenter's sendKey
     * does nothing.
     */
    override fun provideKeyData() = if (::keyProvider.isInitialized) {
        keyProvider.provideKeyData()
    } else {
        null
    }

    override fun consumeKey(command: DatabaseActionsDispatcherContract.KeyConsumerCommand) {
        // Device-originated commands go unchanged to the wired consumer. Others redraw this layout
        // and are remembered for replay.
        if (command.fromDevice()) {
            keyConsumer.consumeKey(command)
        } else {
            lastCommand = command
            onKeyChanged(command.key.key)
        }
    }

    override fun setKeyConsumer(keyConsumer: DatabaseActionsDispatcherContract.KeyConsumer) = this.also {
        this.keyConsumer = keyConsumer
    }

    override fun setKeyProvider(keyProvider: DatabaseActionsDispatcherContract.KeyProvider) = this.also {
        this.keyProvider = keyProvider
    }

    /**
     * Does nothing unless getIkeyActivity returns non-null. The support check comes first, so a
     * supported digital code still shows the emulate controls. An unsupported digital code shows
     * the tip, and any other unsupported key shows the message with the device name.
     */
    private fun onKeyChanged(key: KeysModel) =
        getIkeyActivity()?.let {
            val kk = Key.keyForDatabaseId(key.keyType)
            when {
                TMD5RCompatibleUsbDevice.keyIsSupported(kk) -> {
                    binding?.ddaUsbtmd5protoEmulateKeyLayout?.visibility = View.VISIBLE
                    binding?.ddaUsbtmd5protoWarningLayout?.visibility = View.GONE
                }
                kk is Key.DigitalCode -> {
                    binding?.ddaUsbtmd5protoEmulateKeyLayout?.visibility = View.GONE
                    binding?.ddaUsbtmd5protoWarningLayout?.visibility = View.VISIBLE
                    binding?.ddaUsbtmd5protoWarningLabel?.setText(R.string.dad_digital_code_tip)
                }
                else -> {
                    binding?.ddaUsbtmd5protoEmulateKeyLayout?.visibility = View.GONE
                    binding?.ddaUsbtmd5protoWarningLayout?.visibility = View.VISIBLE
                    binding?.ddaUsbtmd5protoWarningLabel?.text = MessageFormat.format(
                        strNotSupportedKey, deviceViewModel.get()?.name)
                }
            }
        }

}
