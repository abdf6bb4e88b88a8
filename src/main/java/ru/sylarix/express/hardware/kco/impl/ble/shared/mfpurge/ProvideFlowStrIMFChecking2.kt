package ru.sylarix.express.hardware.kco.impl.ble.shared.mfpurge

import kotlinx.coroutines.flow.FlowCollector
import ru.sylarix.express.hardware.kco.impl.ble.shared.mfpurge.SPDesignatePurgeAlgoJob.SPResult

internal class ProvideFlowStrIMFChecking2(
    private val collector: FlowCollector<SPResult>,
    private val job: SPDesignatePurgeAlgoJob
) {
    suspend operator fun invoke() {
        // Any exception thrown by the downstream collector propagates out of this call to the
        // caller.
        collector.emit(SPResult.BringTagToTheReader(job.strIMFChecking))
    }
}
