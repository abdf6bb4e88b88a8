/*
 * Holds a typed warning with a localized message and free-form JSON context.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement
import ru.sylarix.express.mvvm.online.db.data.remote.dto.SimplifiedLocalizedString

/**
 * A missing context decodes as an empty map, and its values stay as raw JsonElement.
 */
@Serializable
data class SubWarning(
    val type: String,
    val message: SimplifiedLocalizedString,
    val context: Map<String, JsonElement> = emptyMap()
)
