/*
 * Observable Filter that starts at the default. reset restores the default, and submitIfDiffers
 * skips equal filters so observers are not notified again.
 */
package ru.sylarix.express.view.model.database.filter

import androidx.lifecycle.MutableLiveData

abstract class AbstractFilterLiveData : MutableLiveData<Filter>(default()) {

    fun submitIfDiffers(f: Filter) {
        if(f != value) value = f
    }

    fun reset() {
        value = default()
    }

    companion object {
        fun default() = Filter.defaultFilter()
    }
}
