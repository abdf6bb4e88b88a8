/*
 * Serializable request body with a recovery credential, a new password given twice, and an
 * optional captcha.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request

import kotlinx.serialization.Serializable

@Serializable
data class UserPasswordRecoveryStartRequest(
    val credential: String,
    val password1: String,
    val password2: String,
    val captchaId: String? = null,
    val captchaAnswer: String? = null,
)
