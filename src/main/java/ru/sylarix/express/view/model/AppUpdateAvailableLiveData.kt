package ru.sylarix.express.view.model

import androidx.lifecycle.LiveData

/** Becomes true once an app update is reported available; never reset back to false */

class AppUpdateAvailableLiveData : LiveData<Boolean?>(false) {
    /**
     * Passing false is ignored, so the value can only move from false to true.
     */
    fun setUpdateAvailable(available: Boolean) {
        if (!available) {
            return  // Once set, the flag is not cleared
        }
        value = available
    }
}
