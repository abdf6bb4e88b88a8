package ru.sylarix.express.hardware

import androidx.lifecycle.LiveData

import ru.sylarix.express.ikeysql.internal.FilterModel

/**
 * The user's BLE device filters: devices by name, or by name and address.
 */
interface IDeviceFilterRepository {

    /**
     * All filters, by ascending priority.
     */
    data class FiltersSnapshot(val filterModels: List<FilterModel>)

    val deviceFilters: LiveData<FiltersSnapshot>

    /**
     * True if a filter for this device is stored, active or not.
     */
    fun filterExists(name: String?, address: String?): Boolean

    /**
     * True if an active filter lets this device through.
     */
    fun activeFilterExists(name: String?, address: String?): Boolean

    fun hasActiveFilters(): Boolean
}
