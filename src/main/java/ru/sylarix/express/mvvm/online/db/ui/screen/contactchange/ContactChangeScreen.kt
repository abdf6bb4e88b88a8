/*
 * Renders the form for changing an account's email or phone and wires it to a view model.
 * `ContactChangeScreen` reads the contact, password and busy flows from the view model and passes
 * them as plain values to `ContactChangeContent`. It also forwards each confirmation challenge the
 * view model emits to the caller. Submitting calls `viewModel.submit(kind)`, and any outcome
 * reaches the screen through the `challenges` flow rather than a return value. The previews drive
 * the stateless content directly with empty fields.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.contactchange

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.domain.auth.ContactConfirmationChallenge
import ru.sylarix.express.mvvm.online.db.domain.auth.ContactKind
import ru.sylarix.express.mvvm.online.db.ui.component.PasswordTextField
import ru.sylarix.express.mvvm.online.db.ui.component.PhoneTextField
import ru.sylarix.express.ui.compose.IkeyButton
import ru.sylarix.express.ui.compose.IkeyOutlinedTextField
import ru.sylarix.express.ui.compose.IkeyTheme

@Composable
fun ContactChangeScreen(
    viewModel: ContactChangeViewModel,
    kind: ContactKind,
    onChallenge: (ContactConfirmationChallenge) -> Unit,
    onBack: () -> Unit,
) {
    // `collectAsStateWithLifecycle` collects only while the lifecycle is at least STARTED, so the
    // state holders stop updating while the screen is in the background.
    val contact by viewModel.contact.collectAsStateWithLifecycle()
    val password by viewModel.password.collectAsStateWithLifecycle()
    val busy by viewModel.busy.collectAsStateWithLifecycle()

    // Keyed on `viewModel`, so the collector survives recompositions and restarts only when a
    // different view model instance is passed; it is cancelled when the screen leaves composition.
    LaunchedEffect(viewModel) {
        viewModel.challenges.collect { onChallenge(it) }
    }

    ContactChangeContent(
        kind = kind,
        contact = contact,
        password = password,
        busy = busy,
        onContactChange = viewModel::onContactChange,
        onPasswordChange = viewModel::onPasswordChange,
        onSubmit = { viewModel.submit(kind) },
        onBack = onBack,
    )
}

@Composable
internal fun ContactChangeContent(
    kind: ContactKind,
    contact: String,
    password: String,
    busy: Boolean,
    onContactChange: (String) -> Unit,
    onPasswordChange: (String) -> Unit,
    onSubmit: () -> Unit,
    onBack: () -> Unit,
) {
    // One shared horizontal inset keeps the card, the contact field, the password field and the
    // button row aligned on the same edges.
    val formContentPadding = Modifier.padding(horizontal = 2.dp)
    // Submit needs an idle view model and both fields non-blank. For example, contact "  " with
    // password "x" gives `isNotBlank() == false`, so the button stays disabled; whitespace is not
    // stripped from the values passed on.
    val submitEnabled = !busy && contact.isNotBlank() && password.isNotBlank()

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(vertical = 2.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            Card(
                modifier = Modifier
                    .fillMaxWidth()
                    .then(formContentPadding),
                shape = RoundedCornerShape(2.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
            ) {
                ContactChangeCardContent(kind = kind)
            }

            // Email input uses the generic outlined field with an email keyboard, while phone
            // input uses `PhoneTextField`. Both are disabled while busy, so the contact cannot
            // change during a running request.
            when (kind) {
                ContactKind.EMAIL -> IkeyOutlinedTextField(
                    value = contact,
                    onValueChange = onContactChange,
                    label = stringResource(R.string.online_db_contact_change_new_email_label),
                    modifier = Modifier
                        .fillMaxWidth()
                        .then(formContentPadding)
                        .padding(top = 4.dp),
                    enabled = !busy,
                    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                )
                ContactKind.PHONE -> PhoneTextField(
                    value = contact,
                    onValueChange = onContactChange,
                    modifier = Modifier
                        .fillMaxWidth()
                        .then(formContentPadding)
                        .padding(top = 4.dp),
                    label = stringResource(R.string.online_db_contact_change_new_phone_label),
                    enabled = !busy,
                )
            }

            // The current password is collected alongside the new contact, and the submit check
            // requires it to be non-blank.
            PasswordTextField(
                value = password,
                onValueChange = onPasswordChange,
                label = stringResource(R.string.online_db_change_current_password_label),
                modifier = Modifier
                    .fillMaxWidth()
                    .then(formContentPadding),
                enabled = !busy,
            )

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .then(formContentPadding)
                    .padding(top = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Back is disabled while busy too, so the user cannot leave the form while a
                // submit is in flight.
                IkeyButton(
                    text = stringResource(R.string.online_db_back),
                    onClick = onBack,
                    modifier = Modifier.weight(1f),
                    enabled = !busy,
                )
                // Each button gets `weight(1f)`, so the two split the row width equally after the
                // 4 dp gap.
                IkeyButton(
                    text = stringResource(R.string.online_db_change_submit),
                    onClick = onSubmit,
                    modifier = Modifier.weight(1f),
                    enabled = submitEnabled,
                )
            }
        }
    }
}

/**
 * Both previews pass empty contact and password, so the submit button renders disabled; one
 * preview covers each `when` branch.
 */
@Preview
@Composable
private fun ContactChangeEmailPreview() {
    IkeyTheme {
        ContactChangeContent(
            kind = ContactKind.EMAIL,
            contact = "",
            password = "",
            busy = false,
            onContactChange = {},
            onPasswordChange = {},
            onSubmit = {},
            onBack = {},
        )
    }
}

@Preview
@Composable
private fun ContactChangePhonePreview() {
    IkeyTheme {
        ContactChangeContent(
            kind = ContactKind.PHONE,
            contact = "",
            password = "",
            busy = false,
            onContactChange = {},
            onPasswordChange = {},
            onSubmit = {},
            onBack = {},
        )
    }
}
