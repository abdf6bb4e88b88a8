/*
 * Serializable request body pairing a password-recovery credential with an optional captcha.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request

import kotlinx.serialization.Serializable

@Serializable
data class UserPasswordRecoveryCheckRequest(
    val credential: String,
    val captchaId: String? = null,
    val captchaAnswer: String? = null,
)
