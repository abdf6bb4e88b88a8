package ru.sylarix.express.mvvm.online.db.ui.screen.otpconfirm

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Suppress("ktlint")
object ComposableSingletonsOtpConfirmScreen {
    /**
     * Preview sample with the authenticator-code instruction and a numeric keypad.
     * Every callback is a no-op, so typing or tapping changes nothing.
     */
    val lambda1: @Composable (() -> Unit) =
        @Composable {
            OtpConfirmContent(
                state =
                OtpConfirmUiState(
                    otp = "123456",
                ),
                busy = false,
                title = stringResource(ru.sylarix.express.R.string.online_db_2fa_title),
                context = stringResource(ru.sylarix.express.R.string.online_db_2fa_context_login),
                instruction = stringResource(ru.sylarix.express.R.string.online_db_2fa_instruction_totp),
                numericCode = true,
                onOtpChange = { _: String -> },
                onSubmit = {},
                onBack = {},
            )
        }

    /**
     * Preview sample where the instruction string takes the masked recipient as its format
     * argument; an e-mailed code is numeric too (isNumericOtp).
     */
    val lambda2: @Composable (() -> Unit) =
        @Composable {
            OtpConfirmContent(
                state =
                OtpConfirmUiState(
                    otp = "12225",
                ),
                busy = false,
                title = stringResource(ru.sylarix.express.R.string.online_db_2fa_title),
                context = stringResource(ru.sylarix.express.R.string.online_db_2fa_context_login),
                instruction =
                stringResource(
                    ru.sylarix.express.R.string.online_db_2fa_instruction_sent,
                    "a***@mail.example",
                ),
                numericCode = true,
                onOtpChange = { _: String -> },
                onSubmit = {},
                onBack = {},
            )
        }
}
