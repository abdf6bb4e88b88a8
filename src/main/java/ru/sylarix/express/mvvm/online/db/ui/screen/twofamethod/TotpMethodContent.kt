/*
 * Shows a design-time preview of the same screen for a TOTP user, with two-factor marked enabled
 * and no-op callbacks.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.twofamethod

import androidx.compose.runtime.Composable
import androidx.compose.ui.tooling.preview.Preview
import ru.sylarix.express.mvvm.online.db.domain.auth.AuthMethod

@Preview(showBackground = true, showSystemUi = true)
@Composable
fun TotpMethodContent() {
    TwoFaMethodContent(
        authMethod = AuthMethod.TWOFA_VIA_TOTP,
        isTwoFaEnabled = true,
        onTotp = {},
        onEmail = {},
        onPhone = {},
        onBack = {},
    )
}
