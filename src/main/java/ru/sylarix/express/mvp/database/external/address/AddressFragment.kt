package ru.sylarix.express.mvp.database.external.address

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.EditText
import androidx.fragment.app.Fragment
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.DatabaseAddressFragmentBinding
import ru.sylarix.express.ikeysql.external.AddressesModel
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.mvp.database.external.address.validator.BodyNumberValidator
import ru.sylarix.express.mvp.database.external.address.validator.HouseNumberValidator
import ru.sylarix.express.mvp.database.external.address.validator.PorchNumberValidator
import ru.sylarix.express.mvp.database.external.address.validator.RoomNumberValidator
import ru.sylarix.express.mvp.database.external.address.validator.StreetNameValidator
import ru.sylarix.express.mvp.database.external.addressandkeys.AddressAndKeysFragment
import ru.sylarix.express.mvp.database.external.house.HousesFragment
import ru.sylarix.express.mvp.keys.keys.selector.KeySelectorFragment
import ru.sylarix.express.mvp.keys.keys.selector.KeyViewParams
import ru.sylarix.express.mvp.map2.MapAdapterFragment
import ru.sylarix.express.mvp.map2.MapPickerContract
import ru.sylarix.express.mvp.map2.MapPoint
import ru.sylarix.express.navigation.Destination
import ru.sylarix.express.navigation.IDestination
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.showAlertDialog
import ru.sylarix.express.utils.ext.DateUtils
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.FieldValidator
import ru.sylarix.express.view.icon.UIIcons

/**
 * One address of the external database: a new address with its first key, a stored address (read
 * only or editable) or the address a key is moved or copied to. The parameters come in the
 * destination's bundle ([AddressContract.Params]).
 */
class AddressFragment : Fragment(), AddressContract.View, IIKeyFragment, IDestination {

    @Inject
    lateinit var l: ILogger

    @Inject
    lateinit var icons: UIIcons

    private var binding: DatabaseAddressFragmentBinding? = null

    private lateinit var presenter: AddressContract.Presenter

    private lateinit var destination: Destination.SecondaryDestination

    private lateinit var uiState: AddressContract.UIState

    private var keySelector: KeySelectorFragment? = null

    private var mapAdapterFragment: MapAdapterFragment? = null

    /**
     * A stored address is shown read only until Edit is pressed.
     */
    private var editing = false

    private lateinit var validators: List<Pair<FieldValidator, () -> EditText?>>

    private val strWarning by lazy { getString(R.string.aw_warning_title) }
    private val strOk by lazy { getString(R.string.cs_ok) }
    private val strCancel by lazy { getString(R.string.cs_cancel) }
    private val strDeleteTitle by lazy { getString(R.string.devaf_delete_address_title) }
    private val strDeleteMessage by lazy { getString(R.string.devaf_delete_message) }
    private val strDisconnected by lazy { getString(R.string.devaf_db_disconneted) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag("AddressF")
        val binding = DatabaseAddressFragmentBinding.inflate(inflater, container, false)
        this.binding = binding

        destination = Destination.fromBundle(arguments) as Destination.SecondaryDestination
        val params = AddressContract.Params.fromBundle(destination.paramsBundle)
        uiState = savedInstanceState?.getBundle(STATE)?.let { AddressContract.UIState.fromBundle(it) }
            ?: AddressContract.UIState(params.address, params.key, params)
        editing = uiState.action !is AddressContract.Params.ViewAddress

        val strings = ValidatorStringProviderUtil(requireContext())
        validators = listOf(
            StreetNameValidator(strings.stringProviderForClass(StreetNameValidator::class.java)) to { this.binding?.dbAddressStreetEt },
            HouseNumberValidator(strings.stringProviderForClass(HouseNumberValidator::class.java)) to { this.binding?.dbAddressHouseEt },
            BodyNumberValidator(strings.stringProviderForClass(BodyNumberValidator::class.java)) to { this.binding?.dbAddressBodyEt },
            PorchNumberValidator(strings.stringProviderForClass(PorchNumberValidator::class.java)) to { this.binding?.dbAddressPorchEt },
            RoomNumberValidator(strings.stringProviderForClass(RoomNumberValidator::class.java)) to { this.binding?.dbAddressRoomEt },
        )

        showAddressFields(uiState.address)
        setupKeyEditor()
        setupMap()
        setupButtons()
        applyMode()
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = AddressPresenter().attach(this)
        presenter.requestStreetsDictionary()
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
        mapAdapterFragment?.setHostHidden(hidden)
        if (hidden) presenter.unsubscribe() else presenter.subscribe()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (binding != null) readAddressFields()
        outState.putBundle(STATE, uiState.toBundle())
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    private fun showAddressFields(address: AddressesModel) {
        binding?.apply {
            dbAddressStreetEt.setText(address.street)
            dbAddressHouseEt.setText(address.house)
            dbAddressBodyEt.setText(address.body)
            dbAddressPorchEt.setText(address.porch?.toString())
            dbAddressRoomEt.setText(address.room?.toString())
            dbAddressCommentEt.setText(address.comment)
            val created = address.createdAt
            val modified = address.modifiedAt
            dbAddressDatesLayout?.visibility = if (created == null && modified == null) View.GONE else View.VISIBLE
            dbAddressDatesCreatedValue?.text = getString(R.string.record_dates_created) + " " +
                (created?.let { DateUtils.timestampToFullDateAndTime(it) } ?: "-")
            dbAddressDatesModifiedValue?.text = getString(R.string.record_dates_modified) + " " +
                (modified?.let { DateUtils.timestampToFullDateAndTime(it) } ?: "-")
        }
    }

    /**
     * Copies the fields into the address of the state; blank fields become null.
     */
    private fun readAddressFields() {
        val b = binding ?: return
        uiState.updateAddress(
            b.dbAddressStreetEt.text.toString().trim(),
            b.dbAddressHouseEt.text?.toString()?.trim()?.takeIf { it.isNotEmpty() },
            b.dbAddressBodyEt.text?.toString()?.trim()?.takeIf { it.isNotEmpty() },
            b.dbAddressPorchEt.text?.toString()?.trim()?.toIntOrNull(),
            b.dbAddressRoomEt.text?.toString()?.trim()?.toIntOrNull(),
            b.dbAddressCommentEt.text?.toString()?.trim()?.takeIf { it.isNotEmpty() },
        )
        (mapAdapterFragment?.takeIf { it.isAdded }?.state?.value?.selection).let { point ->
            if (mapAdapterFragment?.isAdded == true) {
                uiState.address.latitude = point?.latitude
                uiState.address.longitude = point?.longitude
            }
        }
    }

    /**
     * A new address gets the editor of its first key; a key that is moved is shown read only.
     */
    private fun setupKeyEditor() {
        val key = uiState.key
        val b = binding ?: return
        if (key == null || uiState.action is AddressContract.Params.ViewAddress) {
            b.dbAddressKeyLabel.visibility = View.GONE
            b.dbAddressEditNewKey.visibility = View.GONE
            return
        }
        val selector = childFragmentManager.findFragmentById(R.id.db_address_edit_new_key) as? KeySelectorFragment
            ?: KeySelectorFragment().apply {
                arguments = KeyViewParams(key, "database").toBundle()
            }
        keySelector = selector
        if (!selector.isAdded) {
            childFragmentManager.beginTransaction().replace(R.id.db_address_edit_new_key, selector).runOnCommit {
                selector.setTypeSelectable(uiState.action is AddressContract.Params.NewAddress)
            }.commit()
        }
    }

    private fun setupMap() {
        val address = uiState.address
        val latitude = address.latitude
        val longitude = address.longitude
        val map = childFragmentManager.findFragmentById(R.id.db_address_map_container) as? MapAdapterFragment
            ?: MapAdapterFragment().apply {
                arguments = MapPickerContract.arguments(
                    if (latitude != null && longitude != null) MapPoint(latitude, longitude) else null
                )
            }
        mapAdapterFragment = map
        map.setHostHidden(isHidden)
        if (!map.isAdded) {
            childFragmentManager.beginTransaction().replace(R.id.db_address_map_container, map).commit()
        }
        binding?.dbAddressSpoilerTitleLittle?.setText(R.string.devaf_address_map_click_to_open)
        binding?.dbAddressSpoilerLittleBdLayout?.setOnClickListener { toggleMap() }
    }

    private fun toggleMap() {
        val b = binding ?: return
        val show = b.dbAddressMapContainer.visibility != View.VISIBLE
        b.dbAddressMapContainer.visibility = if (show) View.VISIBLE else View.GONE
        b.dbAddressSpoilerLittleOpenClose.rotation = if (show) 180f else 0f
        b.dbAddressSpoilerTitleLittle.setText(
            if (show) R.string.devaf_address_map_click_to_close else R.string.devaf_address_map_click_to_open
        )
    }

    private fun setupButtons() {
        val b = binding ?: return
        b.dbAddressCreateWithoutKeySwitch?.setOnCheckedChangeListener { _, checked ->
            b.dbAddressEditNewKey.visibility = if (checked) View.GONE else View.VISIBLE
            b.dbAddressKeyLabel.visibility = b.dbAddressEditNewKey.visibility
        }
        b.dbAddressSaveAddressButton.setOnClickListener { save() }
        b.dbAddressEditAddressButton.setOnClickListener {
            editing = !editing
            applyMode()
        }
        b.dbAddressDeleteAddressButton.setOnClickListener { confirmDelete() }
    }

    /**
     * Shows the buttons and the editable fields of the current mode.
     */
    private fun applyMode() {
        val b = binding ?: return
        val action = uiState.action
        val view = action as? AddressContract.Params.ViewAddress
        listOf(b.dbAddressStreetEt, b.dbAddressHouseEt, b.dbAddressBodyEt, b.dbAddressPorchEt,
            b.dbAddressRoomEt, b.dbAddressCommentEt).forEach { it.isEnabled = editing }
        b.dbAddressCreateWithoutKeyLayout?.visibility =
            if (action is AddressContract.Params.NewAddress) View.VISIBLE else View.GONE
        b.dbAddressUpdateDeleteContainer.visibility = if (view != null) View.VISIBLE else View.GONE
        b.dbAddressEditAddressButton.visibility = if (view?.editable == true) View.VISIBLE else View.GONE
        b.dbAddressSaveAddressButton.visibility = if (editing) View.VISIBLE else View.GONE
    }

    private fun save() {
        validators.forEach { (validator, field) ->
            validator.isOk(field()?.text)?.let { error ->
                showErrorDialog(strWarning, error)
                return
            }
        }
        readAddressFields()
        val address = uiState.address
        when (val action = uiState.action) {
            is AddressContract.Params.NewAddress -> {
                if (binding?.dbAddressCreateWithoutKeySwitch?.isChecked == true) {
                    presenter.createAddressOnly(address)
                } else {
                    presenter.createNewAddress(address, currentKey() ?: return, false)
                }
            }
            is AddressContract.Params.ViewAddress -> presenter.updateAddress(address, false)
            is AddressContract.Params.TransferKey -> presenter.transferKey(
                action.address, address, currentKey() ?: return, action.deleteOldKey
            )
        }
    }

    /**
     * The key as edited; a moved key keeps its id.
     */
    private fun currentKey() = keySelector?.keyModel?.also { edited ->
        uiState.key?.let { original ->
            edited.id = original.id
            edited.idx = original.idx
        }
        uiState.updateKey(edited)
    } ?: uiState.key

    private fun confirmDelete() {
        activity?.showAlertDialog(
            title = strDeleteTitle,
            iconTitle = icons.commonIcons.alert(),
            cancelable = true,
            message = strDeleteMessage,
            positiveButtonText = strOk,
            onPositiveAction = { _, _ -> presenter.deleteAddress(uiState.address) },
            negativeButtonText = strCancel,
        )
    }

    override fun setStreetsDictionary(dictionary: Array<String>) {
        binding?.dbAddressStreetEt?.setAdapter(
            ArrayAdapter(requireContext(), android.R.layout.simple_dropdown_item_1line, dictionary)
        )
    }

    override fun requireUserMergeCreateConfirmation(message: String) {
        activity?.showAlertDialog(
            title = strWarning,
            iconTitle = icons.commonIcons.alert(),
            cancelable = true,
            message = message,
            positiveButtonText = strOk,
            onPositiveAction = { _, _ -> currentKey()?.let { presenter.createNewAddress(uiState.address, it, true) } },
            negativeButtonText = strCancel,
        )
    }

    override fun requireUserMergeUpdateConfirmation(message: String) {
        activity?.showAlertDialog(
            title = strWarning,
            iconTitle = icons.commonIcons.alert(),
            cancelable = true,
            message = message,
            positiveButtonText = strOk,
            onPositiveAction = { _, _ -> presenter.updateAddress(uiState.address, true) },
            negativeButtonText = strCancel,
        )
    }

    override fun updateAddress(address: AddressesModel) {
        uiState.address = address
        showAddressFields(address)
    }

    override fun onNoDatabaseConnection() {
        if (isHidden) return
        shortMessage(strDisconnected)
        ikeyActivity?.setMainMenuFragment(2L)
    }

    override fun onOperationSuccess(message: String, navigateOnSuccess: Int) {
        shortMessage(message)
        val activity = ikeyActivity ?: return
        val address = uiState.address
        when (navigateOnSuccess) {
            AddressContract.ON_SUCCESS_NAVIGATE_TO_ADDRESS_AND_KEYS -> {
                val id = address.id
                if (id == null) {
                    activity.setMainMenuFragment(2L)
                    return
                }
                activity.transactMainFragment(AddressAndKeysFragment().apply {
                    arguments = Bundle().apply {
                        putLong("ADDRESS_ID_KEY", id)
                        putBundle("ADDRESS_LOADED_MODEL_KEY", address.toBundle())
                    }
                })
            }
            AddressContract.ON_SUCCESS_NAVIGATE_TO_HOUSES -> activity.transactMainFragment(HousesFragment().apply {
                arguments = Bundle().apply { putString(HousesFragment.STREET_PARAM, address.street) }
            })
            else -> activity.setMainMenuFragment(2L)
        }
    }

    override fun showErrorDialog(title: String, message: String) {
        activity?.showAlertDialog(
            title = title,
            iconTitle = icons.commonIcons.alert(),
            cancelable = true,
            message = message,
            positiveButtonText = strOk,
        )
    }

    override fun getFragmentTitle(): Int =
        if (AddressContract.Params.fromBundle(Destination.fromBundle(arguments).paramsBundle) is AddressContract.Params.NewAddress)
            R.string.db_list_create_new_address
        else R.string.dvak_context_edit_address

    override fun shouldOnBackPressBeProcessedByFragment(): Boolean = true

    override fun onBackPressed() {
        if (ikeyActivity?.hexKeyboard?.onBackPressed() == true) return
        val activity = ikeyActivity ?: return
        destination.previousDestinationBundle?.let {
            Destination.fromBundle(it).navigateDestination(activity)
        } ?: activity.setMainMenuFragment(2L)
    }

    private companion object {
        const val STATE = "AddressContract.UIState"
    }
}
