/*
 * Shows a database search filter (key type, hex code, hex dump, search mode, date range), lets the
 * user edit it, and sends each edit to a FiltersPresenter. Edits come from the key-type spinner,
 * the search-by spinner, two debounced text streams, reset buttons and a date popup; each builds a
 * Filter from the current view state with getFilter and calls presenter.updateFilter. Filters sent
 * back by the presenter go through showFilter, which writes every view while
 * updateFilterAtPresenter is false so the listeners those writes trigger don't send the filter
 * straight back. keyTypeSelection, searchInSelection and dateRange mirror the views and are what
 * getFilter reads. The presenter is created in onViewCreated, subscribed on resume or unhide, and
 * unsubscribed on pause or hide.
 */
package ru.sylarix.express.mvp.database.filters

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.PopupMenu
import androidx.fragment.app.Fragment
import com.aminography.primecalendar.civil.CivilCalendar
import com.aminography.primedatepicker.picker.PrimeDatePicker
import com.aminography.primedatepicker.picker.callback.RangeDaysPickCallback
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.observers.DisposableObserver
import io.reactivex.subjects.PublishSubject
import java.text.MessageFormat
import java.util.Calendar
import java.util.Date
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.databinding.DbmFiltersBinding
import ru.sylarix.express.mvp.abs.CalendarTheme
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.utils.TextSpanner
import ru.sylarix.express.utils.ext.DateUtils
import ru.sylarix.express.utils.log.ILogger
import ru.sylarix.express.view.icon.UIIcons
import ru.sylarix.express.view.model.database.filter.DateRange
import ru.sylarix.express.view.model.database.filter.Filter
import ru.sylarix.keys.Key

class FiltersFragment : Fragment(), FiltersContract.View, IIKeyFragment {
	@Inject
	lateinit var icons: UIIcons

	@Inject
	lateinit var spanner: TextSpanner
	@Inject
	lateinit var l : ILogger
	private lateinit var presenter: FiltersContract.Presenter
	/**
	 * Set in onCreateView and nulled in onDestroyView, so later callbacks reach views only through
	 * safe calls and do nothing once the view is gone.
	 */
	private var binding: DbmFiltersBinding? = null
	/**
	 * Both stream disposables are assigned only in onViewCreated, which is why onDestroyView
	 * checks isInitialized before disposing them.
	 */
	private lateinit var uidSearchViewObservable: Disposable
	private lateinit var dumpSearchViewObservable: Disposable
	/**
	 * Index into FiltersContract.getAllKeys, not a database id; getCodeTypeFilter turns it into a
	 * sqlId, or into null for UnknownKey.
	 */
	private var keyTypeSelection: Int = 0
	/**
	 * Spinner position used directly as Filter.searchIn: 0 enables only code search, 1 only dump
	 * search, and any other value enables both; 2 and 3 show as "|" and "&" in the title.
	 */
	private var searchInSelection: Int = 0
	/**
	 * Changed only by showFilter, so a date choice reaches getFilter only after it has been shown.
	 */
	private var dateRange: DateRange? = null
	/**
	 * Applied to the header only in onViewCreated, so a listener set later isn't attached until
	 * the view is created again.
	 */
	private var headerListener: View.OnClickListener? = null

	//Strings:
	private val strNoFiltersDB by lazy { getString(R.string.filters_filters_not_set_db) }
	private val strNoFiltersBookmarks by lazy { getString(R.string.filters_filters_not_set_db) }
	private val strSearchByCodeHint by lazy { getString(R.string.filters_hint_key_value) }
	private val strSearchByDumpHint by lazy { getString(R.string.filters_hint_dump_value) }

	private val strRangeAny by lazy { getString(R.string.db_filters_date_range_any) }
	private val strRangeToday by lazy { getString(R.string.db_filters_date_range_today) }
	private val strRangeYesterday by lazy { getString(R.string.db_filters_date_range_yesterday) }
	private val strRange7days by lazy { getString(R.string.db_filters_date_range_7days) }
	private val strRange30days by lazy { getString(R.string.db_filters_date_range_30days) }
	/**
	 * Pattern with two placeholders, filled with the start date and the adjusted end date of a
	 * custom range in showFilter.
	 */
	private val strRangeCustomPattern by lazy { getString(R.string.db_filters_date_range_pattern) }

	/**
	 * Special atomic to avoid feedback.
	 * Basically if we manipulate any state of views we shouldn't react on these changes
	 */
	private val updateFilterAtPresenter = AtomicBoolean(true)

	/**
	 * Read from the fragment arguments; 1 selects the database "no filters" label and any other
	 * value selects the bookmarks one.
	 */
	private var filterType = 1
	/**
	 * Remembers the last hidden state so repeated calls with the same value don't subscribe or
	 * unsubscribe the presenter twice.
	 */
	private var hidden = false

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View {
		// Injection must run before l, icons and spanner are used below, including inside
		// showFilter.
		IkeyExpressApplication.getUIComponent().inject(this)
		l.setTag("DBFiltersF")
		l.setTag(this.javaClass.simpleName)
		binding = DbmFiltersBinding.inflate(inflater, container, false)
		// Read before showFilter because filterStringForName uses filterType to pick the
		// empty-filter label.
		this.filterType = FiltersContract.parametersFromBundle(requireArguments()).filterType

		binding!!.filterDateIcon.setImageDrawable(icons.buttonIcons.calendarEdit())
		// showFilter doesn't use the presenter, so it can run here before onViewCreated creates
		// it; no listeners are registered yet either.
		showFilter(Filter.defaultFilter())
		return binding!!.root
	}

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// Created before any listener is set, so every callback below can call it; onResume
		// subscribes it.
		presenter = FiltersPresenter().attach(this)
		binding?.run {
			filtersKeyTypeSpinner.setItems(FiltersContract.getAllKeys(requireContext()))
			filtersKeyTypeSpinner.setMultiple(false)
			filtersKeyTypeSpinner.setOnItemClickListener {
				keyTypeSelection = it
				if (updateFilterAtPresenter.get()) {
					val filter = getFilter()
					//Check if dump supported:
					val key = Key.keyForDatabaseId(
						filter.keyType
						?: -1
					) //Default is NULL, not current value! Hence getting current key from the filter, not from item selected for replace
					val unknownKey = key is Key.UnknownKey
					if (unknownKey ||
							Key.keysWithDump.contains(key) ||
							filter.searchIn == 0) {
						//Fully supports current key, just update:
						updateFilterRelatedViews(filter)
						presenter.updateFilter(filter)
					} else {
						//Change the search and update:
						val updatedFilter = Filter(
								filter.keyType,
								filter.hexCode,
								null,
								0, //Set to 'key code' to avoid wrong search
								filter.dateRange
						)
						// Shown first with the flag off, so the spinner and text changes made here
						// don't each send their own update.
						showFilter(updatedFilter)
						presenter.updateFilter(updatedFilter)
					}
				}
			}
			filtersSearchBySpinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
				override fun onItemSelected(
					spinner: AdapterView<*>?,
					view: View?,
					position: Int,
					id: Long
				) {
					// Spinners can report a selection during their first layout; the isInitialized
					// and isResumed checks stop that call from touching a missing or paused
					// presenter.
					if (this@FiltersFragment::presenter.isInitialized && presenter.isResumed() && updateFilterAtPresenter.get()) {
						searchInSelection = position
						val filter = getFilter()
						updateFilterRelatedViews(filter)
						presenter.updateFilter(filter)
					}
				}

				override fun onNothingSelected(parent: AdapterView<*>?) {
					//No op
				}

			})
			// Each text change is emitted, held until typing pauses for 500 ms, repeats are
			// dropped, and the result is handled on the main thread together with the current dump
			// text.
			uidSearchViewObservable = editTextObservable(filtersCodeSearch, filtersCodeReset)
					.debounce(500, TimeUnit.MILLISECONDS)
					.distinctUntilChanged()
					.observeOn(AndroidSchedulers.mainThread())
					.subscribeOn(AndroidSchedulers.mainThread())
					.switchMap {
						if (updateFilterAtPresenter.get()) {
							val filter = getFilter(it, binding?.filtersDumpSearch?.text?.toString())
							updateFilterRelatedViews(filter)
							presenter.updateFilter(filter)
						}
						// The returned source never emits or completes, so switchMap is used here
						// only for its side effect and onNext never runs.
						ObservableSource<Void> {  }
					}
					.subscribeWith(object : DisposableObserver<Void>() {
						override fun onNext(t: Void) {
						}

						override fun onError(e: Throwable) {
							l.e("Error in code edit text observer!", e)
							// After an error the stream stops for good, so code edits stop
							// reaching the presenter until the view is created again.
							uidSearchViewObservable.dispose()
						}

						override fun onComplete() {
						}

					})
			dumpSearchViewObservable = editTextObservable(filtersDumpSearch, filtersDumpReset)
					.debounce(500, TimeUnit.MILLISECONDS)
					.distinctUntilChanged()
					.observeOn(AndroidSchedulers.mainThread())
					.subscribeOn(AndroidSchedulers.mainThread())
					.switchMap {
						if (updateFilterAtPresenter.get()) {
							var codeFilter = binding?.filtersCodeSearch?.text?.toString()
							// Same flow as the code stream, with the emitted value used as the
							// dump and the code text read from the view.
							val filter = getFilter(codeFilter, it)
							updateFilterRelatedViews(filter)
							presenter.updateFilter(filter)
						}
						ObservableSource<Void> {  }
					}
					.subscribeWith(object : DisposableObserver<Void>() {
						override fun onNext(t: Void) {
						}

						override fun onError(e: Throwable) {
							l.e("Error in code edit text observer!", e)
							dumpSearchViewObservable.dispose()
						}

						override fun onComplete() {
						}

					})

			// Sends the default filter first, then writes it to the views with listener feedback
			// suppressed.
			filtersResetAll.setOnClickListener {
				Filter.defaultFilter().let { defFilter ->
					presenter.updateFilter(defFilter)
					showFilter(defFilter)
				}
			}
			filtersCodeReset.setOnClickListener {
				// Clearing the text makes the watcher emit "", which becomes a null hexCode after
				// the debounce.
				binding?.filtersCodeSearch?.setText("")
			}
			filtersDumpReset.setOnClickListener {
				binding?.filtersDumpSearch?.setText("")
			}
			headerListener?.let { listener ->
				filtersSlidingHeader.setOnClickListener(listener::onClick)
			}
			filtersDateLayout.setOnClickListener { v -> createDatePopup(v) }
		}
	}

	override fun onDestroyView() {
		super.onDestroyView()
		if (::uidSearchViewObservable.isInitialized) {
			uidSearchViewObservable.dispose()
		}
		if (::dumpSearchViewObservable.isInitialized) {
			dumpSearchViewObservable.dispose()
		}
		this.binding = null
	}

	/**
	 * Wraps an EditText as a hot stream. onTextChanged emits the trimmed text, or "" when it is
	 * blank. afterTextChanged shows the reset button whenever the raw text is non-empty, so
	 * whitespace alone still shows it. Values emitted before subscribeWith is called are lost.
	 */
	private fun editTextObservable(searchView: EditText, resetView: View): Observable<String> {
		val subject = PublishSubject.create<String>()
		searchView.addTextChangedListener(object : TextWatcher {
			override fun afterTextChanged(s: Editable?) {
				resetView.visibility = if (s.toString().isNotEmpty()) View.VISIBLE else View.GONE
			}

			override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
				//No op
			}

			override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
				val typedText = searchView.text.toString().trim()
				if (typedText.isBlank() || typedText.isEmpty()) {
					subject.onNext("")
				} else {
					subject.onNext(typedText)
				}
			}
		})
		return subject
	}

	override fun onResume() {
		super.onResume()
		// Paired with unsubscribe in onPause; the presenter exists by now because onViewCreated
		// runs before onResume.
		presenter.subscribe()
		binding?.filtersCodeSearch?.let {
			// Both search fields are registered with the activity's hex keyboard each time the
			// fragment resumes or is shown again.
			ikeyActivity?.hexKeyboard?.registerInput(it)
		}
		binding?.filtersDumpSearch?.let {
			ikeyActivity?.hexKeyboard?.registerInput(it)
		}
	}

	override fun onPause() {
		presenter.unsubscribe()
		super.onPause()
	}

	/**
	 * super and the work below run only when the hidden state really changes.
	 */
	override fun onHiddenChanged(hidden: Boolean) {
		if(this.hidden != hidden) {
			this.hidden = hidden
			super.onHiddenChanged(hidden)
			if (hidden) {
				// When hiding, the hex keyboard gets a back press before the presenter is
				// unsubscribed.
				ikeyActivity?.hexKeyboard?.onBackPressed()
				if (::presenter.isInitialized) {
					presenter.unsubscribe()
				}
			} else {
				binding?.filtersCodeSearch?.let {
					ikeyActivity?.hexKeyboard?.registerInput(it)
				}
				binding?.filtersDumpSearch?.let {
					ikeyActivity?.hexKeyboard?.registerInput(it)
				}
				presenter.subscribe()
			}
		}
	}

	/**
	 * Each preset copies the current filter with a new range, shows it (which also stores
	 * dateRange), then sends it to the presenter.
	 */
	private fun createDatePopup(v: View) {
		val menu = PopupMenu(ikeyActivity, v)
		menu.menuInflater.inflate(R.menu.menu_filters_date, menu.menu)
		menu.setOnMenuItemClickListener { item ->
			when (item.itemId) {
				R.id.menu_fdate_any -> {
					val filter = getFilter().copy(dateRange = null)
					showFilter(filter)
					presenter.updateFilter(filter)
				}
				R.id.menu_fdate_today -> {
					val filter = getFilter().copy(dateRange = DateRange.Today)
					showFilter(filter)
					presenter.updateFilter(filter)
				}
				R.id.menu_fdate_yesterday -> {
					val filter = getFilter().copy(dateRange = DateRange.Yesterday)
					showFilter(filter)
					presenter.updateFilter(filter)
				}
				R.id.menu_fdate_7_days -> {
					val filter = getFilter().copy(dateRange = DateRange.Last7Days)
					showFilter(filter)
					presenter.updateFilter(filter)
				}
				R.id.menu_fdate_30_days -> {
					val filter = getFilter().copy(dateRange = DateRange.Last30Days)
					showFilter(filter)
					presenter.updateFilter(filter)
				}
				R.id.menu_fdate_custom -> {
					// The picker's chosen days are turned into java.util.Calendar values through
					// their millisecond timestamps before building a CustomRange.
					val callback = RangeDaysPickCallback { start, end ->
						val filterToUpdate = getFilter()
						val startTime = Calendar.getInstance().apply { timeInMillis = start.timeInMillis }
						val endTime = Calendar.getInstance().apply { timeInMillis = end.timeInMillis }
						val filter = filterToUpdate.copy(dateRange = DateRange.CustomRange(startTime, endTime))
						showFilter(filter)
						presenter.updateFilter(filter)
					}
					// The upper limit is the start of today, so today is the latest day that can
					// be picked.
					val maxDate = CivilCalendar()
					maxDate.time = Date(DateUtils.todayStartMS)
					val pc = PrimeDatePicker.bottomSheetWith(maxDate).pickRangeDays(callback).maxPossibleDate(maxDate).applyTheme(CalendarTheme()).build()
					pc.show(childFragmentManager, "PickDateRangeFilter")
				}
			}
			// Returning true marks the menu click as handled.
			true
		}
		menu.show()
	}

	/**
	 * Refreshes the filter icon, the reset-all button, the title label and which search fields are
	 * enabled. When a field is disabled its text is set to null, which fires its watcher and,
	 * after the debounce, sends another update with that value empty.
	 */
	private fun updateFilterRelatedViews(f: Filter) {
		binding?.let {
			//Filter icon:
			it.filtersIcon.setImageDrawable(if (f.isSet()) icons.commonIcons.filterActive else icons.commonIcons.filterInactive)
			//ResetAll btn
			it.filtersResetAll.isEnabled = f.isSet()
			//Filters label:
			it.filtersTitleLabel.text = spanner.getLinkAlikeString(filterStringForName(f))
			//Text hints:
			when (f.searchIn) {
				0 -> {
					it.filtersCodeSearch.isEnabled = true
					it.filtersCodeSearch.hint = strSearchByCodeHint
					it.filtersDumpSearch.isEnabled = false
					it.filtersDumpSearch.hint = spanner.getStrikeThrough(strSearchByDumpHint)
					it.filtersDumpSearch.text = null
				}
				1 -> {
					it.filtersCodeSearch.isEnabled = false
					it.filtersCodeSearch.hint = spanner.getStrikeThrough(strSearchByCodeHint)
					it.filtersCodeSearch.text = null
					it.filtersDumpSearch.isEnabled = true
					it.filtersDumpSearch.hint = strSearchByDumpHint
				}
				else -> {
					it.filtersCodeSearch.isEnabled = true
					it.filtersCodeSearch.hint = strSearchByCodeHint
					it.filtersDumpSearch.isEnabled = true
					it.filtersDumpSearch.hint = strSearchByDumpHint
				}
			}
		}
	}

	private val strPatternCodeDump by lazy { getString(R.string.filters_code_dump) }
	private val strPatternTypeCodeDump by lazy { getString(R.string.filters_type_code_dump) }
	private val strPatternCode by lazy { getString(R.string.filters_code) }
	private val strPatternTypeCode by lazy { getString(R.string.filters_type_code) }
	private val strPatternDump by lazy { getString(R.string.filters_dump) }
	private val strPatternTypeDump by lazy { getString(R.string.filters_type_dump) }
	private val strPatternFilterError by lazy { getString(R.string.filter_error) }

	/**
	 * Builds the title label. Example: no key type, hexCode "AB", searchIn 2 and hexDump "CD" give
	 * strPatternCodeDump filled with AB, "|", CD. With searchIn 0 the same values match no
	 * searchIn case and fall through to strPatternCode with AB. A key type alone gives its name,
	 * and an unknown key type alone gives the error string.
	 */
	private fun filterStringForName(f: Filter) : String =
			when {
				//If all null
				f.hexCode == null && f.keyType == null && f.hexDump == null -> {
					//But maybe date selected:
					if (f.dateRange != null) {
						//Show info about date range here
						when (f.dateRange) {
							DateRange.Today -> { strRangeToday }
							DateRange.Yesterday -> { strRangeYesterday }
							DateRange.Last7Days -> { strRange7days }
							DateRange.Last30Days -> { strRange30days }
							is DateRange.CustomRange -> {
								// This branch uses a fixed pattern, while the date field in
								// showFilter uses strRangeCustomPattern.
								val patt = "{0} - {1}"
								MessageFormat.format(patt,
										DateUtils.timestampToMediumLocalizedDate(f.dateRange.from()),
										DateUtils.timestampToMediumLocalizedDate(f.dateRange.toMinusDay()))
							}
						}
					} else if (filterType == 1) strNoFiltersDB else strNoFiltersBookmarks
				}
				else -> {
					var keyName: String? = null
					var searchIn: String? = null
					if (f.keyType != null) {
						val key = Key.keyForDatabaseId(f.keyType)
						// UnknownKey counts as having no key type, so keyName stays null.
						if (key !is Key.UnknownKey) keyName = key.localizedName(requireContext())
					}
					searchIn = when (f.searchIn) {
						3 -> "&"
						2 -> "|"
						else -> null
					}


					// Blank values count as absent, just as getHexFilter treats them.
					var hexCode: String? = f.hexCode?.let {
						if (it.isBlank()) null else it
					}
					var hexDump: String? = f.hexDump?.let {
						if (it.isBlank()) null else it
					}
					val result = when {
						keyName == null && hexCode != null && searchIn != null && hexDump != null -> {
							MessageFormat.format(strPatternCodeDump, hexCode, searchIn, hexDump)
						}
						keyName != null && hexCode != null && searchIn != null && hexDump != null -> {
							MessageFormat.format(strPatternTypeCodeDump, keyName, hexCode, searchIn, hexDump)
						}
						keyName == null && hexCode != null -> {
							MessageFormat.format(strPatternCode, hexCode)
						}
						keyName != null && hexCode != null -> {
							MessageFormat.format(strPatternTypeCode, keyName, hexCode)
						}
						keyName == null && hexDump != null -> {
							MessageFormat.format(strPatternDump, hexDump)
						}
						keyName != null && hexDump != null -> {
							MessageFormat.format(strPatternTypeDump, keyName, hexDump)
						}
						else -> keyName ?: strPatternFilterError
					}
					result
				}
			}


	/**
	 * Flag off, write every view, flag on again; a listener fired while this runs sees false and
	 * doesn't send an update.
	 */
	override fun showFilter(filter: Filter) {
		updateFilterAtPresenter.set(false)
		//Key type:
		val newHexCode = filter.hexCode ?: ""
		val newDump = filter.hexDump ?: ""
		// Null keyType is looked up as UnknownKey.sqlId; a keyType with no entry in the map makes
		// !! throw.
		val newKeyType = FiltersContract.ketTypeToSelectorIndexMap[filter.keyType ?: Key.UnknownKey.sqlId]!!

		binding?.filtersKeyTypeSpinner?.setText(FiltersContract.getAllKeys(requireContext())[newKeyType].localizedName)
		keyTypeSelection = newKeyType
		val currentCodeText = binding?.filtersCodeSearch?.text?.toString()
		// setText is skipped when the text already matches, so the watcher doesn't fire for no
		// change.
		if (currentCodeText != newHexCode) {
			binding?.filtersCodeSearch?.setText(newHexCode)
		}
		val currentDumpText = binding?.filtersDumpSearch?.text?.toString()
		if (currentDumpText != newDump) {
			binding?.filtersDumpSearch?.setText(newDump)
		}
		binding?.filtersSearchBySpinner?.setSelection(filter.searchIn)
		binding?.filtersKeyTypeSpinner?.setSelected(newKeyType)
		//Rest:
		updateFilterRelatedViews(filter)
		//Date:
		val tv = filter.dateRange?.let { dateRange ->
			when (dateRange) {
				DateRange.Today -> { strRangeToday }
				DateRange.Yesterday -> { strRangeYesterday }
				DateRange.Last7Days -> { strRange7days }
				DateRange.Last30Days -> { strRange30days }
				is DateRange.CustomRange -> {
					MessageFormat.format(strRangeCustomPattern,
						DateUtils.timestampToMediumLocalizedDate(dateRange.from()),
						DateUtils.timestampToMediumLocalizedDate(dateRange.toMinusDay()))
				}
			}
		} ?: strRangeAny
		// The only place the dateRange field changes, which keeps it in step with the date text
		// shown below.
		dateRange = filter.dateRange
		binding?.filtersDateRange?.setText(tv)
		updateFilterAtPresenter.set(true)
	}

	/**
	 * Trims and maps blank to null; for example " ab " becomes "ab" and "   " becomes null.
	 */
	private fun getHexFilter(hexTextValue: String?): String? = try {
		hexTextValue?.trim()?.let {
			if (it.isBlank() || it.isEmpty()) null else it
		}
	} catch (err: Throwable) { null }

	/**
	 * Turns a selector index into a key sqlId, or null when the entry is UnknownKey; an index
	 * outside getAllKeys throws.
	 */
	private fun getCodeTypeFilter(selection: Int) =
			// Check for the validity.
			FiltersContract.getAllKeys(requireContext())[selection].key.let { currentKeyTypeSelection ->
				if (currentKeyTypeSelection is Key.UnknownKey) {
					null
				} else {
					currentKeyTypeSelection.sqlId
				}
			}

	/**
	 * Used by the text streams so the value just emitted is used, while the other field, key type,
	 * mode and date come from the current state.
	 */
	private fun getFilter(filterCode: String?, filterDump: String?): Filter {
		//Limit the search hex code, byt maybe date or key type matters anyway without search:
		val codeFilter = getHexFilter(filterCode)
		val dumpFilter = getHexFilter(filterDump)
		val selection = getCodeTypeFilter(keyTypeSelection)
		return Filter(selection, codeFilter, dumpFilter, searchInSelection, dateRange)
	}

	/**
	 * Reads both search fields from the views; once binding is null both become null.
	 */
	override fun getFilter(): Filter {
		//Limit the search hex code, byt maybe date or key type matters anyway without search:
		val selection = getCodeTypeFilter(keyTypeSelection)
		val codeFilter = getHexFilter(binding?.filtersCodeSearch?.text?.toString())
		val dumpFilter = getHexFilter(binding?.filtersDumpSearch?.text?.toString())
		return Filter(selection, codeFilter, dumpFilter, searchInSelection, dateRange)
	}

	override fun getFilterType() = filterType

	override fun setHeaderOnClickListener(listener: View.OnClickListener) {
		headerListener = listener
	}

	/**
	 * -1 is returned instead of a string resource id.
	 */
	override fun getFragmentTitle(): Int {
		return -1
	}

	override fun onBackPressed() {
		//No op
	}

	/**
	 * Back presses are never handed to this fragment, which matches the empty onBackPressed.
	 */
	override fun shouldOnBackPressBeProcessedByFragment(): Boolean {
		return false
	}

}
