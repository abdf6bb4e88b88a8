/*
 * Serializable response pairing a controller URL with an ECCToken, which must itself be
 * serializable.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.user

import kotlinx.serialization.Serializable

@Serializable
data class ECCIntentCreatedResponse(val controllerUrl: String, val token: ECCToken)
