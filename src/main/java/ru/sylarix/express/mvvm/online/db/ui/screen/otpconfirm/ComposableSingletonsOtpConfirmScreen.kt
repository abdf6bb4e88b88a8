package ru.sylarix.express.mvvm.online.db.ui.screen.otpconfirm

import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource

@Suppress("ktlint")
object ComposableSingletonsOtpConfirmScreen {
    /**
     * Preview sample with the authenticator-code instruction and the add-contact button shown.
     * Every callback is a no-op, so typing or tapping changes nothing.
     */
    val lambda1: @Composable (() -> Unit) =
        @Composable {
            OtpConfirmContent(
                state =
                OtpConfirmUiState(
                    otp = "123456",
                ),
                isLoading = false,
                pageTitle = stringResource(ru.sylarix.express.R.string.online_db_2fa_title),
                subtitle = stringResource(ru.sylarix.express.R.string.online_db_2fa_context_login),
                codeLabel = stringResource(ru.sylarix.express.R.string.online_db_2fa_instruction_totp),
                showAddContactButton = true,
                onOtpChange = { _: String -> },
                onConfirm = {},
                onResendSms = {},
            )
        }

    /**
     * Preview sample where the instruction string takes the masked recipient as its format
     * argument and the add-contact button is hidden.
     */
    val lambda2: @Composable (() -> Unit) =
        @Composable {
            OtpConfirmContent(
                state =
                OtpConfirmUiState(
                    otp = "12225",
                ),
                isLoading = false,
                pageTitle = stringResource(ru.sylarix.express.R.string.online_db_2fa_title),
                subtitle = stringResource(ru.sylarix.express.R.string.online_db_2fa_context_login),
                codeLabel =
                stringResource(
                    ru.sylarix.express.R.string.online_db_2fa_instruction_sent,
                    "a***@mail.example",
                ),
                showAddContactButton = false,
                onOtpChange = { _: String -> },
                onConfirm = {},
                onResendSms = {},
            )
        }
}
