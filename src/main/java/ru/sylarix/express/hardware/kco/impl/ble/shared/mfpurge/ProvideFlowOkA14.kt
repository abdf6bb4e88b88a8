package ru.sylarix.express.hardware.kco.impl.ble.shared.mfpurge

import kotlinx.coroutines.flow.FlowCollector
import ru.sylarix.express.hardware.kco.impl.ble.shared.mfpurge.SPDesignatePurgeAlgoJob.SPResult

internal class ProvideFlowOkA14(
    private val collector: FlowCollector<SPResult>,
    private val job: SPDesignatePurgeAlgoJob
) {
    suspend operator fun invoke() {
        // Emits the same existing-keys prompt as ProvideFlowOkA and returns once the collector has
        // taken it.
        collector.emit(SPResult.BringTagToTheReader(job.strCheckingExistingKeys))
    }
}
