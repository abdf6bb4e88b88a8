/*
 * Describes one link: its href and which of three HTTP methods to use.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.rest

import kotlinx.serialization.Serializable

@Serializable
data class RestLink(
	val href: String,
	val method: Method,
) {
	enum class Method {
		GET,
		POST,
		DELETE,
	}
}
