/*
 * Serializable request body that carries a single boolean read flag.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription

import kotlinx.serialization.Serializable

@Serializable
data class UpdateNotificationStatusRequest(val read: Boolean)
