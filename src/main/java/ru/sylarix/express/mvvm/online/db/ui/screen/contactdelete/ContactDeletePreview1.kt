/*
 * Preview lambda that renders the delete screen for a phone contact, with an empty password, not
 * busy, and callbacks that do nothing.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.contactdelete

import androidx.compose.runtime.Composable
import ru.sylarix.express.mvvm.online.db.domain.auth.ContactKind

private val previewPhone: @Composable () -> Unit = {
    ContactDeleteContent(
        kind = ContactKind.PHONE,
        contact = "+79991234567",
        password = "",
        busy = false,
        onPasswordChange = {},
        onSubmit = {},
        onBack = {}
    )
}
