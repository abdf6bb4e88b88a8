package ru.sylarix.express.mvvm.online.db.data.remote.dto

import java.time.LocalDateTime
import kotlinx.serialization.Serializable
import ru.sylarix.express.mvvm.online.db.data.serialization.JavaDateTimeSerializer

/**
 * Error body of a non-2xx onlinedb response. Every field may be absent, so a partial body still
 * decodes; the caller falls back to the request path and HTTP status for the missing ones.
 */
@Serializable
data class ErrorResponse(
    val path: String? = null,
    val httpCode: Int? = null,
    val errorCode: Int? = null,
    val userMessage: SimplifiedLocalizedString? = null,
    val message: String? = null,
    val stacktrace: List<String>? = null,
    val captcha: CaptchaChallenge? = null,
    val incidentId: String? = null,
    @Serializable(with = JavaDateTimeSerializer::class)
    val incidentAt: LocalDateTime? = null,
)
