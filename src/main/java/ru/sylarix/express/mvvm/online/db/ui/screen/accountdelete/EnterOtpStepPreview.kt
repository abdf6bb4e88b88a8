/*
 * Builds a design-time preview of the OTP-entry step of account deletion, passing
 * AccountDeleteContent a fixed challenge with two masked channels and empty callbacks.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.accountdelete

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import ru.sylarix.express.ui.compose.IkeyTheme

import ru.sylarix.express.mvvm.online.db.domain.auth.AccountDeleteChallenge
import ru.sylarix.express.mvvm.online.db.domain.auth.AccountDeleteChannel

/**
 * showBackground draws an opaque background behind the content in the preview pane.
 */
@Preview(showBackground = true)
@Composable
private fun Preview_EnterOtp() {
    IkeyTheme {
        // Every callback is an empty lambda and password, otp and selectedChannel are literals, so
        // typing or tapping in the preview changes nothing.
        AccountDeleteContent(
            step = AccountDeleteStep.EnterOtp(
                challenge = AccountDeleteChallenge(
                    confirmPath = "/api/v1/user/delete/confirm",
                    channels = listOf(
                        AccountDeleteChannel("t1", "email", "us****er@mail.example"),
                        AccountDeleteChannel("t2", "sms", "+7-***-00-00"),
                    ),
                ),
            ),
            password = "",
            otp = "1234",
            selectedChannel = 1,
            busy = false,
            onPasswordChange = {},
            onOtpChange = {},
            onChannelSelected = {},
            onSubmit = {},
            onBack = {},
        )
    }
}
