/*
 * Pairs a Long id with an archive key and two strings, all read-only.
 */
package ru.sylarix.express.mvp.device.tmd5s.archive

import ru.sylarix.express.hardware.kco.impl.ble.tmd5s.archive.ArchiveKeyImpl

class ArchiveRowUi(
    val id: Long,
    val key: ArchiveKeyImpl,
    val typeUid: String,
    val metaInfo: String
)
