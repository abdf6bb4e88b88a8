package ru.sylarix.express.hardware.kco.state

import android.os.Looper
import androidx.lifecycle.MutableLiveData

/**
 * State of the job flow dialog shared by the running job and the activity. Null means that no
 * job flow is active.
 */
class JobDialogLiveData : MutableLiveData<JobDialogLiveData.DialogUI?>(null) {

    enum class Type {
        BUSY,
        DOWNLOAD,
        UPLOAD,
    }

    data class DialogUI(
        val type: Type = Type.BUSY,
        val jobName: String = "",
        val operationName: String? = null,
        val progress: Int? = null,
        val overallProgress: Int? = null,
        val showProgressBar: Boolean = true,
        val negativeButtonText: String? = null,
        val showRepeat: Boolean = false,
        val showIMFWithCustomKeyParameters: Boolean = false,
        val overrideDeviceName: String? = null,
        val show: Boolean = false,
        val busy: Boolean = false,
    ) {
        fun shouldShow(): Boolean = show

        fun iconBusy(): Boolean = busy
    }

    /**
     * Sets the state at once on the main thread, posts it from any other thread.
     */
    fun set(state: DialogUI?) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            value = state
        } else {
            postValue(state)
        }
    }
}
