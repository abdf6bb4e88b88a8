package ru.sylarix.express.ikeysql.repository.internal

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import ru.sylarix.express.hardware.IDeviceFilterRepository
import ru.sylarix.express.ikeysql.internal.FilterMapper
import ru.sylarix.express.ikeysql.internal.FilterModel
import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase

/**
 * Device filters kept in memory over the filters table, so the scanner can check every found
 * device without reading the database. Each write goes to the table and then reloads the cache.
 *
 * A filter with no uid matches every device of its name; one with a uid matches that device only.
 */
class CachedDeviceFilterAdapterRepository(database: IkeyExpressDatabase) : IDeviceFilterRepository {

    private val mapper: FilterMapper = database.getMapper(FilterModel::class.java) as FilterMapper

    @Volatile
    private var cache: List<FilterModel> = emptyList()

    private val _deviceFilters = MutableLiveData<IDeviceFilterRepository.FiltersSnapshot>()

    override val deviceFilters: LiveData<IDeviceFilterRepository.FiltersSnapshot> = _deviceFilters

    init {
        reload()
    }

    @Synchronized
    fun reload() {
        cache = mapper.findAll().sortedBy { it.priority }
        val snapshot = IDeviceFilterRepository.FiltersSnapshot(cache)
        if (Looper.myLooper() == Looper.getMainLooper()) {
            _deviceFilters.value = snapshot
        } else {
            _deviceFilters.postValue(snapshot)
        }
    }

    @Synchronized
    fun insert(filter: FilterModel): Long = mapper.insert(filter).also { reload() }

    @Synchronized
    fun update(filter: FilterModel): Long = mapper.update(filter).also { reload() }

    @Synchronized
    fun delete(filter: FilterModel): Long = mapper.deleteByIPK(filter.id).also { reload() }

    @Synchronized
    fun updateInTransaction(filters: List<FilterModel>) {
        mapper.updateInTransaction(filters)
        reload()
    }

    private fun FilterModel.matches(name: String?, address: String?): Boolean =
        this.name == name && (uid == null || uid == address)

    override fun filterExists(name: String?, address: String?): Boolean =
        cache.any { it.matches(name, address) }

    override fun activeFilterExists(name: String?, address: String?): Boolean =
        cache.any { it.isFilterActive && it.matches(name, address) }

    override fun hasActiveFilters(): Boolean = cache.any { it.isFilterActive }
}
