package ru.sylarix.express.mvp.device.tmd5s.archive.export.strategy

import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.archive.ArchiveKeyImpl

/**
 * What to export: the format (strategy id), the records loaded from the archive by id and the ids
 * chosen.
 */
data class ExportParameters(
    val strategy: Int,
    val archiveRecordsCache: Map<Long, ArchiveKeyImpl>,
    val selection: Set<Long>
)
