/*
 * Holds twelve composable lambdas, each rendering PreviewRegister with one fixed set of arguments,
 * so the registration screen can be shown with varied password, login, loading and contact inputs.
 * The fields are set once, on first access to the object, and share no state.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.register

import androidx.compose.runtime.Composable

internal object `ComposableSingletons$RegisterScreenKt` {
    // Composable lambda fields
    internal val lambda_1: @Composable () -> Unit = @Composable {
        // Empty password, with every other PreviewRegister argument left at its default.
        PreviewRegister(password = "")
    }

    internal val lambda_2: @Composable () -> Unit = @Composable {
        PreviewRegister(password = "abcdefgh")
    }

    internal val lambda_3: @Composable () -> Unit = @Composable {
        PreviewRegister(password = "abcdefgh")
    }

    internal val lambda_4: @Composable () -> Unit = @Composable {
        PreviewRegister(password = "Auzuka1!")
    }

    internal val lambda_5: @Composable () -> Unit = @Composable {
        // Same as the lambda_4 password except for one Cyrillic letter.
        PreviewRegister(password = "Auzukaя1!")
    }

    internal val lambda_6: @Composable () -> Unit = @Composable {
        // Null login, with the same password as lambda_4.
        PreviewRegister(login = null, password = "Auzuka1!")
    }

    internal val lambda_7: @Composable () -> Unit = @Composable {
        PreviewRegister(password = "Auzuka1!", loading = false)
    }

    internal val lambda_8: @Composable () -> Unit = @Composable {
        // Each contact variant changes at most one previewContacts argument: showAvatar, selected
        // or enabled.
        PreviewRegister(contacts = previewContacts())
    }

    internal val lambda_9: @Composable () -> Unit = @Composable {
        PreviewRegister(contacts = previewContacts(showAvatar = true))
    }

    internal val lambda_10: @Composable () -> Unit = @Composable {
        PreviewRegister(contacts = previewContacts(selected = true))
    }

    internal val lambda_11: @Composable () -> Unit = @Composable {
        PreviewRegister(contacts = previewContacts(selected = true))
    }

    internal val lambda_12: @Composable () -> Unit = @Composable {
        PreviewRegister(contacts = previewContacts(enabled = false))
    }
}
