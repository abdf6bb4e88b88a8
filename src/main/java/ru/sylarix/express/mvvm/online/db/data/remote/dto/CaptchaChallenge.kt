/*
 * Holds a captcha challenge as a serializable value: id, Base64 image and expiry time, with expiry
 * encoded by JavaDateTimeSerializer.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto

import java.time.LocalDateTime
import kotlinx.serialization.Serializable
import ru.sylarix.express.mvvm.online.db.data.serialization.JavaDateTimeSerializer

/**
 * Only answer has a default, so decoding fails when captchaId, imageBase64 or expiresAt is
 * missing.
 */
@Serializable
data class CaptchaChallenge(
    val captchaId: String,
    val imageBase64: String,
    @Serializable(with = JavaDateTimeSerializer::class)
    val expiresAt: LocalDateTime,

    /** Ответ на challenge; может отсутствовать. */
    val answer: String? = null,
)
