/*
 * Defines the four states the TOTP setup screen can display; TotpSetupContent draws one composable
 * for each subtype, and isDisable switches their texts between enabling and disabling.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.totpsetup

import ru.sylarix.express.mvvm.online.db.domain.auth.TotpEnableSecret
import ru.sylarix.express.mvvm.online.db.domain.auth.TotpIntentChallenge

sealed interface TotpSetupStep {
    data class EnterPassword(val isDisable: Boolean) : TotpSetupStep
    data class EnterContactOtp(val challenge: TotpIntentChallenge) : TotpSetupStep
    data class ShowSecret(val secret: TotpEnableSecret) : TotpSetupStep
    data class EnterAuthenticatorOtp(val token: String, val isDisable: Boolean) : TotpSetupStep
}
