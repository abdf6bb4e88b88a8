/*
 * Renders a screen that asks for the account password before removing one contact of the given
 * kind. ContactDeleteScreen collects the user, password and busy state from the view model. It
 * passes them, with callbacks, to the stateless ContactDeleteContent, which the previews drive
 * with fixed values. While the same view model is in place, each emission of its done flow goes to
 * ContactDoneCollector together with onDone. contactGlyphPainter turns an icon into a tinted 18 dp
 * painter that is cached per context and icon.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.contactdelete

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.domain.auth.ContactKind
import ru.sylarix.express.mvvm.online.db.domain.auth.contact
import ru.sylarix.express.mvvm.online.db.ui.component.PasswordTextField
import ru.sylarix.express.ui.compose.IkeyButton
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.utils.BitmapUtils
import ru.sylarix.express.view.icon.Icons

private val MainColor = Color(Icons.COLOR_MAIN)

@Composable
fun ContactDeleteScreen(
    viewModel: ContactDeleteViewModel,
    kind: ContactKind,
    onDone: () -> Unit,
    onBack: () -> Unit,
) {
    // collectAsStateWithLifecycle only collects while the lifecycle is at least STARTED, so these
    // values pause in the background and resume on return.
    val user by viewModel.user.collectAsStateWithLifecycle()
    val password by viewModel.password.collectAsStateWithLifecycle()
    val busy by viewModel.busy.collectAsStateWithLifecycle()
    val context = LocalContext.current
    // Keyed on viewModel, so the collection starts once and restarts only when a different view
    // model is passed; the collector keeps the context and onDone captured when the effect
    // started.
    LaunchedEffect(viewModel) {
        viewModel.done.collect(ContactDoneCollector(context, onDone))
    }
    ContactDeleteContent(
        kind = kind,
        contact = user?.contact(kind),
        password = password,
        busy = busy,
        onPasswordChange = viewModel::onPasswordChange,
        onSubmit = { viewModel.submit(kind) },
        onBack = onBack,
    )
}

@Composable
internal fun ContactDeleteContent(
    kind: ContactKind,
    contact: String?,
    password: String,
    busy: Boolean,
    onPasswordChange: (String) -> Unit,
    onSubmit: () -> Unit,
    onBack: () -> Unit,
) {
    // All three conditions must hold: for example, busy false with contact "+7 000 000-00-00" and
    // password "" gives false, and a password of only spaces is also rejected by isNotBlank.
    val canSubmit = !busy && contact != null && password.isNotBlank()
    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(
            modifier = Modifier.fillMaxSize().padding(vertical = 2.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Card(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 2.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                shape = RoundedCornerShape(2.dp),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
            ) {
                ContactDeleteCardContent(kind, contact)
            }
            // Editing is locked while a request is running, so the password cannot change
            // mid-submit.
            PasswordTextField(
                value = password,
                onValueChange = onPasswordChange,
                label = stringResource(R.string.online_db_change_current_password_label),
                modifier = Modifier.fillMaxWidth().padding(horizontal = 2.dp).padding(top = 4.dp),
                enabled = !busy,
            )
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = 2.dp).padding(top = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Back is disabled while busy as well, so the user cannot leave during a pending
                // request.
                IkeyButton(
                    text = stringResource(R.string.online_db_back),
                    onClick = onBack,
                    modifier = Modifier.weight(1f),
                    enabled = !busy,
                )
                // Uses canSubmit rather than just !busy, so a missing contact or blank password
                // keeps it disabled.
                IkeyButton(
                    text = stringResource(R.string.online_db_settings_contact_delete),
                    onClick = onSubmit,
                    modifier = Modifier.weight(1f),
                    enabled = canSubmit,
                )
            }
        }
    }
}

@Composable
internal fun contactGlyphPainter(icon: IIcon): Painter {
    val context = LocalContext.current
    // The drawable and painter are rebuilt only when the context or icon changes, not on every
    // recomposition.
    return remember(context, icon) {
        val drawable = IconicsDrawable(context, icon)
            .color(Icons.COLOR_MAIN)
            .sizeDp(18)
        BitmapUtils.toRowPainter(drawable)
    }
}

/**
 * With an empty password the delete button shows disabled while back stays enabled.
 */
@PreviewOnlineDb
@Composable
private fun ContactDeletePhonePreview() {
    IkeyTheme {
        ContactDeleteContent(
            kind = ContactKind.PHONE,
            contact = "+7 000 000-00-00",
            password = "",
            busy = false,
            onPasswordChange = {},
            onSubmit = {},
            onBack = {},
        )
    }
}

/**
 * Shows the missing-contact case: even with a non-blank password, the null contact keeps the
 * delete button disabled.
 */
@PreviewOnlineDb
@Composable
private fun ContactDeleteEmailMissingPreview() {
    IkeyTheme {
        ContactDeleteContent(
            kind = ContactKind.EMAIL,
            contact = null,
            password = "secret",
            busy = false,
            onPasswordChange = {},
            onSubmit = {},
            onBack = {},
        )
    }
}
