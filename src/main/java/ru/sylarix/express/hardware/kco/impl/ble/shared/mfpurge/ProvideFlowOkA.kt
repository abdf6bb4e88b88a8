package ru.sylarix.express.hardware.kco.impl.ble.shared.mfpurge

import kotlinx.coroutines.flow.FlowCollector
import ru.sylarix.express.hardware.kco.impl.ble.shared.mfpurge.SPDesignatePurgeAlgoJob.SPResult

internal class ProvideFlowOkA(
    private val collector: FlowCollector<SPResult>,
    private val job: SPDesignatePurgeAlgoJob
) {
    /**
     * Call only from the collecting flow's own coroutine; emitting from another context throws.
     */
    suspend operator fun invoke() {
        collector.emit(SPResult.BringTagToTheReader(job.strCheckingExistingKeys))
    }
}
