package ru.sylarix.express.hardware.kco.impl.ble.shared.mfpurge

import kotlinx.coroutines.flow.FlowCollector
import ru.sylarix.express.hardware.kco.impl.ble.shared.mfpurge.SPDesignatePurgeAlgoJob.SPResult

internal class ProvideFlowOpenSectorsA(
    private val collector: FlowCollector<SPResult>,
    private val job: SPDesignatePurgeAlgoJob
) {
    suspend operator fun invoke() {
        // Reads job.strCheckingForOpenSectors on every invoke rather than keeping it from
        // construction.
        collector.emit(SPResult.BringTagToTheReader(job.strCheckingForOpenSectors))
    }
}
