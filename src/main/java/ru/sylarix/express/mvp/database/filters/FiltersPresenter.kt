/*
 * Binds a filter view to one of two injected filter live data sources, chosen once by the view's
 * filter type. attach must run before any other call: it stores the view, reads the type and
 * injects the dependencies. subscribe observes the chosen source and pushes each filter to the
 * view. unsubscribe stops observing and writes the view's current filter back.
 */
package ru.sylarix.express.mvp.database.filters

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.view.model.database.filter.AbstractFilterLiveData
import ru.sylarix.express.view.model.database.filter.BookmarksFilterLiveData
import ru.sylarix.express.view.model.database.filter.DatabaseFilterLiveData
import ru.sylarix.express.view.model.database.filter.Filter

class FiltersPresenter
	: FiltersContract.Presenter {

	@Inject lateinit var bookmarksFilterLiveData: BookmarksFilterLiveData
	@Inject lateinit var databaseFilterLiveData: DatabaseFilterLiveData

	// 1 - database filter, 2 - bookmarks filter
	private var filterType = 1

	private var resumed = false

	private lateinit var view: FiltersContract.View

	// Type 1 selects the database filter and type 2 selects the bookmarks filter; any other value
	// throws.
	private fun liveData(): AbstractFilterLiveData = when (filterType) {
		1 -> databaseFilterLiveData
		2 -> bookmarksFilterLiveData
		else -> throw IllegalStateException("Wrong filter type: $filterType")
	}

	override fun getFilter(): Filter {
		// Throws if the chosen live data holds no value yet.
		return liveData().value!!
	}

	override fun updateFilter(filter: Filter) {
		liveData().submitIfDiffers(filter)
	}

	override fun isResumed(): Boolean {
		return resumed
	}

	override fun subscribe() {
		resumed = true
		// The view must also be a LifecycleOwner, or this cast throws.
		liveData().observe((view as LifecycleOwner), Observer { filter: Filter ->
			view.showFilter(filter)
		})
	}

	override fun unsubscribe() {
		liveData().removeObservers((view as LifecycleOwner))
		// This runs after this presenter's observer is removed, so writing the view's filter back
		// does not call showFilter on it.
		updateFilter(view.getFilter())
		resumed = false
	}

	override fun attach(view: FiltersContract.View): FiltersPresenter {
		this.view = view
		filterType = view.getFilterType()
		IkeyExpressApplication.getUIComponent().inject(this)
		return this
	}

}
