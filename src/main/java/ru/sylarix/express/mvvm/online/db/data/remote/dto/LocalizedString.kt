/*
 * Serializable text mapping string keys to LocalizedStringLocalization entries; a missing locales
 * field decodes as an empty map.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class LocalizedString(
    val locales: Map<String, LocalizedStringLocalization> = emptyMap()
)
