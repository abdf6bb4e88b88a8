package ru.sylarix.express.hardware.kco.impl.ui

import java.util.LinkedList
import java.util.UUID

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

import ru.sylarix.express.hardware.device.protocol.ObsoleteDeviceFirmwareException
import ru.sylarix.express.hardware.device.protocol.UnexpectedAnswerException
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.state.JobDialogLiveData

/**
 * A job that reports its progress through the activity's job flow dialog. The job keeps its own
 * copy of the dialog state, so a copy made right after an update already sees that update.
 */
abstract class ActivityDialogJobFlowProvider<R : JobFlowProvider.Result>(
    type: Type = Type.UI,
    priority: Int = NORMAL_PRIORITY,
    uuid: UUID = UUID.randomUUID(),
    stateProcessors: Iterable<StateProcessor<R>> = LinkedList(),
) : JobFlowProvider<R>(type, priority, uuid, null, stateProcessors) {

    abstract fun dialogLiveData(): JobDialogLiveData

    /**
     * Turns an unexpected device answer into the job's end. Implementations always throw.
     */
    abstract fun onUnexpectedAnswer(tr: UnexpectedAnswerException, deviceName: String? = null)

    /**
     * Turns an obsolete firmware report into the job's end. Implementations always throw.
     */
    abstract fun onObsoleteFirmwareVersion(tr: ObsoleteDeviceFirmwareException, deviceName: String? = null)

    private var dialogState: JobDialogLiveData.DialogUI? = null

    /**
     * Current dialog state of this job; a fresh one until the job updates it.
     */
    val dialog: JobDialogLiveData.DialogUI
        get() = dialogState ?: dialogLiveData().value ?: JobDialogLiveData.DialogUI()

    fun update(dialog: JobDialogLiveData.DialogUI) {
        dialogState = dialog
        dialogLiveData().set(dialog)
    }

    /**
     * Marks the job flow as running; the dialog itself stays hidden until [showDialog].
     */
    fun notifyUIStarted() {
        update(dialog.copy(busy = true))
    }

    fun showDialog() {
        update(dialog.copy(show = true, busy = true))
    }

    fun hideDialog() {
        update(dialog.copy(show = false))
    }

    override suspend fun onFlowCompleted() {
        dialogState = null
        withContext(NonCancellable + Dispatchers.Main) {
            dialogLiveData().set(null)
        }
    }
}
