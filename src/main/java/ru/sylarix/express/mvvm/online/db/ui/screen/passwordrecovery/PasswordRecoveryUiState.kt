/*
 * Holds the state of a three-step password recovery flow as one immutable value, where a change
 * means copying it with new fields.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.passwordrecovery

import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.ECCIntentCreatedResponse
import ru.sylarix.express.mvvm.online.db.domain.auth.PasswordPolicy
import ru.sylarix.express.mvvm.online.db.ui.component.CaptchaFormState

/**
 * Defaults start at the CONTACT step in EMAIL mode with every text field blank; policy, challenge
 * and captcha stay null until something sets them.
 */
data class PasswordRecoveryUiState(
    val step: Step = Step.CONTACT,
    val contactMode: ContactMode = ContactMode.EMAIL,
    val email: String = "",
    val phone: String = "",
    val checkedCredential: String = "",
    val password1: String = "",
    val password2: String = "",
    val policy: PasswordPolicy? = null,
    val challenge: ECCIntentCreatedResponse? = null,
    val otp: String = "",
    val captcha: CaptchaFormState? = null,
) {
    /**
     * The order of declaration follows the flow: CONTACT, then PASSWORD, then CONFIRM.
     */
    enum class Step {
        CONTACT,
        PASSWORD,
        CONFIRM,
    }

    /**
     * Chooses which of the email or phone fields is the active contact input.
     */
    enum class ContactMode {
        EMAIL,
        PHONE,
    }
}
