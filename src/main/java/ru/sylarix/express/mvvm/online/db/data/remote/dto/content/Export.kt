/*
 * Serializable snapshot of exported addresses and keys, tagged with schema version, date and
 * revision bounds.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.content

import kotlinx.serialization.Serializable

/**
 * When decoding, only date and maxRevision are required; missing fields take their defaults.
 */
@Serializable
data class Export(
    val schemaVersion: Int = 1,
    val date: String,
    val requestedRevision: Long? = null,
    val maxRevision: Long,
    val addresses: List<AddressExport> = emptyList(),
    val keys: List<KeyExport> = emptyList(),
)
