/*
 * Connects a filter-editing screen to the device filter store. Writes (add, update, reorder,
 * delete) go through the Rx repository as tasks, and each single result becomes a short message on
 * the view. The filter list and the hide-devices preference are observed as lifecycle-bound data
 * and pushed to the view. attach must run first, since it stores the view and triggers the
 * injection that fills every lateinit field. subscribe and unsubscribe pair around the view's
 * lifecycle, and onDestroy ends all pending work.
 */
package ru.sylarix.express.mvp.device.connect.filters

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.observers.DisposableSingleObserver
import java.text.MessageFormat
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.hardware.IDeviceFilterRepository
import ru.sylarix.express.ikeysql.internal.FilterModel
import ru.sylarix.express.ikeysql.repository.internal.CachedDeviceFilterAdapterRepository
import ru.sylarix.express.ikeysql.repository.internal.CachedDeviceFilterRXRepository
import ru.sylarix.express.ikeysql.repository.internal.CachedDeviceFilterRXRepository.Task
import ru.sylarix.express.preferences.observable.HideDevicesNotPresentInFiltersPreferenceSingle
import ru.sylarix.express.utils.log.ILogger

class FiltersPresenter : FiltersContract.Presenter {
    @Inject  lateinit
    var context : Context
    @Inject  lateinit
    var repository : CachedDeviceFilterRXRepository
    @Inject  lateinit
    var syncRepository : CachedDeviceFilterAdapterRepository
    @Inject  lateinit
    var l : ILogger
    @Inject  lateinit
    var hideDevicesNotPresentInFiltersPreference : HideDevicesNotPresentInFiltersPreferenceSingle

    /**
     * Resolved only on the first error, after injection has set context; MessageFormat fills it
     * with the hex code as its single argument.
     */
    private val strErrorPattern : String by lazy {
        context.getString(R.string.ble_scanner_db_related_err_operation_pattern)
    }

    private lateinit var view : FiltersContract.View
    /**
     * Holds the observers of pending write tasks; clear cancels them but keeps the container
     * usable, while dispose ends it for good.
     */
    private val compositeDisposable = CompositeDisposable()

    private fun liveData() = syncRepository.deviceFilters

    /**
     * Built once so the same instance is registered on each subscribe; it expects a non-null
     * snapshot, since !! throws on null.
     */
    private val filtersObserver = Observer<IDeviceFilterRepository.FiltersSnapshot?> { view.showFilters((it!!.filterModels)) }

    override fun attach(view: FiltersContract.View): FiltersPresenter {
        this.view = view

        // Injection runs after the view is stored, and no injected field can be read before this
        // call.
        IkeyExpressApplication.getUIComponent().inject(this)

        return this
    }
    override fun newFilter(filter : FilterModel) {
        // The result arrives only through the observer; the returned disposable is kept so that
        // leaving the screen cancels the task.
        val disposable = repository.runTask(Task.NewFilter(filter),
            object : DisposableSingleObserver<Long>() {
                override fun onSuccess(id: Long) {
                    view.shortMessage(R.string.ble_scanner_filter_added)
                }
                override fun onError(e: Throwable) {
                    l.e("Failed to create new filter", e)
                    // error code shown to the user in hex
                    val code = 0xFA2C
                    // For example, 0xFA2C gives "fa2c": lowercase with no prefix, which is then
                    // placed into the error pattern.
                    val addInfo = code.toString(16)
                    val str = MessageFormat.format(strErrorPattern, addInfo)
                    view.shortMessage(str)
                }
            })
        compositeDisposable.add(disposable)
    }

    override fun updateFilter(filter: FilterModel) {
        val disposable = repository.runTask(Task.UpdateFilter(filter),
            object : DisposableSingleObserver<Long>() {
                override fun onSuccess(id: Long) {
                    view.shortMessage(R.string.ble_scanner_filter_updated)
                }
                override fun onError(e: Throwable) {
                    l.e("Failed to create new filter", e)
                    // error code shown to the user in hex
                    val code = 0xFA4C
                    val addInfo = code.toString(16)
                    val str = MessageFormat.format(strErrorPattern, addInfo)
                    view.shortMessage(str)
                }
            })
        compositeDisposable.add(disposable)
    }

    override fun updateFiltersPriority(filters: List<FilterModel>) {
        // The whole reordered list goes as one task, and success yields Unit rather than an id.
        val disposable = repository.runTask(Task.UpdateInTransaction(filters),
            object : DisposableSingleObserver<Unit>() {
                override fun onSuccess(ignore : Unit) {
                    view.shortMessage(R.string.ble_scanner_filter_priority_updated)
                }
                override fun onError(e: Throwable) {
                    l.e("Failed to create new filter", e)
                    // error code shown to the user in hex
                    val code = 0xFA1C
                    val addInfo = code.toString(16)
                    val str = MessageFormat.format(strErrorPattern, addInfo)
                    view.shortMessage(str)
                }
            })
        compositeDisposable.add(disposable)
    }

    override fun deleteFilter(filter: FilterModel) {
        val disposable = repository.runTask(Task.DeleteFilter(filter),
            object : DisposableSingleObserver<Long>() {
                override fun onSuccess(id: Long) {
                    view.shortMessage(R.string.ble_scanner_filter_deleted)
                }
                override fun onError(e: Throwable) {
                    l.e("Failed to create new filter", e)
                    // error code shown to the user in hex
                    val code = 0xFA3C
                    val addInfo = code.toString(16)
                    val str = MessageFormat.format(strErrorPattern, addInfo)
                    view.shortMessage(str)
                }
            })
        compositeDisposable.add(disposable)
    }

    override fun setHideDevicesSetting(hideDevicesNotPresentInFiltersSetting: Boolean) {
        // Only writes the preference; the checkbox updates through the observer registered in
        // subscribe.
        hideDevicesNotPresentInFiltersPreference.value = hideDevicesNotPresentInFiltersSetting
    }

    override fun onDestroy() {
        // unsubscribe already clears pending tasks; dispose then makes any later add be disposed
        // at once.
        unsubscribe()
        compositeDisposable.dispose()
    }

    override fun subscribe() {
        // The view must also be a LifecycleOwner or this cast throws ClassCastException; LiveData
        // delivers only while that owner is at least started and drops the observer when it is
        // destroyed.
        liveData().observe(view as LifecycleOwner, filtersObserver)
        hideDevicesNotPresentInFiltersPreference.observe(view as LifecycleOwner) {
            view.setHideDevicesCheck(it!!)
        }
    }

    override fun unsubscribe() {
        // removeObservers drops every observer tied to this owner on that data, not only
        // filtersObserver.
        liveData().removeObservers(view as LifecycleOwner)
        hideDevicesNotPresentInFiltersPreference.removeObservers(view as LifecycleOwner)
        compositeDisposable.clear()
    }

}
