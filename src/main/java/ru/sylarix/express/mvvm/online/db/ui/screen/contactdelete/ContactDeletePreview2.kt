/*
 * Preview lambda for the e-mail case, with a null contact and a filled password, not busy, and
 * callbacks that do nothing.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.contactdelete

import androidx.compose.runtime.Composable
import ru.sylarix.express.mvvm.online.db.domain.auth.ContactKind

private val previewEmail: @Composable () -> Unit = {
    ContactDeleteContent(
        kind = ContactKind.EMAIL,
        contact = null,
        password = "secret",
        busy = false,
        onPasswordChange = {},
        onSubmit = {},
        onBack = {}
    )
}
