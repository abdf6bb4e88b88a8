/*
 * Holds two fixed composable lambdas that render ContactTwoFaSetupContent with static inputs,
 * differing only in contact kind and the flag given to EnterPassword. Neither reads any state, so
 * each can be reused as is, and since every callback ignores its input, typing or submitting
 * changes nothing on screen.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.contacttwofasetup

import androidx.compose.runtime.Composable
import ru.sylarix.express.mvvm.online.db.domain.auth.ContactKind

// Setup content on the password step with a placeholder secret and no-op callbacks.
internal object ComposableSingletonsContactTwoFaSetupScreenKt {

/**
 * Email variant: EnterPassword receives false, and otpauthUri is empty.
 */
@JvmField
val `lambda-1`: @Composable () -> Unit = { ->
    ContactTwoFaSetupContent(
        kind = ContactKind.EMAIL,
        step = ContactTwoFaStep.EnterPassword(false),
        base32Secret = "secret",
        otpauthUri = "",
        preferPush = false,
        onManualKeyChange = { _ -> },
        onPasswordChange = { _ -> },
        onRefreshNonce = {},
        onSubmitPassword = {},
    )
}

/**
 * Phone variant with the same inputs as the email one, except EnterPassword receives true.
 */
@JvmField
val `lambda-2`: @Composable () -> Unit = { ->
    ContactTwoFaSetupContent(
        kind = ContactKind.PHONE,
        step = ContactTwoFaStep.EnterPassword(true),
        base32Secret = "secret",
        otpauthUri = "",
        preferPush = false,
        onManualKeyChange = { _ -> },
        onPasswordChange = { _ -> },
        onRefreshNonce = {},
        onSubmitPassword = {},
    )
}
}
