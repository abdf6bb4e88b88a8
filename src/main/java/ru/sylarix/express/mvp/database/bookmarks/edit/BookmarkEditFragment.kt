package ru.sylarix.express.mvp.database.bookmarks.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.BookmarkEditFragmentBinding
import ru.sylarix.express.ikeysql.common.BookmarkConverter
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.mvp.database.external.addressandkeys.AddressAndKeysFragment
import ru.sylarix.express.mvp.device.database.uiselector.DatabaseActionsDispatcherContract
import ru.sylarix.express.mvp.device.database.uiselector.DatabaseActionsDispatcherFragment
import ru.sylarix.express.mvp.keys.keys.selector.KeySelectorFragment
import ru.sylarix.express.mvp.keys.keys.selector.KeyViewParams
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.showAlertDialog
import ru.sylarix.express.utils.ext.DateUtils
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.icon.UIIcons
import ru.sylarix.keys.Key

/**
 * Edits a bookmark (name, comment and key) or creates a new one; a new bookmark made from an
 * address may get that address's position as its first place.
 */
class BookmarkEditFragment : Fragment(), BookmarkEditContract.View, IIKeyFragment {

    @Inject
    lateinit var l: ILogger
    @Inject
    lateinit var icons: UIIcons

    private var binding: BookmarkEditFragmentBinding? = null

    private lateinit var presenter: BookmarkEditContract.Presenter

    lateinit var parameters: BookmarkEditContract.BookmarkEditParameters

    lateinit var keySelector: KeySelectorFragment

    lateinit var deviceActionsFragment: DatabaseActionsDispatcherFragment

    private var menu: Menu? = null

    val strUnnamedBookmark: String by lazy { getString(R.string.bm_list_item_unnamed) }
    val strUnnamedPlace: String by lazy { getString(R.string.bmp_unnamed_place) }
    private val strOk by lazy { getString(R.string.cs_ok) }
    private val strCancel by lazy { getString(R.string.cs_cancel) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        IkeyExpressApplication.getUIComponent().inject(this)
        l.setTag("BookmarkEditF")
        val binding = BookmarkEditFragmentBinding.inflate(inflater, container, false)
        this.binding = binding
        setHasOptionsMenu(true)

        parameters = savedInstanceState?.getBundle(STATE)?.let { BookmarkEditContract.BookmarkEditParameters.createFromBundle(it) }
            ?: createParametersFromBundle()

        keySelector = childFragmentManager.findFragmentById(R.id.bme_key_container) as? KeySelectorFragment
            ?: KeySelectorFragment().apply {
                arguments = KeyViewParams(toKeysModel(), "bookmarks", hideComment = true).toBundle()
            }
        deviceActionsFragment = childFragmentManager.findFragmentById(R.id.bme_device_actions_container) as? DatabaseActionsDispatcherFragment
            ?: DatabaseActionsDispatcherFragment()
        childFragmentManager.beginTransaction()
            .replace(R.id.bme_key_container, keySelector)
            .replace(R.id.bme_device_actions_container, deviceActionsFragment)
            .runOnCommit {
                keySelector.setTypeSelectable(!parameters.disableKeyTypeSelector)
                keySelector.setKeyTypeListener(BookmarkKeyTypeListener(this))
                deviceActionsFragment.setSelfNavigatorFragment(this)
                deviceActionsFragment.setKeyProvider(object : DatabaseActionsDispatcherContract.KeyProvider {
                    override fun provideKeyData(): DatabaseActionsDispatcherContract.Key {
                        updateBookmarkFromView()
                        val converted = BookmarkConverter.convertBookmark(parameters.bookmark, strUnnamedBookmark, strUnnamedPlace, null)
                        return DatabaseActionsDispatcherContract.Key(converted.second, converted.first, keySelector.page)
                    }
                })
                deviceActionsFragment.setKeyConsumer(object : DatabaseActionsDispatcherContract.KeyConsumer {
                    override fun consumeKey(command: DatabaseActionsDispatcherContract.KeyConsumerCommand) {
                        if (command.fromDevice()) keyModel = command.key.key
                    }
                })
                manageMenuVisibility(keySelector.keyDefinition.sqlId)
            }
            .commit()

        binding.bmeButtonNew.setOnClickListener { save() }
        binding.bmeButtonDelete.setOnClickListener { parameters.bookmark.id?.let { showDeleteBookmarkDialog(it) } }
        binding.bmePlaceIcon.setImageDrawable(icons.bookmarkIcons.bookmarkPlaceIcon())
        loadBookmark(parameters)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        presenter = BookmarkEditPresenter().attach(this)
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
        if (this::deviceActionsFragment.isInitialized) deviceActionsFragment.onHiddenChanged(hidden)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        if (binding != null) updateBookmarkFromView()
        outState.putBundle(STATE, parameters.toBundle())
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    private fun toKeysModel(): KeysModel = KeysModel().apply {
        keyType = parameters.bookmark.keyType
        code = parameters.bookmark.code
        dump = parameters.bookmark.dump
        comment = parameters.bookmark.comment
    }

    /**
     * Copies the name, the comment and the key from the views into the bookmark.
     */
    fun updateBookmarkFromView() {
        val b = binding ?: return
        val bookmark = parameters.bookmark
        bookmark.name = b.bmeNameEt.text?.toString()?.trim()?.takeIf { it.isNotEmpty() }
        bookmark.comment = b.bmeCommentEt.text?.toString()?.trim()?.takeIf { it.isNotEmpty() }
        if (this::keySelector.isInitialized && keySelector.isAdded) {
            val key = keySelector.keyModel
            bookmark.keyType = key.keyType
            bookmark.code = key.code
            bookmark.dump = key.dump
        }
    }

    private fun save() {
        updateBookmarkFromView()
        presenter.saveBookmark(parameters.bookmark, parameters.initialCoordinates)
    }

    /**
     * Shows the conversions the key of the type given allows.
     */
    fun manageMenuVisibility(sqlKeyType: Int) {
        menu?.findItem(MENU_TO_MIFARE_1K)?.isVisible = sqlKeyType == Key.MFSector.sqlId
        menu?.findItem(MENU_TO_UL41)?.isVisible = sqlKeyType == Key.Ultralight16.sqlId
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_common_save, menu)
        menu.findItem(R.id.cs_menu_save_item).icon = icons.commonIcons.saveAppBar()
        menu.add(0, MENU_TO_MIFARE_1K, 10, R.string.mkc_from_mf_sector_to_mifare1k_iconified).isVisible = false
        menu.add(0, MENU_TO_UL41, 11, R.string.convert_ul_dialog_ul41).isVisible = false
        this.menu = menu
        if (this::keySelector.isInitialized && keySelector.isAdded) manageMenuVisibility(keySelector.keyDefinition.sqlId)
        super.onCreateOptionsMenu(menu, inflater)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> onBackPressed()
            R.id.cs_menu_save_item -> save()
            MENU_TO_MIFARE_1K -> presenter.convertMFSectorToMifare1k()
            MENU_TO_UL41 -> presenter.convertUl16ToUl41()
            else -> return super.onOptionsItemSelected(item)
        }
        return true
    }

    // region BookmarkEditContract.View

    override fun navigateToViewAddress(addressId: Long) {
        ikeyActivity?.transactMainFragment(AddressAndKeysFragment().apply {
            arguments = Bundle().apply { putLong("ADDRESS_ID_KEY", addressId) }
        })
    }

    override fun defineNewName(newName: String) {
        binding?.bmeNameEt?.setText(newName)
    }

    override fun reloadView() {
        loadBookmark(parameters)
    }

    override fun shouldAddDefaultPlace(): Boolean =
        binding?.bmePlaceCheck?.isChecked == true && parameters.initialCoordinates.coordinatesAreSet()

    override fun navigateBack() {
        ikeyActivity?.setMainMenuFragment(parameters.goBackToOnBackPressed)
    }

    override var keyModel: KeysModel
        get() = keySelector.keyModel
        set(value) {
            keySelector.keyModel = value
            parameters.bookmark.keyType = value.keyType
            parameters.bookmark.code = value.code
            parameters.bookmark.dump = value.dump
        }

    override fun createParametersFromBundle(): BookmarkEditContract.BookmarkEditParameters =
        BookmarkEditContract.BookmarkEditParameters.createFromBundle(requireArguments())

    override fun loadBookmark(params: BookmarkEditContract.BookmarkEditParameters) {
        parameters = params
        val b = binding ?: return
        val bookmark = params.bookmark
        b.bmeNameEt.setText(bookmark.name)
        b.bmeCommentEt.setText(bookmark.comment)
        val isNew = bookmark.id == null
        b.bmeButtonDelete.visibility = if (isNew) View.GONE else View.VISIBLE
        b.bmeDatesLayout.visibility = if (isNew) View.GONE else View.VISIBLE
        b.bmeDatesCreatedValue.text = bookmark.creationDate?.let { DateUtils.timestampToFullDateAndTime(it) } ?: "-"
        b.bmeDatesModifiedValue.text = bookmark.modificationDate?.let { DateUtils.timestampToFullDateAndTime(it) } ?: "-"
        val coordinates = params.initialCoordinates
        val showPlace = isNew && coordinates.coordinatesAreSet()
        b.bmeDefaultPlaceLayout.visibility = if (showPlace) View.VISIBLE else View.GONE
        if (showPlace) {
            b.bmePlaceCheck.isChecked = true
            b.bmePlaceNameTv.text = coordinates.name ?: strUnnamedPlace
            b.bmePlaceCoordinatesTv.text = "${coordinates.latitude} ${coordinates.longitude}"
        }
    }

    override fun showDeleteBookmarkDialog(id: Long) {
        activity?.showAlertDialog(
            title = getString(R.string.bm_context_rm_bookmark),
            iconTitle = icons.commonIcons.alert(),
            cancelable = true,
            message = parameters.bookmark.name ?: strUnnamedBookmark,
            positiveButtonText = strOk,
            onPositiveAction = { _, _ -> presenter.deleteBookmark(id) },
            negativeButtonText = strCancel,
        )
    }

    override fun updateBookmarkId(id: Long) {
        parameters.bookmark.id = id
        loadBookmark(parameters)
    }

    override fun onUI(r: Runnable) {
        activity?.runOnUiThread(r)
    }

    // endregion

    override fun getFragmentTitle(): Int = R.string.bm_context_edit

    override fun shouldOnBackPressBeProcessedByFragment(): Boolean = true

    override fun onBackPressed() {
        if (this::keySelector.isInitialized && keySelector.closedHexKB()) return
        navigateBack()
    }

    private companion object {
        const val STATE = "BookmarkEditParameters"
        const val MENU_TO_MIFARE_1K = 101
        const val MENU_TO_UL41 = 102
    }
}
