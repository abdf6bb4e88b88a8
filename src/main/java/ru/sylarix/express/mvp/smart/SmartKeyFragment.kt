package ru.sylarix.express.mvp.smart

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupMenu
import android.widget.SeekBar
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import javax.inject.Inject
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.MutableStateFlow
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.IeskSmartKeyBinding
import ru.sylarix.express.gps.livedata.SmartKeyLiveDataModel
import ru.sylarix.express.gps.livedata.SmartKeyRequirementsViewModel
import ru.sylarix.express.gps.util.Coordinates
import ru.sylarix.express.ikeysql.common.AddressView
import ru.sylarix.express.ikeysql.internal.BookmarkKeyModel
import ru.sylarix.express.keysource.abs.KeyAccess
import ru.sylarix.express.keysource.abs.KeySourceKind
import ru.sylarix.express.keysource.abs.KeySourceRef
import ru.sylarix.express.keysource.pick.KeyPickContract
import ru.sylarix.express.keysource.pick.KeyPickRequest
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.mvp.database.external.addressandkeys.AddressAndKeysFragment
import ru.sylarix.express.mvp.smart.device.SmartDeviceFragment
import ru.sylarix.express.mvp.smart.requirements.SmartRequirementsView
import ru.sylarix.express.preferences.ViewSettings
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.utils.BitmapUtils
import ru.sylarix.express.utils.DocWebDialogManager
import ru.sylarix.express.utils.LocalizedAddressUtil
import ru.sylarix.express.utils.UIKeyUtils
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.icon.Icons
import ru.sylarix.express.view.icon.UIIcons

/**
 * The smart key screen: starts and stops the smart key, sets its distances and its default
 * bookmark, and lists the addresses near the phone.
 */
class SmartKeyFragment : Fragment(), SmartKeyContract.View, IIKeyFragment {

    @Inject
    lateinit var icons: UIIcons
    @Inject
    lateinit var addressUtil: LocalizedAddressUtil
    @Inject
    lateinit var uiKeyUtils: UIKeyUtils
    @Inject
    lateinit var viewSettings: ViewSettings
    @Inject
    internal lateinit var docWebDialogManager: DocWebDialogManager
    @Inject
    lateinit var l: ILogger

    private var binding: IeskSmartKeyBinding? = null
    private lateinit var presenter: SmartKeyContract.Presenter

    lateinit var rowIcons: SmartAddressRowIcons
    lateinit var menuIcons: SmartAddressMenuIcons
    val nearbyFlow = MutableStateFlow<List<SmartAddressUi>>(emptyList())
    val listState = LazyListState()

    /**
     * True while views are set from the presenter, so their listeners do not write back.
     */
    private var updatingViews = false

    val rowActions = SmartAddressActions(
        onRowClick = { ui -> ikeyActivity?.let { presenter.emulate(it, ui.item, null) } },
        onAdjustFromGps = { ui ->
            presenter.getCurrentLocation()?.let { presenter.updateCoordinates(ui.item, it.latitude, it.longitude) }
                ?: shortMessage(R.string.npl_cp_requires_gps_on)
        },
        onViewInBookmarks = { ikeyActivity?.setMainMenuFragment(3L) },
        onSelectKey = { ui -> selectKey(ui) },
        onGoToDb = { ui -> goToDatabase(ui) },
    )

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag("SmartKeyF")
        val binding = IeskSmartKeyBinding.inflate(inflater, container, false)
        this.binding = binding

        rowIcons = SmartAddressRowIcons(
            sourceBookmarks = BitmapUtils.toRowPainter(icons.commonIcons.sourceBookmarks()),
            sourceDb = BitmapUtils.toRowPainter(icons.commonIcons.sourceDatabase()),
            sourceOnline = BitmapUtils.toRowPainter(icons.commonIcons.sourceOnlineDb()),
            overflow = BitmapUtils.toRowPainter(icons.commonIcons.verticalDots()),
        )
        menuIcons = SmartAddressMenuIcons(
            adjustGps = iconic(CommunityMaterial.Icon.cmd_crosshairs_gps),
            viewInBookmarks = BitmapUtils.toRowPainter(icons.commonIcons.sourceBookmarks()),
            selectKey = iconic(CommunityMaterial.Icon2.cmd_key_variant),
            goToDb = BitmapUtils.toRowPainter(icons.commonIcons.sourceDatabase()),
        )
        binding.nplAddressesList.setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        binding.nplAddressesList.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
        val content = SmartKeyLocalsContent(this)
        binding.nplAddressesList.setContent { IkeyTheme { content() } }

        childFragmentManager.beginTransaction()
            .replace(R.id.npl_components_list_container, SmartRequirementsView())
            .replace(R.id.npl_status_fragment_sliding, SmartDeviceFragment())
            .commit()

        binding.nplAddressesDistanceSeekbar.setOnSeekBarChangeListener(seekBarListener { presenter.setSearchArea(it) })
        binding.nplAddressesDistanceSendSeekbar.setOnSeekBarChangeListener(seekBarListener { presenter.setAutoSendArea(it) })
        binding.nplToggleService.setOnCheckedChangeListener { _, checked ->
            if (updatingViews) return@setOnCheckedChangeListener
            if (checked && !presenter.smartRequirementsAreMet()) {
                binding.nplToggleService.isChecked = false
                shortMessage(R.string.iesk_die_title)
                return@setOnCheckedChangeListener
            }
            presenter.setSmartStarted(checked)
        }
        binding.nplNearestAutoSwitch.setOnCheckedChangeListener { _, checked ->
            if (!updatingViews) presenter.setAutoSend(checked)
        }
        binding.nplAddressesDefaultKeyLayout.setOnClickListener { pickDefaultBookmark() }
        binding.nplAddressesDefaultKeyClear.setImageDrawable(icons.commonIcons.close())
        binding.nplAddressesDefaultKeyClear.setOnClickListener { presenter.deactivateDefaultBookmark() }
        binding.nplAddressesDefaultKeyIcon.setImageDrawable(icons.bookmarkIcons.defaultBookmark())
        binding.nplPermissionsPanel.root.setOnClickListener { ikeyActivity?.let { presenter.requestLackingPermission(it) } }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = SmartKeyPresenter().attach(this)
        KeyPickContract.listen(childFragmentManager, viewLifecycleOwner, SmartKeyContract.PICK_DEFAULT_BOOKMARK_REQUEST) { ref ->
            (ref as? KeySourceRef.Bookmark)?.let { presenter.setDefaultBookmark(it.bookmarkId) }
        }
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
        if (hidden) presenter.unsubscribe() else presenter.subscribe()
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    private fun iconic(icon: IIcon) =
        BitmapUtils.toRowPainter(IconicsDrawable(requireContext(), icon).color(Icons.COLOR_MAIN).sizeDp(24))

    private fun seekBarListener(onChanged: (Int) -> Unit) = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            if (fromUser) onChanged(progress + SmartKeyContract.SEEK_BAR_MIN_VALUE)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

        override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
    }

    private fun pickDefaultBookmark() {
        KeyPickContract.launch(
            childFragmentManager,
            KeyPickRequest(
                requestKey = SmartKeyContract.PICK_DEFAULT_BOOKMARK_REQUEST,
                minAccess = KeyAccess.READ_ONLY,
                kinds = setOf(KeySourceKind.BOOKMARKS),
            )
        )
    }

    /**
     * Lets the user choose which key of the address to send.
     */
    private fun selectKey(ui: SmartAddressUi) {
        val anchor = view ?: return
        val keys = ui.item.addressView.relatedKeys
        PopupMenu(requireContext(), anchor).apply {
            keys.forEachIndexed { index, key ->
                menu.add(0, index, index, "${uiKeyUtils.keyNameForKeyModel(key)}: ${uiKeyUtils.keyToHumanReadable(key)}")
            }
            setOnMenuItemClickListener { item ->
                ikeyActivity?.let { presenter.emulate(it, ui.item, keys[item.itemId]) }
                true
            }
        }.show()
    }

    private fun goToDatabase(ui: SmartAddressUi) {
        val activity = ikeyActivity ?: return
        when (val address = ui.item.addressView.address) {
            is AddressView.LocalDatabase -> activity.transactMainFragment(AddressAndKeysFragment().apply {
                arguments = Bundle().apply { putLong("ADDRESS_ID_KEY", address.id) }
            })
            is AddressView.Bookmarks -> activity.setMainMenuFragment(3L)
            else -> presenter.openOnlineAddress(activity, ui.item)
        }
    }

    private fun toUi(item: SmartSimpleAddressItem): SmartAddressUi {
        val address = item.addressView.address
        val keys = item.addressView.relatedKeys
        val fromOnline = address is AddressView.OnlineDatabase
        val addressText = addressUtil.buildAddressString(address)
        return SmartAddressUi(
            id = "${address.source}:${address.id}",
            item = item,
            addressText = if (viewSettings.reverseDisplayForSmartKeyAddressesView)
                addressText.split(", ").reversed().joinToString(", ") else addressText,
            keyText = keys.firstOrNull()?.let { "${uiKeyUtils.keyNameForKeyModel(it)}: ${uiKeyUtils.keyToHumanReadable(it)}" } ?: "",
            distanceText = address.awayCoordinatesDistance?.let { "${it.roundToInt()} м" } ?: "",
            highlighted = item.isHighlighted,
            fromBookmarks = item.fromBookmarks(),
            showSelectKey = keys.size > 1,
            fromOnline = fromOnline,
            sourceText = addressUtil.buildSourceString(address),
            canAdjustCoordinates = !fromOnline,
        )
    }

    // region SmartKeyContract.View

    override fun setSmartStatus(serviceState: SmartKeyLiveDataModel.ServiceState) {
        val b = binding ?: return
        updatingViews = true
        b.nplToggleService.isChecked = serviceState.isStarted()
        updatingViews = false
        b.nplStatus.setText(
            when {
                !serviceState.isStarted() -> R.string.iesk_manual_mode
                serviceState.waitingForIkeyConnection() -> R.string.iesk_wait_reason_ikey_not_ready
                serviceState.isPaused() -> R.string.iesk_smart_waiting
                else -> R.string.iesk_auto_mode
            }
        )
    }

    override fun updateCoordinates(coordinates: Coordinates) {
        binding?.nplSentAddressMan?.text = "${coordinates.latitude} ${coordinates.longitude}"
    }

    override fun updateNearByItems(addresses: List<SmartSimpleAddressItem>) {
        nearbyFlow.value = addresses.map { toUi(it) }
        binding?.nplAddressesListAmount?.text = addresses.size.toString()
    }

    override fun setAutoSendDistance(autoSendDistance: Int) {
        binding?.nplAddressesDistanceSendSeekbar?.progress = autoSendDistance - SmartKeyContract.SEEK_BAR_MIN_VALUE
        binding?.nplAddressesSendRadius?.text = "$autoSendDistance м"
    }

    override fun setLookupDistance(lookupDistance: Int) {
        binding?.nplAddressesDistanceSeekbar?.progress = lookupDistance - SmartKeyContract.SEEK_BAR_MIN_VALUE
        binding?.nplAddressesRadius?.text = "$lookupDistance м"
    }

    override fun setAutoSendOn(value: Boolean?) {
        updatingViews = true
        binding?.nplNearestAutoSwitch?.isChecked = value == true
        updatingViews = false
        binding?.nplDistanceSendRl?.visibility = if (value == true) View.VISIBLE else View.GONE
    }

    /**
     * Null: no default bookmark (none chosen or just cleared).
     */
    override fun updateDefaultKeyView(item: BookmarkKeyModel?) {
        val b = binding ?: return
        if (item == null) {
            b.nplAddressesDefaultKeyName.setText(R.string.npl_default_key_not_set)
            b.nplAddressesDefaultKeyKey.text = null
            b.nplAddressesDefaultKeyClear.visibility = View.GONE
            return
        }
        b.nplAddressesDefaultKeyName.text = item.name?.takeIf { it.isNotBlank() } ?: getString(R.string.bm_list_item_unnamed)
        b.nplAddressesDefaultKeyKey.text = "${uiKeyUtils.keyNameForKeyType(item.keyType)}: ${uiKeyUtils.bookmarkToHumanReadable(item)}"
        b.nplAddressesDefaultKeyClear.visibility = View.VISIBLE
    }

    override fun onSmartRequirementsChanged(smartRequirements: SmartKeyRequirementsViewModel.Requirements) {
        binding?.nplComponentsListContainer?.visibility =
            if (smartRequirements.hasUnmetRequirements()) View.VISIBLE else View.GONE
    }

    override fun updatePermissionState(state: PermissionsHelper.PermissionState) {
        binding?.nplPermissionsPanel?.root?.visibility =
            if (state.permissionPanelShouldBeHidden()) View.GONE else View.VISIBLE
    }

    // endregion

    override fun getFragmentTitle(): Int = R.string.mm_smart_key

    override fun shouldOnBackPressBeProcessedByFragment(): Boolean = true

    override fun onBackPressed() {
        ikeyActivity?.setMainMenuFragment(1L)
    }
}
