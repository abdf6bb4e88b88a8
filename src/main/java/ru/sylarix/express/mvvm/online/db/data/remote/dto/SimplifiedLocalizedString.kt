/*
 * Serializable holder mapping locale keys to text; it defaults to an empty map.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class SimplifiedLocalizedString(
    val locales: Map<String, String> = emptyMap() // key: languageCode, value: string
)
