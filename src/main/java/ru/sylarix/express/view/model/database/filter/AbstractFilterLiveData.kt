package ru.sylarix.express.view.model.database.filter

import androidx.lifecycle.LiveData

abstract class AbstractFilterLiveData : LiveData<Filter>(default()) {

    /**
     * Skips equal filters so observers are not notified again for the same filter.
     */
    fun submitIfDiffers(f: Filter) {
        if(f != value) value = f
    }

    public override fun setValue(v: Filter) {
        super.setValue(v)
    }

    fun reset() {
        value = default()
    }

    companion object {
        fun default() = Filter.defaultFilter()
    }
}
