/*
 * Groups the callbacks for one archive row: five of them take an archive key, while onSelect takes
 * a Long and a Boolean.
 */
package ru.sylarix.express.mvp.device.tmd5s.archive

import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.archive.ArchiveKeyImpl

class ArchiveRowActions(
    val onView: (ArchiveKeyImpl) -> Unit,
    val onSelect: (Long, Boolean) -> Unit,
    val onSave: (ArchiveKeyImpl) -> Unit,
    val onComparison: (ArchiveKeyImpl) -> Unit,
    val onCopy: (ArchiveKeyImpl) -> Unit,
    val onSend: (ArchiveKeyImpl) -> Unit
)
