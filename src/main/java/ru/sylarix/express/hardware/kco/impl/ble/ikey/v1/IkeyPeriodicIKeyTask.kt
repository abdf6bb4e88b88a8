package ru.sylarix.express.hardware.kco.impl.ble.ikey.v1

import javax.inject.Inject

import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.hardware.PeriodicDeviceTask
import ru.sylarix.express.hardware.kco.base.JobFlowProvider
import ru.sylarix.express.hardware.kco.base.JobManager

/**
 * Refreshes the state of a connected iKey (mode, battery, emulated key) in the background.
 */
class IkeyPeriodicIKeyTask : PeriodicDeviceTask {

    @Inject
    lateinit var jobManager: JobManager

    init {
        IkeyExpressApplication.getAppComponent().inject(this)
    }

    override fun initialDelayMs(): Long = INITIAL_DELAY_MS

    override fun periodMs(): Long = PERIOD_MS

    override suspend fun run() {
        // A device job as the others are (UI), of low priority: beside another one it would take
        // that job's answers for its own, so it is refused while one runs (silently), and a job the
        // user starts stops it and waits for it to end.
        jobManager.startJob(
            IKeyStateOperationJobProvider(priority = JobFlowProvider.LOW_PRIORITY),
            notifyActivity = false,
        )
    }

    private companion object {
        const val INITIAL_DELAY_MS = 5_000L
        const val PERIOD_MS = 30_000L
    }
}
