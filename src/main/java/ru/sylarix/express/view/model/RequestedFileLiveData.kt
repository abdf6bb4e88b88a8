/*
 * Holds one pending file request, made of an id and its Intent, until a caller with a matching id
 * consumes it.
 */
package ru.sylarix.express.view.model

import android.content.Intent
import androidx.lifecycle.MutableLiveData

class RequestedFileLiveData : MutableLiveData<RequestedFileLiveData.RequestedFile>() {

    companion object {
        const val OPEN_FIRMWARE = 0
        const val OPEN_DUMP_FILE = 102040
        const val OPEN_IB2_TO_MERGE = 3
    }

    /**
     * When the id differs, it returns null and leaves the value in place. A match returns the
     * request and clears it through postValue.
     */
    fun consume(id: Int): RequestedFile? {
        val v = value
        if (v?.id != id) return null
        postValue(null)
        return v
    }

    data class RequestedFile(
        val id: Int,
        val intent: Intent
    )
}
