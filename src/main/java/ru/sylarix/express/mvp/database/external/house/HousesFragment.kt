/*
 * Shows the houses (addresses) on one street of the connected external key database as a Compose
 * list, and lets the user rename or delete that street. It also sends row actions (open, write,
 * emulate, edit, set location by GPS or map, delete) either to a presenter or to other screens.
 * The presenter is created in onViewCreated, subscribed on resume or show and unsubscribed on
 * pause or hide. It returns data through showHouses, which turns AddressKeysView items into
 * HouseUi rows on housesFlow; highlightFlow and showDatesFlow carry the highlighted row and the
 * dates preference. Scroll position is stored per street in listPositions, and key dump import is
 * watched only while the screen is visible and resumed.
 */
package ru.sylarix.express.mvp.database.external.house

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.lifecycleScope

import com.sothree.slidinguppanel.SlidingUpPanelLayout

import java.text.MessageFormat

import javax.inject.Inject

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.database.ExternalDatabaseUI
import ru.sylarix.express.database.location.DatabaseLocationRequestContract
import ru.sylarix.express.databinding.DatabaseHousesFragmentBinding
import ru.sylarix.express.hardware.ble.protocol.smkey.SMKeyProtocol
import ru.sylarix.express.hardware.device.protocol.gen3.impl.smkey.SMKeyProtocolImpl
import ru.sylarix.express.ikeysql.common.AddressKeysView
import ru.sylarix.express.ikeysql.common.AddressView
import ru.sylarix.express.ikeysql.common.AddressViewMapper
import ru.sylarix.express.ikeysql.external.AddressesModel
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.mvp.database.external.address.AddressContract
import ru.sylarix.express.mvp.database.external.address.AddressFragment
import ru.sylarix.express.mvp.database.external.address.ValidatorStringProviderUtil
import ru.sylarix.express.mvp.database.external.address.validator.StreetNameValidator
import ru.sylarix.express.mvp.database.external.addressandkeys.AddressAndKeysFragment
import ru.sylarix.express.mvp.database.external.map.DatabaseMapLocationContract
import ru.sylarix.express.mvp.database.external.map.DatabaseMapLocationFragment
import ru.sylarix.express.mvp.database.external.tools.connection_manager.DatabaseConnectionManagerFragment
import ru.sylarix.express.mvp.database.external.tools.correction.DatabaseCorrectionFragment
import ru.sylarix.express.mvp.database.external.tools.database_export.DatabaseExportFacade
import ru.sylarix.express.mvp.database.external.tools.merge.DatabaseMergeFragment
import ru.sylarix.express.mvp.database.external.tools.skey_manager.SKeyManagerFragment
import ru.sylarix.express.mvp.database.filters.FiltersContract
import ru.sylarix.express.mvp.database.filters.FiltersFragment
import ru.sylarix.express.mvvm.database.local.encryption_manager.EncryptionManagerFragment
import ru.sylarix.express.navigation.Destination
import ru.sylarix.express.preferences.observable.ShowDatesOnListElementsPreference
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.utils.BitmapUtils
import ru.sylarix.express.utils.LocalizedAddressUtil
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.shortMessage
import ru.sylarix.express.utils.ext.ActivityExtensions.Companion.showAlertDialog
import ru.sylarix.express.utils.ext.DateUtils.timestampToFullDateAndTime
import ru.sylarix.express.utils.ib2.connection.IB2LocalDatabaseManager
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.utils.opendatabase.OpenDatabaseFacade
import ru.sylarix.express.utils.saf.IFileImportUtil
import ru.sylarix.express.utils.saf.dump.importd.DumpImportUtil
import ru.sylarix.express.view.icon.DatabaseActionBarMenuIcons
import ru.sylarix.express.view.icon.UIIcons
import ru.sylarix.express.view.model.ExternalDBSearchState
import ru.sylarix.express.view.model.ExternalDatabaseUIHousesPositions
import ru.sylarix.express.view.model.ImportedKeyLiveData
import ru.sylarix.express.view.model.RequestedFileLiveData
import ru.sylarix.keys.Key

/**
 * View side of HousesContract, plus the IIKeyFragment contract for back handling and titles; most
 * user events go to the presenter, which calls back into the override methods below.
 */
class HousesFragment : Fragment(), HousesContract.View, IIKeyFragment {

	companion object {
		/**
		 * Argument key for the street whose houses are listed; onCreateView reads it through
		 * ownArguments and navigateStreet writes it.
		 */
		const val STREET_PARAM = "SP"
	}

	@Inject
	lateinit var l: ILogger

	@Inject
	lateinit var uiState: ExternalDatabaseUI

	/**
	 * Set in onCreateView and cleared in onDestroyView, so every later access goes through ?. and
	 * does nothing while no view exists.
	 */
	private var binding: DatabaseHousesFragmentBinding? = null

	private lateinit var houseIcons: HousesIcons

	@Inject
	lateinit var icons: UIIcons

	@Inject
	lateinit var databaseMenuIcons: DatabaseActionBarMenuIcons

	@Inject
	lateinit var importedKeyLiveData: ImportedKeyLiveData

	@Inject
	lateinit var requestedFileLiveData: RequestedFileLiveData

	/**
	 * Built again for each view in onCreateView; subscribed and unsubscribed together with the
	 * import observer.
	 */
	private lateinit var dumpImporter: IFileImportUtil<KeysModel>

	@Inject
	lateinit var externalDBSearchState: ExternalDBSearchState

	@Inject
	lateinit var showDatesOnListElementsPreference: ShowDatesOnListElementsPreference

	@Inject
	lateinit var addressUtil: LocalizedAddressUtil

	/**
	 * Returns early while the fragment is hidden, so a hidden screen never listens for imported
	 * keys; called from onResume and when the fragment is shown again.
	 */
	private fun resumeImportRoutine() {
		if (!isVisible) return
		importedKeyLiveData.observe(this, importObserver)
		dumpImporter.subscribe(requireNotNull(this.ikeyActivity), this)
	}

	/**
	 * Called from onPause and on hide; it runs even when resumeImportRoutine returned early
	 * without registering anything.
	 */
	private fun pauseImportRoutine() {
		importedKeyLiveData.removeObservers(this)
		dumpImporter.unsubscribe(this)
	}

	/**
	 * True while the street text field is editable; setStreetMode keeps the field flags and the
	 * save/cancel versus edit/delete icons in step with it.
	 */
	private var streetEditMode = false

	/**
	 * Set only by dismissState() and never cleared here; once set, getUIState returns null.
	 */
	private var dismissState = false

	/**
	 * Assigned in onCreateView through setStreetName before the view is returned; the click
	 * handlers still check isInitialized before they use it.
	 */
	private lateinit var streetName: String

	private lateinit var dbManagerFragment: DatabaseConnectionManagerFragment

	private var instanceState: Bundle? = null

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		// Injection has to run first, because icons, requestedFileLiveData and the other injected
		// fields are used further down this method.
		IkeyExpressApplication.getUIComponent().inject(this)
		l.setTag("HousesF")
		val binding = DatabaseHousesFragmentBinding.inflate(inflater, container, false)
		this.binding = binding
		this.houseIcons = HousesIcons(requireContext())
		this.dumpImporter = DumpImportUtil(requireContext(), requestedFileLiveData, l)

		// Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
		// fragment.
		this.setHasOptionsMenu(true)
		// A missing argument bundle or a missing key both give an empty street name.
		setStreetName(ownArguments?.getString(STREET_PARAM, "") ?: "")

		// Icons are turned into row painters once per view; HousesContent receives this fragment
		// and so has access to rowIcons and menuIcons.
		rowIcons = HouseRowIcons(
				BitmapUtils.toRowPainter(icons.dbStatusIcons.home()),
				BitmapUtils.toRowPainter(icons.dbStatusIcons.homeActive()),
				BitmapUtils.toRowPainter(icons.dbIcons.location()),
				BitmapUtils.toRowPainter(icons.dbIcons.locationNotSet()),
				BitmapUtils.toRowPainter(icons.commonIcons.comment()),
				BitmapUtils.toRowPainter(icons.commonIcons.verticalDots()),
				BitmapUtils.toRowPainter(icons.commonIcons.searchActiveNewInstance()),
				BitmapUtils.toRowPainter(icons.commonIcons.bmModificationDate())
			)
		menuIcons = HouseMenuIcons(
			BitmapUtils.toRowPainter(houseIcons.getMenuWrite()),
			BitmapUtils.toRowPainter(houseIcons.getMenuEmulate()),
			BitmapUtils.toRowPainter(houseIcons.getMenuEdit()),
			BitmapUtils.toRowPainter(houseIcons.getMenuGps()),
			BitmapUtils.toRowPainter(houseIcons.getMenuMap()),
			BitmapUtils.toRowPainter(houseIcons.getMenuDeleteLocation()),
			BitmapUtils.toRowPainter(houseIcons.getMenuDeleteAddress())
		)
		// The composition is disposed when the view tree's lifecycle is destroyed, which ties it
		// to the fragment view rather than to the window.
		binding.dbHousesRv.setViewCompositionStrategy(
			ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
		)
		// Child views of the Compose host never receive focus, so focus is not moved into the list
		// rows.
		binding.dbHousesRv.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
		binding.dbHousesRv.setContent {
			IkeyTheme {
				HousesContent(this@HousesFragment)
			}
		}

		//Setup connection manager fragment
		this.dbManagerFragment = DatabaseConnectionManagerFragment().apply {
			// The connection manager child is told to show only its icon; the instance is kept in
			// a field so onDestroyView can remove it and onHiddenChanged can forward hide and show
			// events to it.
			arguments = Bundle().apply { putBoolean("ARGS_ICON_ONLY", true) }
		}
		this.childFragmentManager.run {
			val dbmfTransaction = this.beginTransaction()
			dbmfTransaction.replace(
				R.id.db_houses_connection_state, this@HousesFragment.dbManagerFragment
			)
			dbmfTransaction.commit()
		}

		//Setup filter fragment
		val filtersFragment = FiltersFragment().apply {
			// Tapping the filters header toggles the sliding bottom panel in the same way as
			// tapping the faded area.
			arguments = FiltersContract.Parameters(1).toBundle()
			setHeaderOnClickListener { bottomPanelClick() }
		}
		this.childFragmentManager.beginTransaction().replace(R.id.filters_filters, filtersFragment).commit()

		// Sliding panel & hexboard
		binding.dbHousesPanel.setFadeOnClickListener {
			// Tapping the faded area outside the panel toggles the panel and also closes the hex
			// keyboard if it is open.
			bottomPanelClick()
			ikeyActivity?.hexKeyboard?.onBackPressed()
		}

		// Street property
		setStreetMode(streetEditMode)
		// isOk returns null when the text passes and an error string otherwise, as the save
		// handler relies on.
		streetValidator = StreetNameValidator(ValidatorStringProviderUtil(requireContext()).stringProviderForClass(StreetNameValidator::class.java))

		return binding.root
	}

	private lateinit var streetValidator: StreetNameValidator

	/**
	 * Entering edit mode enables the field, focuses it and selects all text. Leaving edit mode
	 * writes the stored streetName back, which throws away any unsaved typing. A rename becomes
	 * visible only after the presenter calls setStreetName.
	 */
	private fun setStreetMode(mode: Boolean) {
		this.streetEditMode = mode

		binding?.dbHousesStreetEt?.isEnabled = this.streetEditMode
		binding?.dbHousesStreetEt?.isFocusable = this.streetEditMode
		binding?.dbHousesStreetEt?.isFocusableInTouchMode = this.streetEditMode

		if(this.streetEditMode) {
			binding?.dbHousesStreetEt?.requestFocus()
			binding?.dbHousesStreetEt?.selectAll()
		}

		if(!this.streetEditMode) {
			binding?.dbHousesStreetEt?.setText(this.streetName)
		}

		binding?.dbHousesStreetEditSaveIcons?.setImageDrawable(if(mode) houseIcons.save() else houseIcons.edit())
		binding?.dbHousesStreetDeleteCancelIcons?.setImageDrawable(if(mode) houseIcons.cancel() else houseIcons.delete())
	}

	/**
	 * Expand/collapse bottom view with filters
	 **/
	private fun bottomPanelClick() {
		// Only EXPANDED collapses; any other panel state, such as COLLAPSED or one in the middle
		// of a drag, goes to EXPANDED.
		if (binding?.dbHousesPanel?.panelState == SlidingUpPanelLayout.PanelState.EXPANDED) {
			binding?.dbHousesPanel?.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
		} else {
			binding?.dbHousesPanel?.panelState = SlidingUpPanelLayout.PanelState.EXPANDED
		}
	}

	override fun onSaveInstanceState(outState: Bundle) {
		// Keeps a reference to the bundle being saved.
		this.instanceState = outState
		super.onSaveInstanceState(outState)
	}

	override fun onResume() {
		super.onResume()
		// Import listening starts before the presenter subscribes; resumeImportRoutine still skips
		// the work if the fragment is hidden.
		resumeImportRoutine()
		presenter.subscribe()
	}

	override fun onPause() {
		super.onPause()
		// The scroll position is stored under the current street before anything is paused, so
		// showHouses or setListPosition can restore it later.
		listPositions.setPosition(streetName, getListPosition())
		pauseImportRoutine()
		// Closes the hex keyboard if it is open, using its own back handling.
		ikeyActivity?.hexKeyboard?.onBackPressed()
		presenter.unsubscribe()
	}

	override fun onDestroyView() {
		super.onDestroyView()
		// The presenter may be missing if the view was torn down before onViewCreated ran.
		if (::presenter.isInitialized) presenter.onDestroy()
		// Removed synchronously and allowing state loss, so the child is gone before the binding
		// is cleared, even after state has been saved.
		childFragmentManager.beginTransaction().remove(this@HousesFragment.dbManagerFragment).commitNowAllowingStateLoss()
		this.binding = null
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Bound to the view lifecycle: shows the database file name while connected and hides the
		// label otherwise.
		externalDatabase.liveData.observe(
			this.viewLifecycleOwner,
			Observer { state ->
				this@HousesFragment.binding?.dbHousesDatabaseName?.let { textView ->
					textView.text = state.database?.file?.name
					textView.visibility = if (state.isConnected) View.VISIBLE else View.GONE
				}
			}
		)

		// A new presenter for each view; it exists before onResume, which subscribes it.
		presenter = HousesPresenter().attach(this)

		// Receives the answer to the location request opened by
		// showAreYouSureUpdateCoordinatesDialog under the same key; the result bundle is ignored
		// if its target cannot be read back as an AddressesModel.
		childFragmentManager.setFragmentResultListener(
			"houses.phoneLocation",
			viewLifecycleOwner
		) { _, resultBundle ->
			val address = AddressesModel.fromBundle(DatabaseLocationRequestContract.target(resultBundle))
				?: return@setFragmentResultListener
			val fix = DatabaseLocationRequestContract.fix(resultBundle)
			presenter.setCoordinatesFromGPS(address, fix.latitude, fix.longitude)
		}

		showDatesOnListElementsPreference.observe(
			viewLifecycleOwner,
			Observer { showDates ->
				showDatesFlow.value = showDates ?: true
			}
		)

		binding?.dbHousesSearch?.addTextChangedListener(object : TextWatcher {
			override fun afterTextChanged(editable: Editable?) {
				// The reset button shows only while the field has text.
				binding?.dbHousesSearchReset?.visibility = if (editable.toString().isNotEmpty()) View.VISIBLE else View.GONE
			}

			override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
			}

			override fun onTextChanged(charSequence: CharSequence?, i: Int, i1: Int, i2: Int) {
				// Every edit, including text set from code in setSearchString or by the reset
				// button, is sent to the presenter as the new query.
				presenter.searchQueryChanged(charSequence?.toString())
			}
		})

		binding?.dbHousesSearchReset?.setOnClickListener {
			// Clearing the field goes through the watcher, so the presenter receives an empty
			// query.
			this@HousesFragment.binding?.dbHousesSearch?.setText("")
		}

		// Save street
		binding?.dbHousesStreetEditSaveLayout?.setOnClickListener {
			// In edit mode the trimmed input is compared with the stored name; for example, stored
			// "Main" and input " Main " count as the same and keep edit mode on. A validator error
			// also keeps edit mode on. Otherwise the rename request goes to the presenter and edit
			// mode ends. Outside edit mode, the button enters edit mode.
			if(streetEditMode && ::streetName.isInitialized) {
				val streetNameInput = binding?.dbHousesStreetEt?.text.toString().trim()
				if(streetNameInput == streetName) {
					activity?.shortMessage(strSameStreetName)
					return@setOnClickListener
				}

				streetValidator.isOk(binding?.dbHousesStreetEt?.text)?.let { errStr -> showErrorDialog(strWarning, errStr); return@setOnClickListener }
				presenter.renameStreet(streetName, streetNameInput)
				setStreetMode(!this@HousesFragment.streetEditMode)
			}
			else {
				setStreetMode(!streetEditMode)
			}
		}

		// Delete cancel street
		binding?.dbHousesStreetDeleteCancelLayout?.setOnClickListener {
			// In edit mode this button cancels the edit and restores the stored name; otherwise it
			// asks the presenter to delete the street, and the presenter may first call
			// getDeleteConfirmation.
			if(streetEditMode) {
				setStreetMode(!streetEditMode)
			}
			else if(!streetEditMode && ::streetName.isInitialized) {
				presenter.deleteStreet(streetName)
			}
		}
	}

	override fun showHouses(found: List<AddressKeysView>) {
		// Save/read current list position
		var currentListPosition = getListPosition()

		// Builds one row per address. Every address must be AddressView.LocalDatabase, or the cast
		// throws. A null modifiedAt counts as 0, so keys with dates 100, null and 250 give the key
		// dated 250 as the last written one. Only keys with search == true count toward
		// amountToWrite. A null or blank address string falls back to the "not set" text.
		housesFlow.value = found.map { addrKeys ->
			val lastWriteKey = if (addrKeys.relatedKeys.isNotEmpty()) {
				addrKeys.relatedKeys.maxByOrNull { it.modifiedAt ?: 0L }
			} else {
				null
			}
			val amountToWrite = addrKeys.relatedKeys.count { it.search == true }
			val addressLocalModel = (addrKeys.address as AddressView.LocalDatabase)
			val addressString = addressUtil.buildAddressString(addrKeys.address, null, false)
				?.takeUnless { it.isBlank() }
				?: strAddressNotSet
			val keysAmountString = if (addrKeys.relatedKeys.isEmpty()) {
				strItemHasNoKeys
			} else {
				// The key count is placed into the localized pattern, for example 3 keys give the
				// pattern with 3 filled in.
				MessageFormat.format(strKeysAmount, addrKeys.relatedKeys.size)
			}
			HouseUi(
				addressLocalModel.id,
				addressLocalModel,
				addrKeys.relatedKeys,
				addressString,
				keysAmountString,
				amountToWrite,
				addressLocalModel.areCoordinatesSet(),
				addressLocalModel.comment,
				lastWriteKey?.modifiedAt?.timestampToFullDateAndTime()
			)
		}

		// Show/hide the no items message
		if (presenter.isDatabaseConnected())
			// Visibility is switched only while the presenter reports a connected database; a
			// non-empty list also asks the presenter for the row to highlight, which comes back
			// through updateItemHighlight.
			if (found.isEmpty()) {
				this@HousesFragment.binding?.dbHousesNothingToShow?.visibility =
					View.VISIBLE
				this@HousesFragment.binding?.dbHousesRv?.visibility = View.GONE
			} else {
				this@HousesFragment.binding?.dbHousesNothingToShow?.visibility =
					View.GONE
				this@HousesFragment.binding?.dbHousesRv?.visibility =
					View.VISIBLE
				presenter.requestHighlight()
			}

		// Restore last position of list scrolling
		if (currentListPosition <= 0 || found.isEmpty()) currentListPosition = listPositions.getPosition(streetName)
		this@HousesFragment.setListPosition(currentListPosition)
	}

	override fun onHiddenChanged(hidden: Boolean) {
		super.onHiddenChanged(hidden)
		if(hidden)
			// A pending GPS request is cancelled on hide even if no view exists.
			DatabaseLocationRequestContract.cancel(childFragmentManager, "houses.phoneLocation")

		if(binding == null) return

		// The connection manager child is told about visibility changes explicitly.
		if (::dbManagerFragment.isInitialized) this.dbManagerFragment.onHiddenChanged(hidden)

		if (hidden) {
			// Mirrors onPause: store position, unsubscribe, stop import listening, close the
			// keyboard; showing again mirrors onResume.
			listPositions.setPosition(streetName, getListPosition())

			// Pause all delegated activities
			presenter.unsubscribe()
			pauseImportRoutine()
			ikeyActivity?.hexKeyboard?.onBackPressed()
		}
		else {
			// Resume all paused services
			presenter.subscribe()
			resumeImportRoutine()
		}
	}

	private fun showErrorDialog(title: String, message: String) {
		// Only one button, which just closes the dialog.
		activity?.showAlertDialog(title, houseIcons.warning(), true, message, R.drawable.ikey_dialog_background, strOk,
			onPositiveAction = { d, _ -> d.cancel() })
	}

	private fun requestConfirmation(title: String, message: String, action: () -> Unit) {
		// The action runs only on the positive button, after the dialog has been cancelled; the
		// negative button only closes it.
		activity?.showAlertDialog(title, houseIcons.warning(), true, message, R.drawable.ikey_dialog_background,
			positiveButtonText = strOk, onPositiveAction = { d, _ -> d.cancel(); action.invoke() },
			negativeButtonText = strCancel, onNegativeAction = { d, _ -> d.cancel() })
	}

	override fun onOptionsItemSelected(item: MenuItem): Boolean {
		// Every item this fragment handles returns true, even when db_fix only shows a "connect
		// first" message; other ids go to the superclass.
		return when (item.itemId) {
			android.R.id.home -> {
				this.onBackPressed()
				true
			}
			R.id.db_open -> {
				ikeyActivity?.let { OpenDatabaseFacade.show(it) }
				true
			}
			R.id.db_export -> {
				DatabaseExportFacade.export(
					this,
					this.externalDatabase
				)
				true
			}

			// Create/open and fix database menu items
			R.id.db_merge -> {
				this.ikeyActivity?.transactMainFragment(DatabaseMergeFragment())
				true
			}
			R.id.db_fix -> {
				if (!this@HousesFragment.externalDatabase.state.value.isReady) {
					activity?.shortMessage(
						R.string.dbns_connect_database_first
					)
					true
				} else {
					this.ikeyActivity?.transactMainFragment(DatabaseCorrectionFragment())
					true
				}
			}
			// Create new address menu item
			R.id.db_list_create_new_address -> {
				navigateToNewAddressView(getStreetName(), null)
				true
			}
			R.id.db_list_create_new_address_from_dump -> {
				// The imported keys are submitted under this screen's tag; importObserver later
				// consumes that same tag and opens the new-address screen.
				dumpImporter.importFile(
					requireNotNull(ikeyActivity),
					null
				) { _, keysModel, _ -> importedKeyLiveData.submit("HousesFragment", keysModel) }
				true
			}

			// Encryption
			R.id.db_secure -> {
				ikeyActivity?.transactMainFragment(EncryptionManagerFragment())
				true
			}

			R.id.db_secured_keys -> {
				ikeyActivity?.transactMainFragment(SKeyManagerFragment())
				true
			}

			else -> super.onOptionsItemSelected(item)
		}
	}

	override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
		// Fills the shared database list menu, forces the new-address item visible, and sets the
		// themed icon for each item.
		inflater.inflate(R.menu.menu_db_list_common, menu)

		//Icons set
		menu.findItem(R.id.db_list_new_address).icon = icons.dbStatusIcons.addressPlusAB()
		menu.findItem(R.id.db_list_new_address).isVisible = true

		menu.findItem(R.id.db_list_tools).icon = icons.commonIcons.verticalDotsAppBar()
		menu.findItem(R.id.db_open).icon = icons.dbStatusIcons.dialogOpenExisting()
		menu.findItem(R.id.db_merge).icon = this.databaseMenuIcons.dbMergeMenuIcon()
		menu.findItem(R.id.db_export).icon = this.databaseMenuIcons.dbExportMenuIcon()
		menu.findItem(R.id.db_fix).icon = this.databaseMenuIcons.dbFixMenuIcon()
		menu.findItem(R.id.db_secure).icon = this.databaseMenuIcons.dbSecureMenuIcon()
		menu.findItem(R.id.db_secured_keys).icon = this.databaseMenuIcons.dbSecuredKeysMenuIcon()

		super.onCreateOptionsMenu(menu, inflater)
	}

	/**
	 * Called by the presenter to push a query into the field. setText runs only when the text
	 * differs, which stops the watcher from sending the same query back again. When the
	 * search-state flag is set and the query is not blank, the field is focused, all text is
	 * selected and the flag is cleared. Otherwise the old selection is clamped to the new length:
	 * 3..7 with the new text "abc" becomes 3..3.
	 */
	override fun setSearchString(searchQuery: String?) {
		val stringsEqual = searchQuery == binding?.dbHousesSearch?.text?.toString()
		val selectionStart = binding?.dbHousesSearch?.selectionStart ?: 0
		val selectionEnd = binding?.dbHousesSearch?.selectionEnd ?: 0
		if(!stringsEqual) binding?.dbHousesSearch?.setText(searchQuery)
		binding?.dbHousesSearch?.setSelection(binding?.dbHousesSearch?.text?.length ?: 0)

		if (externalDBSearchState.value == true && (searchQuery != null) && searchQuery.isNotBlank()) {
			binding?.dbHousesSearch?.requestFocus()
			binding?.dbHousesSearch?.setSelection(0, binding?.dbHousesSearch?.text?.length ?: 0)
			externalDBSearchState.value = false
		}
		else if(!stringsEqual) {
			binding?.dbHousesSearch?.setSelection(minOf(selectionStart, searchQuery?.length ?: 0), minOf(selectionEnd, searchQuery?.length ?: 0))
		}

	}

	override fun navigateToAddressKeysView(address: AddressesModel) {
		// Records whether the search field had focus; setSearchString reads this flag when the
		// list is shown again.
		externalDBSearchState.value = binding?.dbHousesSearch?.hasFocus() ?: false

		presenter.saveUIState()
		val bundle = Bundle()
		// The address screen receives both the id and the full model as a bundle.
		bundle.putLong("ADDRESS_ID_KEY", address.id)
		bundle.putBundle("ADDRESS_LOADED_MODEL_KEY", address.toBundle())
		val fragment = AddressAndKeysFragment()
		fragment.arguments = bundle
		if (ikeyActivity != null) {
			ikeyActivity!!.transactMainFragment(fragment)
		}
	}

	override fun navigateToMapView(address: AddressesModel) {
		presenter.saveUIState()
		ikeyActivity?.let {
			// Opens the map screen for this address, with a main destination given as the place to
			// go back to.
			Destination.SecondaryDestination(
				requireNotNull(DatabaseMapLocationFragment::class.java.canonicalName),
				DatabaseMapLocationContract.Params(address).toBundle(),
				Destination.MainDestination(2L).toBundle()
			).navigateDestination(it)
		}
	}

	/**
	 * Returns whether the smkey emulate action should be offered for the given [key].
	 **/
	private fun showEmulateSMKey(key: KeysModel?): Boolean {
		// False for a null key, before the presenter exists, for key types not in the emulation
		// list, or while the SMKey device is not connected and ready.
		return if (key == null) false else {
			(::presenter.isInitialized) && (key.keyType in SMKeyProtocolImpl.EMULATION_SUPPORTED_KEYS)
				&& presenter.isSmkeyConnectedAndReady()
		}
	}

	private fun isSMKeyConnected(): Boolean {
		// This and the following checks all return false until onViewCreated has attached a
		// presenter.
		return if (::presenter.isInitialized) presenter.isSmkeyConnectedAndReady() else false
	}

	private fun isTMD5SConnected(): Boolean {
		return if (::presenter.isInitialized) presenter.isTMD5SConnectedAndReady() else false
	}

	private fun isIkeyConnected(): Boolean {
		return if (::presenter.isInitialized) presenter.isIKeyConnectedAndReady() else false
	}

	private fun isTMD5ProtoConnected(): Boolean {
		return if (::presenter.isInitialized) presenter.isTMD5ProtoConnectedAndReady() else false
	}

	private fun isDuhfConnected(): Boolean {
		return if (::presenter.isInitialized) presenter.isDuhfConnectedAndReady() else false
	}

	private fun tmd5ProtoCanWrite(key: KeysModel?): Boolean {
		return if (::presenter.isInitialized) presenter.tmd5ProtoCanWrite(key) else false
	}

	private fun duhfCanWrite(key: KeysModel?): Boolean {
		return if (::presenter.isInitialized) presenter.duhfCanWrite(key) else false
	}

	/**
	 * Show dialog to address remove.
	 *
	 * @param address [AddressesModel] to remove.
	 */
	private fun startDeleteAddressDialog(address: AddressesModel) {
		// The address is deleted only on the positive button; the negative button has no action of
		// its own.
		activity?.showAlertDialog(
			title = strDeleteAddressDialogTitle,
			iconTitle = icons.commonIcons.alert(),
			cancelable = true,
			message = strDeleteAddressDialogMessage,
			positiveButtonText = strDeleteDialogIAmSure,
			onPositiveAction = { _, _ -> presenter.deleteAddress(address) },
			negativeButtonText = strDeleteDialogCancel
		)
	}

	private fun navigateToEditAddress(address: AddressesModel) {
		// Opens the address editor in view mode with the flag set; the back destination is this
		// class with ownArguments, so returning reopens the same street.
		ikeyActivity?.let {
			val addressEditFragmentClass = AddressFragment::class.java
			val destination =
				Destination.SecondaryDestination(
					addressEditFragmentClass.canonicalName!!,
					AddressContract.Params.ViewAddress(address, true).toBundle(),
					Destination.SecondaryDestination(HousesFragment::class.java.canonicalName!!, ownArguments, null).toBundle()
				)
			destination.navigateDestination(it)
		}
	}

	/**
	 * The arguments this screen was opened with, also when a destination brought it back (then
	 * they are that destination's params), so a return never nests them deeper.
	 */
	private val ownArguments: Bundle? get() = arguments?.let { Destination.fromBundle(it).paramsBundle ?: it }

	override fun setStreetName(streetName: String) {
		// Stores the raw name and, when a view exists, shows it formatted with the street name
		// pattern; that string is loaded lazily and needs an attached context.
		this.streetName = streetName
		binding?.dbHousesStreetEt?.setText(MessageFormat.format(strStreetNamePattern, this.streetName))
	}

	override fun getStreetName() = streetName

	override fun navigateStreet(streetName: String) {
		// Opens a fresh HousesFragment for another street, first recording search focus the same
		// way as the other navigation methods.
		externalDBSearchState.value = binding?.dbHousesSearch?.hasFocus() ?: false

		val bundle = Bundle()
		bundle.putString(STREET_PARAM, streetName)
		val fragment = HousesFragment()
		fragment.arguments = bundle
		this.ikeyActivity?.transactMainFragment(fragment)
	}

	override fun navigateMainDatabaseScreen() {
		externalDBSearchState.value = binding?.dbHousesSearch?.hasFocus() ?: false

		this.ikeyActivity?.setMainMenuFragment(2L)
	}

	override fun navigateToNewAddressView(street: String, key: KeysModel?) {
		// The new address always takes this screen's stored street; a null key is replaced with
		// the value from AddressContract.Params.dallas().
		presenter.saveUIState()
		ikeyActivity?.let {
			val addressFragmentClass = AddressFragment::class.java
			val addressModel = AddressesModel().apply {
				this.street = getStreetName()
			}

			val destination =
				Destination.SecondaryDestination(
					addressFragmentClass.canonicalName!!,
					AddressContract.Params.NewAddress(addressModel, key ?: AddressContract.Params.dallas()).toBundle(),
					Destination.SecondaryDestination(HousesFragment::class.java.canonicalName!!, ownArguments, null).toBundle()
				)

			destination.navigateDestination(it)
		}
	}

	// General method
	override fun updateItemHighlight(highlightedAddressId: Long?) {
		// A null value clears the highlight.
		highlightFlow.value = highlightedAddressId
	}

	/**
	 * Runs on any change of the shared map; consume returns only this screen's entry, so entries
	 * under other tags are left alone, and a null result does nothing.
	 */
	private val importObserver = Observer<HashMap<String, ImportedKeyLiveData.Model>> {
		val imported = this.importedKeyLiveData.consume("HousesFragment")

		if (imported != null) {
			this.activity?.shortMessage(
				R.string.ie_dump_file_imported
			)

			this.navigateToNewAddressView(
				getStreetName(),
				imported.keysModel
			)
		}

	}

	/**
	 * Each string is resolved on first access, so they must not be read before the fragment is
	 * attached.
	 */
	private val strUpdateFromGPSErr: String by lazy { getString(R.string.dasf_update_location_from_gps_err_title) }
	private val strUpdateFromGPSErrMsgPattern: String by lazy { getString(R.string.dasf_update_location_from_gps_err_msg_pattern) }
	private val strDialogOK: String by lazy { getString(R.string.cs_ok) }
	private val strDialogCancel: String by lazy { getString(R.string.cs_cancel) }
	private val strDeleteAddressTitle: String by lazy { getString(R.string.dasf_delete_address_loacation_title) }
	private val strDeleteAddressMsgPattern: String by lazy { getString(R.string.dasf_delete_address_loacation_msg_pattern) }
	private val strStreetNamePattern: String by lazy { getString(R.string.cs_street_name_pattern) }
	private val strOk: String by lazy { getString(R.string.cs_ok) }
	private val strCancel: String by lazy { getString(R.string.cs_cancel) }
	private val strWarning: String by lazy { getString(R.string.cs_warning_title) }
	private val strRenameConfirmationPattern: String by lazy { getString(R.string.hs_rename_confirmation) }
	private val strDeletePattern: String by lazy { getString(R.string.hs_delete_confirmation)}
	private val strSameStreetName: String by lazy { getString(R.string.hs_street_name_is_the_same)}
	private val strDeleteDialogIAmSure: String by lazy { getString(R.string.devkf_delete_key_sure_ok) }
	private val strDeleteDialogCancel: String by lazy { getString(R.string.devkf_delete_key_cancel) }
	private val strDeleteAddressDialogTitle: String by lazy { getString(R.string.devaf_delete_address_title) }
	private val strDeleteAddressDialogMessage: String by lazy { getString(R.string.devaf_delete_message) }
	private val strItemHasNoKeys: String by lazy { getString(R.string.dasf_address_has_no_keys_item) }
	private val strKeysAmount: String by lazy { getString(R.string.cd_keys_amount) }
	private val strAddressNotSet: String by lazy { getString(R.string.dasf_address_not_set) }

	override fun showNoGPSUpdatesDialog(address: AddressesModel) {
		// Only an OK button; the message includes the address text.
		this.activity?.showAlertDialog(
			title = strUpdateFromGPSErr,
			iconTitle = icons.smartIcons.coordinatesErr(),
			cancelable = true,
			message = MessageFormat.format(strUpdateFromGPSErrMsgPattern, addressUtil.buildAddressString(address)),
			positiveButtonText = strDialogOK
		)
	}

	override fun showAreYouSureUpdateCoordinatesDialog(address: AddressesModel) {
		// Despite its name, this opens the location request UI; the answer arrives in the listener
		// registered in onViewCreated.
		DatabaseLocationRequestContract.show(childFragmentManager, "houses.phoneLocation", address.toBundle())
	}

	override fun showAreYouSureDeleteCoordinatesDialog(address: AddressesModel) {
		this.activity?.showAlertDialog(
			title = strDeleteAddressTitle,
			iconTitle = icons.commonIcons.alert(),
			cancelable = true,
			message = MessageFormat.format(strDeleteAddressMsgPattern, addressUtil.buildAddressString(address)),
			positiveButtonText = strDialogOK,
			onPositiveAction = { _, _ -> if(activity != null) presenter.deleteCoordinates(address) },
			negativeButtonText = strDialogCancel
		)
	}

	/**
	 * 0 until a list state has been provided.
	 */
	override fun getListPosition() = lazyListState?.firstVisibleItemIndex ?: 0
	/**
	 * With no list state yet, only the stored value changes. Otherwise the target is clamped to
	 * 0..list size before scrolling in the view's lifecycle scope, and the requested value is
	 * stored; for example, -3 scrolls to 0.
	 */
	override fun setListPosition(position: Int) {
		val lazyListState = lazyListState
		if (lazyListState == null) {
			listPositions.setPosition(streetName, position)
			return
		}
		val placesSize = housesFlow.value.size
		val requestedPos = position.coerceIn(0, placesSize)
		viewLifecycleOwner.lifecycleScope.launch { lazyListState.scrollToItem(requestedPos) }
		listPositions.setPosition(streetName, position)
	}

	/**
	 * Called by the presenter before a rename; renameStreetConfirmed runs only after OK.
	 */
	override fun getRenameConfirmation(originalName: String, desiredName: String) {
		requestConfirmation(
			strWarning,
			MessageFormat.format(strRenameConfirmationPattern, desiredName)
		) { presenter.renameStreetConfirmed(originalName, desiredName) }
	}

	/**
	 * Called by the presenter before a delete; deleteStreetConfirmed runs only after OK.
	 */
	override fun getDeleteConfirmation(originalName: String) {
		requestConfirmation(
			strWarning,
			MessageFormat.format(strDeletePattern, originalName)
		) { presenter.deleteStreetConfirmed(originalName) }
	}

	override fun onUI(r: Runnable) {
		// The runnable is dropped when no activity is attached.
		ikeyActivity?.runOnUiThread(r)
	}

	override fun getUIState(): ExternalDatabaseUI.HousesState? {
		// Lets the shared UI state restore this street later, unless dismissState has been called.
		return if(!this.dismissState) ExternalDatabaseUI.HousesState(this.getStreetName()) else null
	}

	override fun dismissState() {
		this.dismissState = true
	}

	override fun onBackPressed() {
		// Each press undoes one layer, in this order: the hex keyboard, an open panel, street edit
		// mode. Only then are the houses state wiped and the main menu opened.
		if (this.ikeyActivity?.hexKeyboard?.onBackPressed() == true) return
		if (binding?.dbHousesPanel?.panelState != SlidingUpPanelLayout.PanelState.COLLAPSED) {
			binding?.dbHousesPanel?.panelState = SlidingUpPanelLayout.PanelState.COLLAPSED
			return
		}
		if(streetEditMode) {
			setStreetMode(!streetEditMode)
			return
		}
		ikeyActivity?.let {
			this.uiState.wipeHousesState()
			it.setMainMenuFragment(2L)
		}
	}

	override fun getFragmentTitle(): Int {
		return R.string.dasf_fragment_name
	}

	override fun shouldOnBackPressBeProcessedByFragment(): Boolean {
		// Always true, so the host sends back presses to onBackPressed here.
		return true
	}

	@Inject
	lateinit var externalDatabase: IB2LocalDatabaseManager
	/**
	 * Set in onViewCreated; methods that may run earlier check isInitialized first.
	 */
	private lateinit var presenter: HousesContract.Presenter
	// Compose stuff
	var lazyListState: LazyListState? = null
	lateinit var rowIcons: HouseRowIcons
	lateinit var menuIcons: HouseMenuIcons
	@Inject
	lateinit var listPositions: ExternalDatabaseUIHousesPositions
	/**
	 * Replaced as a whole by showHouses; setListPosition reads its size to clamp the scroll
	 * target.
	 */
	val housesFlow = MutableStateFlow<List<HouseUi>>(emptyList())
	val highlightFlow = MutableStateFlow<Long?>(null)
	val showDatesFlow = MutableStateFlow(true)
	/**
	 * Each action converts the row's address to a local model first. Write sends the first key, or
	 * null when the row has none. Emulate uses SMKey emulation only while SMKey is ready and
	 * otherwise behaves like Write.
	 */
	val rowActions: HouseRowActions by lazy {
		HouseRowActions(
			onOpenAddress = { navigateToAddressKeysView(AddressViewMapper.toLocalModel(it.address)) },
			onWrite = { presenter.sendKeyToDevice(AddressViewMapper.toLocalModel(it.address), it.keys.firstOrNull()) },
			onEmulate = {
				val key = it.keys.firstOrNull()
				if (isSMKeyConnected()) presenter.smkeyEmulateKey(AddressViewMapper.toLocalModel(it.address), key)
				else presenter.sendKeyToDevice(AddressViewMapper.toLocalModel(it.address), key)
			},
			onEdit = { navigateToEditAddress(AddressViewMapper.toLocalModel(it.address)) },
			onUpdateLocationFromGps = { showAreYouSureUpdateCoordinatesDialog(AddressViewMapper.toLocalModel(it.address)) },
			onUpdateLocationFromMap = { navigateToMapView(AddressViewMapper.toLocalModel(it.address)) },
			onDeleteLocation = { showAreYouSureDeleteCoordinatesDialog(AddressViewMapper.toLocalModel(it.address)) },
			onDeleteAddress = { startDeleteAddressDialog(AddressViewMapper.toLocalModel(it.address)) },
		)
	}

	// Resolves which write/emulate actions a row offers, based on the connected device and the row's first key
	val resolveWriteEmulate: (HouseUi) -> WriteEmulateState = { ui ->
		val lastKey = ui.keys.firstOrNull()
		val device = when {
			// The order of these checks sets the priority: if SMKey and iKey are both ready, the
			// row is resolved for SMKEY. The other flags all come from the row's first key, and
			// each is false when the row has no keys.
			isSMKeyConnected() -> ConnectedDevice.SMKEY
			isIkeyConnected() -> ConnectedDevice.IKEY
			isTMD5SConnected() -> ConnectedDevice.TMD5S
			isTMD5ProtoConnected() -> ConnectedDevice.TMD5PROTO
			isDuhfConnected() -> ConnectedDevice.DUHF
			else -> ConnectedDevice.NONE
		}
		val emulatable = showEmulateSMKey(lastKey)
		val smkeyTemplate = lastKey != null && lastKey.keyType in SMKeyProtocol.SUPPORTED_DATABASE_KEYS
		val notDigital = lastKey != null && lastKey.keyType != Key.DigitalCode.sqlId
		writeEmulateState(
			device,
			lastKey != null,
			emulatable,
			smkeyTemplate,
			notDigital,
			tmd5ProtoCanWrite(lastKey),
			duhfCanWrite(lastKey),
		)
	}
}
