package ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request

import kotlinx.serialization.Serializable

/**
 * Completes a confirmation intent: its token, the one-time code the user received and the client's
 * meta info.
 */
@Serializable
data class ECCIntentRequest(
    val token: String,
    val code: String,
    val metaInfo: UserMetaInfo?,
)
