package ru.sylarix.express.mvvm.online.db.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * Every field has a default, so partial bodies still decode; -1 marks a missing httpCode or
 * actionId.
 */
@Serializable
data class ActionThrottledResponse(
    val path: String? = null,

    val httpCode: Int = -1,

    /** ID действия. */
    val actionId: Int = -1,

    val action: String? = null,

    /** Период throttle в миллисекундах, если сервер его сообщил. */
    val throttlePeriodMs: Long? = null,

    val message: String? = null,
)
