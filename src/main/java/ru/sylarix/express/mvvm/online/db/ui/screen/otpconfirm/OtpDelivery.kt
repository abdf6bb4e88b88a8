package ru.sylarix.express.mvvm.online.db.ui.screen.otpconfirm

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import ru.sylarix.express.R

/** OTP delivery strategy identifiers. */
private const val STRATEGY_SMS = "sms"
private const val STRATEGY_EMAIL = "email"
private const val STRATEGY_TOTP = "totp"

/**
 * Picks the OTP delivery instruction for [deliveryStrategy]; [otpPhoneNumber] is named when the
 * code was sent by e-mail or SMS.
 */
@Composable
fun otpDeliveryInstruction(deliveryStrategy: String?, otpPhoneNumber: String?): String = when {
    // TOTP wins regardless of otpPhoneNumber, so no destination is ever shown for it.
    deliveryStrategy.equals(STRATEGY_TOTP, ignoreCase = true) ->
        stringResource(R.string.online_db_2fa_instruction_totp)
    // Both conditions must hold: a non-blank destination and an email or SMS strategy. Otherwise
    // the generic text is used.
    !otpPhoneNumber.isNullOrBlank() && (
        deliveryStrategy.equals(STRATEGY_EMAIL, ignoreCase = true) ||
            deliveryStrategy.equals(STRATEGY_SMS, ignoreCase = true)
        ) ->
        stringResource(R.string.online_db_2fa_instruction_sent, otpPhoneNumber)
    else ->
        stringResource(R.string.online_db_2fa_instruction_generic)
}

/** Email, SMS and TOTP all use numeric OTP input, as does a missing strategy. */
fun isNumericOtp(deliveryStrategy: String?): Boolean {
    // A null strategy counts as numeric, but an unrecognised non-null one does not.
    return deliveryStrategy == null ||
        deliveryStrategy.equals(STRATEGY_TOTP, ignoreCase = true) ||
        deliveryStrategy.equals(STRATEGY_EMAIL, ignoreCase = true) ||
        deliveryStrategy.equals(STRATEGY_SMS, ignoreCase = true)
}

/**
 * Null gives false.
 */
fun isSmsOtp(deliveryStrategy: String?): Boolean =
    deliveryStrategy.equals(STRATEGY_SMS, ignoreCase = true)

fun isTotpOtp(deliveryStrategy: String?): Boolean =
    deliveryStrategy.equals(STRATEGY_TOTP, ignoreCase = true)
