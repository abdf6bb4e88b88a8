/*
 * Shows what can be done with a database key on this device and lets the user write it. When the
 * hosting code passes a key command, the fragment either forwards it to its consumer or keeps it
 * and redraws: an emulate layout for UHF keys, a warning otherwise. The write button asks the
 * presenter to send the key. The presenter then reads the key back through provideKeyData, which
 * asks the provider set by setKeyProvider. Both setKeyConsumer and setKeyProvider must be called
 * before the key paths run.
 */
package ru.sylarix.express.mvp.device.database.duhf

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import java.text.MessageFormat
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.DatabaseDeviceActionsDuhfBinding
import ru.sylarix.express.hardware.device.CompatibleDeviceViewModel
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.device.database.uiselector.DatabaseActionsDispatcherContract
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.icon.UIIcons
import ru.sylarix.keys.Key

class DatabaseDUHFActionsFragment : Fragment(),
    DatabaseDUHFActionsContract.View {
    @Inject
    lateinit var l: ILogger

    private lateinit var presenter: DatabaseDUHFActionsContract.Presenter

    @Inject
    lateinit var icons: UIIcons

    @Inject
    lateinit var deviceViewModel: CompatibleDeviceViewModel

    private var binding: DatabaseDeviceActionsDuhfBinding? = null
    private lateinit var keyConsumer: DatabaseActionsDispatcherContract.KeyConsumer
    private lateinit var keyProvider: DatabaseActionsDispatcherContract.KeyProvider
    /**
     * Last command that did not come from the device, kept so a recreated view can show it again.
     */
    private var lastCommand: DatabaseActionsDispatcherContract.KeyConsumerCommand? = null

    /**
     * Lazy, so the context is read only when the first unsupported key is shown, by which point
     * the fragment is attached.
     */
    private val strNotSupportedKey: String by lazy {
        requireContext().getString(R.string.dads_key_not_supported_tmd5proto)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding = DatabaseDeviceActionsDuhfBinding.inflate(inflater, container, false)

        // Injection has to happen before the logger, icons and device model below are used.
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag("DIAF")

        binding!!.ddaDuhfWarningIco.setImageDrawable(icons.commonIcons.alert)

        // Redraws the key received while no view existed, because onKeyChanged updates only
        // through the nullable binding.
        lastCommand?.let {
            onKeyChanged(it.key.key)
        }

        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A new presenter is attached for each created view, so sendKey always reaches this
        // fragment as its current view.
        presenter = DatabaseDUHFActionsPresenter().attach(this)

        binding?.ddaDuhfWriteKeyButton?.setOnClickListener {
            presenter.sendKey()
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
        // Shows the provider's current key each time the fragment resumes, so the layouts match
        // the key even if no command came in while paused.
        keyProvider.provideKeyData()?.let {
            onKeyChanged(it.key)
        }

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

    override fun setKeyConsumer(keyConsumer: DatabaseActionsDispatcherContract.KeyConsumer): DatabaseDUHFActionsFragment {
        this.keyConsumer = keyConsumer
        return this
    }

    override fun setKeyProvider(keyProvider: DatabaseActionsDispatcherContract.KeyProvider): DatabaseDUHFActionsFragment {
        this.keyProvider = keyProvider
        return this
    }

    override fun consumeKey(command: DatabaseActionsDispatcherContract.KeyConsumerCommand) {
        // Commands from the device pass straight through to the consumer and do not change what is
        // shown here.
        if (command.fromDevice()) keyConsumer.consumeKey(command)
        else {
            lastCommand = command
            onKeyChanged(command.key.key)
        }
    }

    private fun onKeyChanged(key: KeysModel) {
        // With no ikeyActivity the layouts stay as they are.
        if (ikeyActivity == null) return
        // The database key type decides the layout: UHF keys can be written, digital codes get a
        // fixed tip, and every other type gets the not-supported text.
        when (val k = Key.keyForDatabaseId(key.keyType)) {
            is Key.UHF -> {
                binding?.ddaDuhfEmulateKeyLayout?.visibility = View.VISIBLE
                binding?.ddaDuhfWarningLayout?.visibility = View.GONE
            }
            is Key.DigitalCode -> {
                binding?.ddaDuhfEmulateKeyLayout?.visibility = View.GONE
                binding?.ddaDuhfWarningLayout?.visibility = View.VISIBLE
                binding?.ddaDuhfWarningLabel?.setText(R.string.dad_digital_code_tip)
            }
            else -> {
                binding?.ddaDuhfEmulateKeyLayout?.visibility = View.GONE
                binding?.ddaDuhfWarningLayout?.visibility = View.VISIBLE
                // The device name from the view model fills the placeholder in the not-supported
                // text.
                binding?.ddaDuhfWarningLabel?.text = MessageFormat.format(strNotSupportedKey, deviceViewModel.get()?.name)
            }
        }
    }

    override fun provideKeyData(): DatabaseActionsDispatcherContract.Key? {
        // No provider assigned yet means there is no key to offer
        return if (::keyProvider.isInitialized) keyProvider.provideKeyData() else null
    }
}
