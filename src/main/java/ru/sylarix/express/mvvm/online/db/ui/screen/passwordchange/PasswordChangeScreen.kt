/*
 * Renders a password change form whose state lives in a view model. PasswordChangeScreen collects
 * the view model's flows into Compose state and passes them, along with the view model's handlers,
 * to the stateless PasswordChangeContent. It also listens on the done flow for one-shot completion
 * messages. Each edit goes to the view model, and the new value comes back through its flow, so
 * the text fields show view-model state rather than their own. The two previews call
 * PasswordChangeContent directly with fixed values, so no view model is needed.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.passwordchange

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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.PasswordPolitics
import ru.sylarix.express.mvvm.online.db.domain.auth.PasswordRule
import ru.sylarix.express.mvvm.online.db.ui.component.PasswordMatchLine
import ru.sylarix.express.mvvm.online.db.ui.component.PasswordRulesRow
import ru.sylarix.express.mvvm.online.db.ui.component.PasswordTextField
import ru.sylarix.express.ui.compose.IkeyButton
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.ui.compose.IkeyToast

@Composable
fun PasswordChangeScreen(viewModel: PasswordChangeViewModel, onDone: () -> Unit, onBack: () -> Unit) {
    // Each flow is read as Compose state, so every emission recomposes the form; with the default
    // lifecycle setting, collection pauses while the screen is below STARTED.
    val current by viewModel.current.collectAsStateWithLifecycle()
    val new1 by viewModel.new1.collectAsStateWithLifecycle()
    val new2 by viewModel.new2.collectAsStateWithLifecycle()
    val policy by viewModel.policy.collectAsStateWithLifecycle()
    val passwordRules by viewModel.passwordRules.collectAsStateWithLifecycle()
    val busy by viewModel.busy.collectAsStateWithLifecycle()
    // The context and fallback string are read here during composition because LocalContext and
    // stringResource are composable reads and cannot be called inside the LaunchedEffect
    // coroutine.
    val ctx = LocalContext.current
    val doneFallback = stringResource(R.string.online_db_password_change_done)

    // Keyed on viewModel, this collector starts once, restarts only when a different view model
    // instance is passed, and is cancelled when the screen leaves composition. A blank message
    // such as "" or "  " is replaced by the fallback text before the toast is shown, and onDone
    // runs after the toast.
    LaunchedEffect(viewModel) {
        viewModel.done.collect { msg ->
            IkeyToast.short(ctx, msg.ifBlank { doneFallback })
            onDone()
        }
    }
    // When policy is null, politics is null and the policy text becomes "", so the rules row gets
    // nothing to describe.
    PasswordChangeContent(
        current = current,
        new1 = new1,
        new2 = new2,
        politics = policy?.politics,
        policyText = policy?.text.orEmpty(),
        rules = passwordRules,
        busy = busy,
        onCurrentChange = viewModel::onCurrentChange,
        onNew1Change = viewModel::onNew1Change,
        onNew2Change = viewModel::onNew2Change,
        onSubmit = viewModel::submit,
        onBack = onBack,
    )
}

/**
 * Takes every value as a parameter and reports every edit through a callback, which is what lets
 * the previews render it with literals.
 */
@Composable
private fun PasswordChangeContent(
    current: String,
    new1: String,
    new2: String,
    politics: PasswordPolitics?,
    policyText: String,
    rules: Map<PasswordRule, Boolean>,
    busy: Boolean,
    onCurrentChange: (String) -> Unit,
    onNew1Change: (String) -> Unit,
    onNew2Change: (String) -> Unit,
    onSubmit: () -> Unit,
    onBack: () -> Unit,
) {
    // stackGap serves as the horizontal inset, the card corner radius, the card elevation and the
    // text padding, so changing it changes all four together; pad only indents the rules and match
    // blocks.
    val pad = 14.dp
    val stackGap = 2.dp
    val inset = Modifier.padding(horizontal = stackGap)

    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(
            modifier = Modifier.fillMaxSize()
                .padding(vertical = stackGap),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The warning text is hard-coded in Russian rather than taken from string resources,
            // so it does not follow the device locale.
            Card(
                modifier = Modifier.fillMaxWidth().then(inset),
                shape = RoundedCornerShape(stackGap),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = stackGap),
            ) {
                Text(
                    text = "ВНИМАНИЕ",
                    modifier = Modifier.fillMaxWidth().padding(stackGap),
                    textAlign = TextAlign.Center,
                )
                Text(
                    text = "Поскольку работа онлайн требует\nвводов паролей в небезопасную среду,\nрекомендуется очищать логи WinDbg",
                    modifier = Modifier.fillMaxWidth().padding(stackGap),
                    textAlign = TextAlign.Center,
                )
            }

            // All three fields and both buttons are disabled while busy, so the values cannot
            // change during a submit.
            PasswordTextField(
                value = current,
                onValueChange = onCurrentChange,
                label = stringResource(R.string.online_db_change_current_password_label),
                modifier = Modifier.fillMaxWidth().then(inset)
                    .padding(top = 4.dp),
                enabled = !busy,
            )
            PasswordTextField(
                value = new1,
                onValueChange = onNew1Change,
                label = stringResource(R.string.online_db_password_change_new_label),
                modifier = Modifier.fillMaxWidth().then(inset),
                enabled = !busy,
            )
            // The rules row receives both the structured politics and the plain policy text; the
            // first preview passes only the text, with politics null.
            Column(
                modifier = Modifier.fillMaxWidth().then(inset).padding(start = pad, end = pad),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                PasswordRulesRow(
                    politics = politics,
                    rules = rules,
                    rulesText = policyText,
                )
            }
            PasswordTextField(
                value = new2,
                onValueChange = onNew2Change,
                label = stringResource(R.string.online_db_password_change_repeat_label),
                modifier = Modifier.fillMaxWidth().then(inset),
                enabled = !busy,
            )
            // The match line is recomputed from new1 and new2 on every recomposition, so it
            // updates as either field changes.
            Column(
                modifier = Modifier.fillMaxWidth().then(inset).padding(start = pad),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                PasswordMatchLine(password1 = new1, password2 = new2)
            }
            Row(
                modifier = Modifier.fillMaxWidth().then(inset).padding(top = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Top,
            ) {
                IkeyButton(
                    text = stringResource(R.string.online_db_back),
                    onClick = onBack,
                    modifier = Modifier.weight(1f),
                    enabled = !busy,
                )
                // Submit requires a non-blank current password, a non-blank new password and an
                // exact, case-sensitive match between the two new fields. For example, "Aa1!bcdef"
                // twice enables it, while "abc" against "abd" does not. The rules map is not part
                // of this condition.
                IkeyButton(
                    text = stringResource(R.string.online_db_change_submit),
                    onClick = onSubmit,
                    modifier = Modifier.weight(1f),
                    enabled = !busy &&
                            current.isNotBlank() &&
                            new1.isNotBlank() &&
                            new1 == new2,
                )
            }
        }
    }
}

/**
 * Both new fields are empty, so the submit button renders disabled, and only the policy text is
 * available to the rules row.
 */
@Preview(name = "Password change")
@Composable
private fun PasswordChangePreview() {
    IkeyTheme {
        PasswordChangeContent(
            current = "oldSecret",
            new1 = "",
            new2 = "",
            politics = null,
            policyText = "Минимум 8 символов, одна буква в верхнем регистре",
            rules = emptyMap(),
            busy = false,
            onCurrentChange = {},
            onNew1Change = {},
            onNew2Change = {},
            onSubmit = {},
            onBack = {},
        )
    }
}

/**
 * The two new values match and current is set, so submit renders enabled even though BOTH_CASES is
 * false in the rules map.
 */
@Preview(name = "Password change · rules and match")
@Composable
private fun PasswordChangeRulesPreview() {
    IkeyTheme {
        PasswordChangeContent(
            current = "oldSecret",
            new1 = "Aa1!bcdef",
            new2 = "Aa1!bcdef",
            politics = previewPolitics(),
            policyText = "",
            rules = mapOf(
                PasswordRule.LENGTH to true,
                PasswordRule.BOTH_CASES to false,
                PasswordRule.NUMERIC to true,
                PasswordRule.SPECIAL to true,
                PasswordRule.ALLOWED_CHARS to true,
            ),
            busy = false,
            onCurrentChange = {},
            onNew1Change = {},
            onNew2Change = {},
            onSubmit = {},
            onBack = {},
        )
    }
}

/**
 * Builds a fixed policy for the preview only; the arguments are positional and follow the
 * PasswordPolitics constructor order.
 */
private fun previewPolitics(): PasswordPolitics =
    PasswordPolitics(
        true,
        8,
        32,
        1,
        1,
        "qQwWeErRtTyYuUiIoOpPaAsSdDfFgGhHjJkKlLzZxXcCvVbBnNmM1234567890",
        "1234567890",
        ".,?:;!@#$%^&*()_-+={}[]",
        "8-32 symbols, at least one lower case, one upper case, one numeric, one special symbol",
    )
