/*
 * Holds the login form's state: the credential mode, the email, phone and password fields, and an
 * optional captcha form.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.login

import ru.sylarix.express.mvvm.online.db.ui.component.CaptchaFormState

/**
 * The defaults start in EMAIL mode with empty fields and no captcha.
 */
data class LoginUiState(
    val mode: CredentialMode = CredentialMode.EMAIL,
    val email: String = "",
    val phone: String = "",
    val password: String = "",
    val captcha: CaptchaFormState? = null
) {
    enum class CredentialMode { EMAIL, PHONE }
}
