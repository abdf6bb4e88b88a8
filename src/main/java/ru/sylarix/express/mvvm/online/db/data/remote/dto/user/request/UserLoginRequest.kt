package ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request

import kotlinx.serialization.Serializable

/**
 * Login body; the captcha fields are sent only after the server asked for a captcha.
 */
@Serializable
data class UserLoginRequest(
    val credential: String,
    val password: String,
    val metaInfo: UserMetaInfo?,
    val captchaId: String? = null,
    val captchaAnswer: String? = null,
)
