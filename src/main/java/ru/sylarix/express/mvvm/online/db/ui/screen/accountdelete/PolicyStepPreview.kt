/*
 * Builds a design-time preview of the policy step, passing AccountDeleteContent a fixed Russian
 * notice with empty inputs, channel index 0, busy false and empty callbacks.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.accountdelete

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import ru.sylarix.express.ui.compose.IkeyTheme

@Preview(showBackground = true)
@Composable
private fun Preview_Policy() {
    IkeyTheme {
        AccountDeleteContent(
            step = AccountDeleteStep.Policy(
                text = "Внимание! Вы хотите удалить свой аккаунт.\n\nВ течение 45 рабочих дней он будет удалён полностью.",
            ),
            password = "",
            otp = "",
            selectedChannel = 0,
            busy = false,
            onPasswordChange = {},
            onOtpChange = {},
            onChannelSelected = {},
            onSubmit = {},
            onBack = {},
        )
    }
}
