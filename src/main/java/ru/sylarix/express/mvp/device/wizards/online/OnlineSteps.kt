package ru.sylarix.express.mvp.device.wizards.online

import java.text.DateFormat
import java.text.MessageFormat
import java.util.Date
import ru.sylarix.express.R
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobManager
import ru.sylarix.express.hardware.kco.base.JobResult
import ru.sylarix.express.hardware.kco.impl.ble.shared.online.mf1k.SO4BClassicCheckAndIDZeroStepJob
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.ikeysql.internal.BookmarkKeyMapper
import ru.sylarix.express.ikeysql.internal.BookmarkKeyModel
import ru.sylarix.express.ikeysql.internal.IkeyExpressDatabase
import ru.sylarix.express.mvp.device.wizards.BaseWizardState
import ru.sylarix.express.mvp.device.wizards.CommonStates
import ru.sylarix.express.mvp.device.wizards.FlowErrorProvider
import ru.sylarix.express.mvp.device.wizards.FlowErrorProviderImpl
import ru.sylarix.express.mvp.device.wizards.WizardState
import ru.sylarix.express.mvp.device.wizards.WizardUI
import ru.sylarix.express.services.repository.client.ServerResult

/**
 * What the online wizard steps share: running a device job while its steps are shown, the
 * message of a failed server request, and keeping the key a wizard made in the bookmarks.
 */
object OnlineSteps {

    /**
     * How a device job ended: the last event and the last result it gave.
     */
    class JobOutcome<S>(val lastEvent: JobManager.Event<S>?, val lastResult: S?) {
        /**
         * The job ended as jobs end when they work (started, running or finished); anything else
         * (error, cancel, timeout...) is the job's failure.
         */
        val ranThrough: Boolean
            get() = lastEvent?.jobResult.let {
                it is JobResult.NotStarted || it is JobResult.IntermediateResult || it is JobResult.Finished
            }
    }

    /**
     * Runs the job to its end; each result is handed to onResult (to show its step).
     */
    suspend fun <S : JobFlowProvider.Result> runJob(
        jobManager: JobManager,
        job: JobFlowProvider<S>,
        onResult: (S) -> Unit
    ): JobOutcome<S> {
        var lastEvent: JobManager.Event<S>? = null
        var lastResult: S? = null
        jobManager.startJob(job).collect { event ->
            lastEvent = event
            event.jobResult.result?.let {
                lastResult = it
                onResult(it)
            }
        }
        return JobOutcome(lastEvent, lastResult)
    }

    /**
     * The error text of a server request that did not give a result; null for a result.
     */
    fun errorOf(result: ServerResult<*>, unknownError: String): String? = when (result) {
        is ServerResult.Result -> null
        is ServerResult.Error -> result.errorMessage
        else -> unknownError
    }

    /**
     * Keeps the key in the bookmarks, named after the pattern with the time it was made.
     */
    fun saveToBookmarks(database: IkeyExpressDatabase, key: KeysModel, namePattern: String) {
        val now = System.currentTimeMillis()
        val bookmark = BookmarkKeyModel().apply {
            keyType = key.keyType
            code = key.code
            dump = key.dump
            name = MessageFormat.format(namePattern, DateFormat.getDateTimeInstance().format(Date(now)))
            isDefaultKey = false
            priority = 0
            creationDate = now
            modificationDate = now
            updateHash()
        }
        (database.getMapper(BookmarkKeyModel::class.java) as BookmarkKeyMapper).insert(bookmark)
    }
}

/**
 * A working step of an online wizard: it shows its progress panel, each step of its work on it,
 * and ends the wizard with the error of a job that failed.
 */
abstract class OnlineProcessingState : BaseWizardState(), FlowErrorProvider by FlowErrorProviderImpl() {

    override val intermediateState: Boolean = true

    protected abstract val dialogTitle: String

    protected abstract val firstStep: String

    private var shown: WizardUI.Processing? = null

    override fun initialState(): WizardUI.Processing =
        shown ?: WizardUI.Processing(
            firstStep, "", null, dialogTitle, false, dialogTitle = dialogTitle
        ).also { shown = it }

    protected fun showStep(step: String) {
        val ui = initialState().copy(step = step)
        shown = ui
        liveData.submit(ui)
    }

    /**
     * The error step of a job that gave nothing or did not run through; null when it ran through.
     */
    protected fun <S> failureOf(outcome: OnlineSteps.JobOutcome<S>): WizardState? {
        val event = outcome.lastEvent ?: return CommonStates.ErrorState(liveData, strWrongStateNull)
        return if (outcome.ranThrough) null else provideErrorStateForEvent(event, dialogTitle)
    }

    protected fun error(message: String?) =
        CommonStates.ErrorState(liveData, message ?: strUnknownError, dialogTitle)

    protected fun unexpected(result: Any?) =
        error(MessageFormat.format(strSubtaskUnexpectedState, result?.javaClass?.simpleName))

    /**
     * The first step of the wizards that write a Mifare Classic blank: the duplicator checks the blank (its
     * sectors empty, [price] on the balance) and reads its id, which must have 4 bytes; [next] takes the
     * device's serial and the id. A wizard that reads a written tag instead hands its own [job].
     */
    protected suspend fun checkClassicBlank(
        jobManager: JobManager,
        price: Int?,
        job: SO4BClassicCheckAndIDZeroStepJob = SO4BClassicCheckAndIDZeroStepJob((0..15).toList(), price, workpiece = true),
        next: (deviceSerial: ByteArray, tagId: ByteArray) -> WizardState,
    ): WizardState {
        val outcome = OnlineSteps.runJob(jobManager, job) { showStep(it.step) }
        failureOf(outcome)?.let { return it }
        return when (val result = outcome.lastResult) {
            is SO4BClassicCheckAndIDZeroStepJob.State.FatalError -> error(result.msg)
            is SO4BClassicCheckAndIDZeroStepJob.State.Success ->
                if (result.tagId.size != 4) error(MessageFormat.format(context.getString(R.string.mtso_wrong_tag_id_size), result.tagId.size))
                else next(result.deviceSerial, result.tagId)
            else -> unexpected(result)
        }
    }
}
