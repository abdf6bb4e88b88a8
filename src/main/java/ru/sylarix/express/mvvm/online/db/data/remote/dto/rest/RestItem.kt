/*
 * Wraps a payload with named links, read from the "_links" key, and an optional type; a missing
 * links key decodes as an empty map.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.rest

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RestItem<out T>(
	val payload: T,
	@SerialName("_links")
	val links: Map<String, RestLink> = emptyMap(),
	val type: String? = null,
)
