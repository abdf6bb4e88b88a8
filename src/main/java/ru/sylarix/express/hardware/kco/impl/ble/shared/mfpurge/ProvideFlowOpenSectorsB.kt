package ru.sylarix.express.hardware.kco.impl.ble.shared.mfpurge

import kotlinx.coroutines.flow.FlowCollector
import ru.sylarix.express.hardware.kco.impl.ble.shared.mfpurge.SPDesignatePurgeAlgoJob.SPResult

internal class ProvideFlowOpenSectorsB(
    private val collector: FlowCollector<SPResult>,
    private val job: SPDesignatePurgeAlgoJob
) {
    suspend operator fun invoke() {
        // Same prompt as ProvideFlowOpenSectorsA; unlike ProvideFlowResult, this returns right
        // after emit with no pause.
        collector.emit(SPResult.BringTagToTheReader(job.strCheckingForOpenSectors))
    }
}
