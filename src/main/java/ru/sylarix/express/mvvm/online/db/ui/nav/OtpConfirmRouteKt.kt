/*
 * Converts an OtpConfirmRoute into OtpConfirmArgs: the intent string becomes a typed
 * OtpConfirmIntent, and token, path, delivery strategy and recipient pass through unchanged.
 */
@file:JvmName("OtpConfirmRouteKt")

package ru.sylarix.express.mvvm.online.db.ui.nav

import ru.sylarix.express.mvvm.online.db.domain.auth.ContactKind
import ru.sylarix.express.mvvm.online.db.ui.screen.otpconfirm.OtpConfirmArgs
import ru.sylarix.express.mvvm.online.db.ui.screen.otpconfirm.OtpConfirmIntent

/** Rebuild the screen args from the route. */
fun OtpConfirmRoute.toArgs(): OtpConfirmArgs {
    // Each intent needs its own optional field; a null one fails requireNotNull with
    // IllegalArgumentException, and any other intent string throws IllegalStateException.
    val intent = when (intent) {
        OtpConfirmRoute.INTENT_LOGIN_2FA -> OtpConfirmIntent.TwoFaLogin(
            requireNotNull(credential) { "2FA login OTP route needs the credential" },
        )
        // ContactKind.valueOf throws IllegalArgumentException unless contactKind exactly matches a
        // constant name.
        OtpConfirmRoute.INTENT_CHANGE_CONTACT -> OtpConfirmIntent.ChangeContact(
            ContactKind.valueOf(requireNotNull(contactKind) { "contact-change OTP route needs the contact kind" }),
        )
        OtpConfirmRoute.INTENT_CONFIRM_CONTACT -> OtpConfirmIntent.ConfirmContact(
            ContactKind.valueOf(requireNotNull(contactKind) { "contact-confirm OTP route needs the contact kind" }),
        )
        else -> error("Unknown OTP-confirm intent: ${this.intent}")
    }
    return OtpConfirmArgs(
        intent = intent,
        token = token,
        completePath = completePath,
        deliveryStrategy = deliveryStrategy,
        recipient = recipient,
    )
}
