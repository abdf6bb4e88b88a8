/*
 * Holds a running flag and a correction log, starting idle with an empty log; submit posts updates
 * from any thread.
 */
package ru.sylarix.express.mvp.database.external.tools.correction

import androidx.lifecycle.MutableLiveData
import java.util.LinkedList

class DatabaseCorrectionLiveData : MutableLiveData<DatabaseCorrectionLiveData.Model>(Model(false)) {
    data class Model(var isRunning: Boolean, val logItems: LinkedList<DatabaseCorrectionLogItem> = LinkedList())

    fun submit(m: Model) {
        postValue(m)
    }
}
