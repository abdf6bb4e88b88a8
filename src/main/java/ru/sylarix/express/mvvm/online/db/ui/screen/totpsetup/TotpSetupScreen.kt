package ru.sylarix.express.mvvm.online.db.ui.screen.totpsetup

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

/**
 * Previews pass fixed state straight to TotpSetupContent; the four empty lambdas are positional,
 * so each follows TotpSetupContent's parameter order.
 */
@Preview(showBackground = true, name = "TOTP: Password Enable")
@Composable
private fun TotpSetupScreenPreviewPwEnable() {
    TotpSetupContent(
        currentStep = TotpSetupStep.EnterPassword(isDisable = false),
        password = "secret",
        authenticatorCode = "",
        isWorking = false,
        {},
        {},
        {},
        {}
    )
}

@Preview(showBackground = true, name = "TOTP: OTP Enable + Error")
@Composable
private fun TotpSetupScreenPreviewOtpEnableError() {
    TotpSetupContent(
        currentStep = TotpSetupStep.EnterAuthenticatorOtp(token = "tok", isDisable = true),
        password = "",
        authenticatorCode = "123",
        isWorking = false,
        {},
        {},
        {},
        {}
    )
}
