package ru.sylarix.express.mvp.device.connect.filters

import ru.sylarix.express.ikeysql.internal.FilterModel
import ru.sylarix.express.mvp.BaseContract

/**
 * Device filters of the scanner: the list (in priority order) and whether devices no filter
 * matches are hidden.
 */
class FiltersContract {

    interface View : BaseContract.View {
        fun showFilters(filters: List<FilterModel>)
        fun setHideDevicesCheck(isChecked: Boolean)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun newFilter(filter: FilterModel)
        fun updateFilter(filter: FilterModel)

        /**
         * Stores the priorities of all the filters given in one transaction.
         */
        fun updateFiltersPriority(filters: List<FilterModel>)
        fun deleteFilter(filter: FilterModel)
        fun setHideDevicesSetting(hideDevicesNotPresentInFiltersSetting: Boolean)
        fun onDestroy()
    }
}
