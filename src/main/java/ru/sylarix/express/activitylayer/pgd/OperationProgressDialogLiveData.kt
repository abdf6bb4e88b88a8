package ru.sylarix.express.activitylayer.pgd

import androidx.lifecycle.MutableLiveData

/**
 * The state shown by the job progress dialog. The activity submits each new state; the dialog
 * observes it.
 */
class OperationProgressDialogLiveData : MutableLiveData<OperationProgressDialogLiveData.Model?>(null) {

    enum class DialogType {
        DOWNLOAD,
        UPLOAD
    }

    /**
     * [progress] is the part done of [overallProgress], the whole (e.g. 96 of 128 bytes); the
     * dialog shows it in per cent. Null hides that figure.
     */
    data class Model(
        val dismiss: Boolean,
        val type: DialogType,
        val jobName: String,
        val message: String,
        val progress: Int?,
        val overallProgress: Int?,
        val showProgressBar: Boolean,
        val negativeButtonText: String?,
        val showRepeat: Boolean,
        val showIMFWithCustomKeyParameters: Boolean
    )

    /**
     * Sets [model] from the main thread, posts it from any other.
     */
    fun submit(model: Model) {
        if (android.os.Looper.myLooper() == android.os.Looper.getMainLooper()) value = model else postValue(model)
    }
}
