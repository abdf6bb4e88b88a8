/*
 * Renders a one-time-code confirmation step with Jetpack Compose. OtpConfirmScreen collects the
 * view model's state and busy flows, routes its events to the navigation callbacks, and hands
 * everything to the stateless OtpConfirmContent. Typed text, autofilled codes and submit presses
 * all go back into the view model, whose state flow then decides what the field shows. While busy
 * is true, the field and both buttons are disabled. The two previews render the content with fixed
 * strings and no view model.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.otpconfirm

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
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.ui.component.SmsOtpAutofill
import ru.sylarix.express.ui.compose.IkeyButton
import ru.sylarix.express.ui.compose.IkeyOutlinedTextField
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.ui.compose.ikeyMutedText

/**
 * Host composable for the OTP/TOTP confirmation step.
 */
@Composable
fun OtpConfirmScreen(
    viewModel: OtpConfirmViewModel,
    title: String,
    context: String,
    instruction: String,
    numericCode: Boolean,
    smsAutofillEnabled: Boolean,
    onConfirmed: () -> Unit,
    onTerminalError: () -> Unit,
    onBack: () -> Unit,
) {
    // Collection runs only while the lifecycle is at least STARTED, and each new value recomposes
    // this screen.
    val otpState by viewModel.state.collectAsStateWithLifecycle()
    val busy by viewModel.busy.collectAsStateWithLifecycle()

    // Keyed on viewModel, so the collection starts once and restarts only when a different view
    // model instance is passed, not on every recomposition.
    LaunchedEffect(viewModel) {
        viewModel.events.collect {
            // Only these two event types are handled: a confirmed code triggers onConfirmed, and a
            // terminal error triggers onTerminalError.
            when (it) {
                OtpConfirmEvent.Confirmed -> onConfirmed()
                OtpConfirmEvent.TerminalError -> onTerminalError()
            }
        }
    }

    // The enabled flag is passed through unchanged. Any code it delivers goes to onOtpAutofilled
    // on the view model, not straight into the field, so it reaches the UI only through the state
    // flow.
    SmsOtpAutofill(enabled = smsAutofillEnabled, onCode = viewModel::onOtpAutofilled)

    OtpConfirmContent(
        state = otpState,
        busy = busy,
        title = title,
        context = context,
        instruction = instruction,
        numericCode = numericCode,
        onOtpChange = viewModel::onOtpChange,
        onSubmit = viewModel::submit,
        onBack = onBack,
    )
}

/**
 * Holds no state of its own. Every value and callback comes in as a parameter, which lets the
 * previews below drive it directly.
 */
@Composable
internal fun OtpConfirmContent(
    state: OtpConfirmUiState,
    busy: Boolean,
    title: String,
    context: String,
    instruction: String,
    numericCode: Boolean,
    onOtpChange: (String) -> Unit,
    onSubmit: () -> Unit,
    onBack: () -> Unit,
) {
    // A shared horizontal inset applied to the card, the field and the button row so their edges
    // line up.
    val inset = Modifier.padding(horizontal = 2.dp)
    Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(
            modifier = Modifier.fillMaxSize().padding(vertical = 2.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // The card uses a fixed white container, so it stays white whatever the theme's
            // surface colour is.
            Card(
                modifier = Modifier.fillMaxWidth().then(inset),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                shape = RoundedCornerShape(2.dp),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
            ) {
                Column(
                    modifier = Modifier.padding(4.dp),
                    verticalArrangement = Arrangement.spacedBy(4.dp),
                ) {
                    Text(
                        text = title,
                        fontWeight = FontWeight.Bold,
                        fontSize = 20.sp,
                        color = MaterialTheme.colorScheme.onSurface,
                    )
                    Text(
                        text = context,
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.ikeyMutedText,
                    )
                    Text(
                        text = instruction,
                        style = MaterialTheme.typography.bodyLarge,
                        color = MaterialTheme.colorScheme.ikeyMutedText,
                    )
                }
            }
            // This is a controlled field: it always shows state.otp, and a keystroke only calls
            // onOtpChange. The text on screen changes only after the view model publishes new
            // state.
            IkeyOutlinedTextField(
                value = state.otp,
                onValueChange = onOtpChange,
                label = stringResource(R.string.online_db_2fa_otp_label),
                modifier =
                    Modifier
                        .fillMaxWidth()
                        .then(inset)
                        .padding(top = 4.dp),
                textStyle =
                    MaterialTheme.typography.titleLarge.copy(
                        textAlign = TextAlign.Center,
                        fontWeight = FontWeight.SemiBold,
                        letterSpacing = 4.sp,
                    ),
                enabled = !busy,
                // Digits-only keyboard for numeric codes, free text otherwise.
                keyboardOptions =
                    KeyboardOptions(
                        keyboardType = if (numericCode) KeyboardType.NumberPassword else KeyboardType.Text,
                    ),
            )
            // Each button has weight 1f, so the two buttons split the row's width equally.
            Row(
                modifier = Modifier.fillMaxWidth().then(inset).padding(top = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Disabled while busy, so the user cannot leave the screen while a request is in
                // flight.
                IkeyButton(
                    text = stringResource(R.string.online_db_back),
                    onClick = onBack,
                    enabled = !busy,
                    modifier = Modifier.weight(1f),
                )
                // Also disabled while busy, which stops a second submit from being sent before the
                // first one finishes.
                IkeyButton(
                    text = stringResource(R.string.online_db_2fa_submit),
                    onClick = onSubmit,
                    enabled = !busy,
                    modifier = Modifier.weight(1f),
                )
            }
        }
    }
}

/**
 * Shows the empty default state with the numeric keyboard.
 */
@Preview(showBackground = true)
@Composable
private fun OtpConfirmTotpPreview() {
    IkeyTheme {
        OtpConfirmContent(
            state =
                OtpConfirmUiState(),
            busy = false,
            title = "Вход в учётную запись БД",
            context = "admin@sample org",
            instruction = "Чтобы завершить авторизацию, откройте приложение-аутентификатор и введите текущий код.",
            numericCode = true,
            onOtpChange = {},
            onSubmit = {},
            onBack = {},
        )
    }
}

/**
 * Shows a prefilled code with numericCode false, so the field uses the plain text keyboard.
 */
@Preview(showBackground = true)
@Composable
private fun OtpConfirmSentErrorPreview() {
    IkeyTheme {
        OtpConfirmContent(
            state =
                OtpConfirmUiState(
                    otp = "123456",
                ),
            busy = false,
            title = "Вход в учётную запись БД",
            context = "admin@sample org",
            instruction = "На указанный в учётной записи телефон отправлено SMS-сообщение с кодом доступа.",
            numericCode = false,
            onOtpChange = {},
            onSubmit = {},
            onBack = {},
        )
    }
}
