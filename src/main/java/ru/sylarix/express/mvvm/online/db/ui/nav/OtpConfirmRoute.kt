package ru.sylarix.express.mvvm.online.db.ui.nav

import kotlinx.serialization.Serializable

/**
 * OTP-confirm destination — one entry point for three flows in which the user must
 * confirm an OTP:
 *  - [INTENT_LOGIN_2FA]: the second step of a 2FA login — `credential` carries the
 *    pending login credential.
 *  - [INTENT_CHANGE_CONTACT]: confirming a changed contact.
 *  - [INTENT_CONFIRM_CONTACT]: confirming ownership of a contact.
 *
 * The intent is kept as a plain string in the route and mapped to the screen args by
 * [toArgs].
 */
@Serializable
data class OtpConfirmRoute(
    val intent: String,
    val token: String,
    val completePath: String,
    val credential: String? = null,
    /** [ContactKind] name — set for both contact-ownership intents. */
    val contactKind: String? = null,
    val deliveryStrategy: String? = null,
    val recipient: String? = null,
) {
    /**
     * toArgs matches these strings exactly, so a renamed value makes existing routes carrying the
     * old one fail with an error.
     */
    companion object {
        /**
         * Only this intent requires credential; the two contact intents require contactKind
         * instead.
         */
        const val INTENT_LOGIN_2FA = "login2fa"
        const val INTENT_CHANGE_CONTACT = "changeContact"
        const val INTENT_CONFIRM_CONTACT = "confirmContact"
    }
}
