package ru.sylarix.express.hardware.kco.impl.ble.shared.mfpurge

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import ru.sylarix.express.hardware.kco.impl.ble.shared.mfpurge.SPDesignatePurgeAlgoJob.SPResult

internal class ProvideFlowResult(
    private val collector: FlowCollector<SPResult>,
    private val job: SPDesignatePurgeAlgoJob
) {
    suspend operator fun invoke() {
        collector.emit(SPResult.BringTagToTheReader(job.strCheckingExistingKeys))
        // Holds the caller for 1500 ms after the prompt is emitted; cancelling the flow during
        // this wait ends the call with CancellationException.
        delay(1500)
    }
}
