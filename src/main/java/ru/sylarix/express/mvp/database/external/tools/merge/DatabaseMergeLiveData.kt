/*
 * Holds the merge screen's observable state, which starts as an empty model.
 */
package ru.sylarix.express.mvp.database.external.tools.merge

import android.content.Intent

import androidx.lifecycle.MutableLiveData

import java.util.LinkedList

class DatabaseMergeLiveData: MutableLiveData<DatabaseMergeLiveData.Model>(Model()) {

    /**
     * postValue lets background threads submit a whole replacement model.
     */
    fun submit(m: Model) = postValue(m)

    data class Model(
        var isRunning : Boolean = false,
        val mergeFileIntent: Intent? = null,
        val logItems: LinkedList<DatabaseMergeLogItem> = LinkedList()
    )
}
