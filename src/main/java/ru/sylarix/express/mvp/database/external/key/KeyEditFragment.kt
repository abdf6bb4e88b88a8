package ru.sylarix.express.mvp.database.external.key

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.DatabaseKeyFragmentBinding
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.mvp.device.database.uiselector.DatabaseActionsDispatcherContract
import ru.sylarix.express.mvp.device.database.uiselector.DatabaseActionsDispatcherFragment
import ru.sylarix.express.mvp.keys.keys.selector.KeySelectorFragment
import ru.sylarix.express.mvp.keys.keys.selector.KeyViewParams
import ru.sylarix.express.navigation.Destination
import ru.sylarix.express.navigation.IDestination
import ru.sylarix.express.utils.LocalizedAddressUtil
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.showAlertDialog
import ru.sylarix.express.utils.ext.DateUtils
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.icon.UIIcons

/**
 * Edits one key of an address of the external database, or adds a new key to it. The key can be
 * read from or written to the connected device below the editor.
 */
class KeyEditFragment : Fragment(), KeyEditContract.View, IIKeyFragment, IDestination {

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var icons: UIIcons

    @Inject
    lateinit var addressUtil: LocalizedAddressUtil

    private var binding: DatabaseKeyFragmentBinding? = null

    private lateinit var presenter: KeyEditContract.Presenter

    private lateinit var destination: Destination.SecondaryDestination

    private lateinit var params: KeyEditContract.Params

    private lateinit var keySelector: KeySelectorFragment

    private var deviceActions: DatabaseActionsDispatcherFragment? = null

    private val strOk by lazy { getString(R.string.devkf_delete_key_sure_ok) }
    private val strCancel by lazy { getString(R.string.devkf_delete_key_cancel) }
    private val strDeleteTitle by lazy { getString(R.string.devkf_delete_key_title) }
    private val strDeleteMessage by lazy { getString(R.string.devkf_delete_key_message) }
    private val strWarning by lazy { getString(R.string.aw_warning_title) }
    private val strDialogOk by lazy { getString(R.string.cs_ok) }
    private val strDisconnected by lazy { getString(R.string.devaf_db_disconneted) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag("KeyEditF")
        val binding = DatabaseKeyFragmentBinding.inflate(inflater, container, false)
        this.binding = binding
        destination = Destination.fromBundle(arguments) as Destination.SecondaryDestination
        params = KeyEditContract.Params.fromBundle(requireNotNull(destination.paramsBundle))

        val address = params.address
        binding.databaseKeyAddressAddressHome.setImageDrawable(icons.dbStatusIcons.home())
        binding.databaseKeyAddressStreetName.text = address.street
        binding.databaseKeyAddressAddressDetails.text = addressUtil.buildAddressString(address, null, false)
        val comment = address.comment
        if (!comment.isNullOrBlank()) {
            binding.databaseKeyAddressAddressComment.text = comment
            binding.databaseKeyAddressAddressCommentIcon.setImageDrawable(icons.commonIcons.comment())
            binding.databaseKeyAddressAddressComment.visibility = View.VISIBLE
            binding.databaseKeyAddressAddressCommentIcon.visibility = View.VISIBLE
        } else {
            binding.databaseKeyAddressAddressComment.visibility = View.GONE
            binding.databaseKeyAddressAddressCommentIcon.visibility = View.GONE
        }

        val key = params.key
        val isNew = params is KeyEditContract.Params.NewKey
        binding.databaseKeyCreateNew.visibility = if (isNew) View.VISIBLE else View.GONE
        binding.databaseKeyEditLayout.visibility = if (isNew) View.GONE else View.VISIBLE
        binding.databaseKeyDatesLayout.visibility = if (isNew) View.GONE else View.VISIBLE
        binding.databaseKeyDatesCreatedValue.text = getString(R.string.record_dates_created) + " " +
            (key.createdAt?.let { DateUtils.timestampToFullDateAndTime(it) } ?: "-")
        binding.databaseKeyDatesModifiedValue.text = getString(R.string.record_dates_modified) + " " +
            (key.modifiedAt?.let { DateUtils.timestampToFullDateAndTime(it) } ?: "-")

        keySelector = childFragmentManager.findFragmentById(R.id.database_key) as? KeySelectorFragment
            ?: KeySelectorFragment().apply { arguments = KeyViewParams(key, "database").toBundle() }
        val actions = childFragmentManager.findFragmentById(R.id.database_key_device_actions) as? DatabaseActionsDispatcherFragment
            ?: DatabaseActionsDispatcherFragment()
        deviceActions = actions
        childFragmentManager.beginTransaction()
            .replace(R.id.database_key, keySelector)
            .replace(R.id.database_key_device_actions, actions)
            .runOnCommit {
                actions.setSelfNavigatorFragment(this)
                actions.setKeyProvider(object : DatabaseActionsDispatcherContract.KeyProvider {
                    override fun provideKeyData() =
                        DatabaseActionsDispatcherContract.Key(editedKey(), params.address, keySelector.page)
                })
                actions.setKeyConsumer(object : DatabaseActionsDispatcherContract.KeyConsumer {
                    override fun consumeKey(command: DatabaseActionsDispatcherContract.KeyConsumerCommand) {
                        if (command.fromDevice()) keySelector.keyModel = command.key.key
                    }
                })
            }
            .commit()

        binding.databaseKeyCreateNew.setOnClickListener { presenter.saveKey(params.address, editedKey()) }
        binding.databaseKeySave.setOnClickListener { presenter.saveKey(params.address, editedKey()) }
        binding.databaseKeyDelete.setOnClickListener { confirmDelete() }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = KeyEditPresenter().attach(this)
    }

    override fun onResume() {
        super.onResume()
        presenter.subscribe()
    }

    override fun onPause() {
        presenter.unsubscribe()
        super.onPause()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        deviceActions?.onHiddenChanged(hidden)
        if (hidden) presenter.unsubscribe() else presenter.subscribe()
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    /**
     * The key as edited, with the id and address of the key the screen was opened for.
     */
    private fun editedKey(): KeysModel = keySelector.keyModel.also {
        it.id = params.key.id
        it.idx = params.address.id
        it.priority = params.key.priority
    }

    private fun confirmDelete() {
        val id = params.key.id ?: return
        activity?.showAlertDialog(
            title = strDeleteTitle,
            iconTitle = icons.commonIcons.alert(),
            cancelable = true,
            message = strDeleteMessage,
            positiveButtonText = strOk,
            onPositiveAction = { _, _ -> presenter.deleteKey(id) },
            negativeButtonText = strCancel,
        )
    }

    override fun onKeySaved(message: String) {
        shortMessage(message)
        goBack()
    }

    override fun onKeyDeleted(message: String) {
        shortMessage(message)
        goBack()
    }

    override fun onOperationError(message: String) {
        activity?.showAlertDialog(
            title = strWarning,
            iconTitle = icons.commonIcons.alert(),
            cancelable = true,
            message = message,
            positiveButtonText = strDialogOk,
        )
    }

    override fun onNoDatabaseConnection() {
        if (isHidden) return
        shortMessage(strDisconnected)
        ikeyActivity?.setMainMenuFragment(2L)
    }

    override fun getFragmentTitle(): Int = R.string.dvak_fragment_name

    override fun shouldOnBackPressBeProcessedByFragment(): Boolean = true

    override fun onBackPressed() {
        if (keySelector.closedHexKB()) return
        goBack()
    }

    private fun goBack() {
        val activity = ikeyActivity ?: return
        destination.previousDestinationBundle?.let {
            Destination.fromBundle(it).navigateDestination(activity)
        } ?: activity.setMainMenuFragment(2L)
    }
}
