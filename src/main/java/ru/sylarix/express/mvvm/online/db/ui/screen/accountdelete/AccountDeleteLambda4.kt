package ru.sylarix.express.mvvm.online.db.ui.screen.accountdelete

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview

import ru.sylarix.express.mvvm.online.db.domain.auth.AccountDeleteChallenge
import ru.sylarix.express.mvvm.online.db.domain.auth.AccountDeleteChannel

@Preview(showBackground = true)
@Composable
private fun Preview_EnterOtp() {
    iKeyTheme {
        // Two channels of different kinds exercise the channel list with more than one entry. The
        // four-digit code and a non-zero resendCooldownSec preview the cooldown state.
        AccountDeleteContent(
            step = AccountDeleteStep.EnterOtp(
                challenge = AccountDeleteChallenge(
                    path = "/api/v1/user/delete/confirm",
                    channels = listOf(
                        AccountDeleteChannel("t1", "email", "us****er@mail.example"),
                        AccountDeleteChannel("t2", "sms", "+7-***-00-00"),
                    ),
                ),
            ),
            password = "",
            otpCode = "1234",
            resendCooldownSec = 1,
            busy = false,
            onPasswordChange = {},
            onOtpChange = {},
            onChannelSelect = {},
            onContinue = {},
            onBack = {},
        )
    }
}
