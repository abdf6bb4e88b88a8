/*
 * Serializable registration request body: nickname, email, phone and metaInfo are nullable, while
 * both password fields are required.
 */
package ru.sylarix.express.mvvm.online.db.data.remote.dto.user.request

import kotlinx.serialization.Serializable

/**
 * Captcha id and answer default to null, so callers may omit them.
 */
@Serializable
data class RegisterUserRequest(
    val nickname: String?,
    val email: String?,
    val phone: String?,
    val password1: String,
    val password2: String,
    val metaInfo: UserMetaInfo?,
    val captchaId: String? = null,
    val captchaAnswer: String? = null
)
