/*
 * Shows a design-time preview of the two-factor method screen for a login-and-password user; all
 * callbacks are empty, so taps do nothing.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.twofamethod

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import ru.sylarix.express.mvvm.online.db.domain.auth.AuthMethod

@Preview(showBackground = true, showSystemUi = true)
@Composable
fun LoginPasswordMethodContent() {
    TwoFaMethodContent(
        authMethod = AuthMethod.LOGIN_PASSWORD,
        isTwoFaEnabled = false,
        onTotp = {},
        onEmail = {},
        onPhone = {},
        onBack = {},
    )
}
