/*
 * Keeps two composable lambdas that draw ContactChangeContent in fixed, idle states with
 * do-nothing callbacks for previewing. The first shows an email entry with a filled password, and
 * the second shows a phone entry with an empty password. They share no state.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.contactchange

import androidx.compose.runtime.Composable
import ru.sylarix.express.mvvm.online.db.domain.auth.ContactKind

@Suppress("LintModuleEnumUsage", "FunctionName", "ktlint:standard:function-naming")
object ComposableSingletonsContactChangeScreenKt {
    internal val emailFilledPreview: @Composable (() -> Unit) =
        @Composable {
            ContactChangeContent(
                kind = ContactKind.EMAIL,
                contact = "new@mail.example",
                password = "secret",
                busy = false,
                onContactChange = {},
                onPasswordChange = {},
                onSubmit = {},
                onBack = {},
            )
        }

    /**
     * Differs from the email preview only in using ContactKind.PHONE, a formatted phone number and
     * an empty password.
     */
    internal val phoneNoPasswordPreview: @Composable (() -> Unit) =
        @Composable {
            ContactChangeContent(
                kind = ContactKind.PHONE,
                contact = "+7 999 123-45-67",
                password = "",
                busy = false,
                onContactChange = {},
                onPasswordChange = {},
                onSubmit = {},
                onBack = {},
            )
        }
}
