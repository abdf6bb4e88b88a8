package ru.sylarix.express.hardware.kco.impl.ble.shared.mfpurge

import kotlinx.coroutines.flow.FlowCollector
import ru.sylarix.express.hardware.kco.impl.ble.shared.mfpurge.SPDesignatePurgeAlgoJob.SPResult

internal class ProvideFlowStrIMFChecking1(
    private val collector: FlowCollector<SPResult>,
    private val job: SPDesignatePurgeAlgoJob
) {
    suspend operator fun invoke() {
        // ProvideFlowStrIMFChecking2 sends this identical job.strIMFChecking prompt, so changing
        // that text affects both steps.
        collector.emit(SPResult.BringTagToTheReader(job.strIMFChecking))
    }
}
