/*
 * Renders a two-step flow for turning contact-based two-factor sign-in on or off for an email or
 * phone contact: first the user enters a password, then a one-time code. ContactTwoFaSetupScreen
 * collects the view model's step, password, otp and busy flows and sends one-shot events to
 * navigation callbacks. It passes only plain state and callbacks to ContactTwoFaSetupContent,
 * which picks the composable for the current step. Both step composables build on HeaderCard and
 * ActionBar, and every input and button in them is disabled while busy is true.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.contacttwofasetup

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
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
import ru.sylarix.express.mvvm.online.db.domain.auth.ContactKind
import ru.sylarix.express.mvvm.online.db.domain.auth.ContactTwoFaChallenge
import ru.sylarix.express.mvvm.online.db.ui.component.PasswordTextField
import ru.sylarix.express.mvvm.online.db.ui.component.SmsOtpAutofill
import ru.sylarix.express.mvvm.online.db.ui.screen.otpconfirm.isNumericOtp
import ru.sylarix.express.mvvm.online.db.ui.screen.otpconfirm.isSmsOtp
import ru.sylarix.express.mvvm.online.db.ui.screen.otpconfirm.otpDeliveryInstruction
import ru.sylarix.express.ui.compose.IkeyButton
import ru.sylarix.express.ui.compose.IkeyOutlinedTextField
import ru.sylarix.express.ui.compose.IkeyTheme

/**
 * Connects the view model to the stateless content. collectAsStateWithLifecycle pauses collection
 * while the lifecycle is below STARTED, so updates are not read in the background.
 */
@Composable
fun ContactTwoFaSetupScreen(
    viewModel: ContactTwoFaSetupViewModel,
    onCompleted: (String) -> Unit,
    onTerminalError: () -> Unit,
    onBack: () -> Unit,
) {
    val step by viewModel.step.collectAsStateWithLifecycle()
    val password by viewModel.password.collectAsStateWithLifecycle()
    val otp by viewModel.otp.collectAsStateWithLifecycle()
    val busy by viewModel.busy.collectAsStateWithLifecycle()

    // Keyed on viewModel, so the collector starts once per view model instance and restarts only
    // if a different instance is passed. Events arrive as a stream rather than as state, so each
    // collected event calls its callback as it arrives and is not re-read on recomposition.
    LaunchedEffect(viewModel) {
        viewModel.events.collect { ev ->
            when (ev) {
                is ContactTwoFaSetupEvent.Completed -> onCompleted(ev.message)
                is ContactTwoFaSetupEvent.TerminalError -> onTerminalError()
            }
        }
    }

    // Autofill is enabled only on the OTP step, and only when isSmsOtp accepts the challenge's
    // delivery strategy. For example, on an EnterPassword step the cast yields a null challenge,
    // so smsAutofill is false. An autofilled code goes to onOtpAutofilled, not to onOtpChange.
    val otpChallenge = (step as? ContactTwoFaStep.EnterContactOtp)?.challenge
    val smsAutofill = otpChallenge != null && isSmsOtp(otpChallenge.deliveryStrategy)
    SmsOtpAutofill(enabled = smsAutofill, onCode = viewModel::onOtpAutofilled)

    ContactTwoFaSetupContent(
        kind = viewModel.kind,
        step = step,
        password = password,
        otp = otp,
        busy = busy,
        onPasswordChange = viewModel::onPasswordChange,
        onOtpChange = viewModel::onOtpChange,
        onSubmit = viewModel::submit,
        onBack = onBack,
    )
}

/**
 * Reads only its parameters and reports input through callbacks, which is why the previews can
 * drive it with literal values.
 */
@Composable
private fun ContactTwoFaSetupContent(
    kind: ContactKind,
    step: ContactTwoFaStep?,
    password: String,
    otp: String,
    busy: Boolean,
    onPasswordChange: (String) -> Unit,
    onOtpChange: (String) -> Unit,
    onSubmit: () -> Unit,
    onBack: () -> Unit,
) {
    // One horizontal inset is handed to every child, so the card, the field and the buttons line
    // up on the same edges.
    val edgePadding = Modifier.padding(horizontal = 2.dp)
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background,
    ) {
        // The column scrolls so the card, field and buttons stay reachable when the keyboard or a
        // small screen leaves too little height.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(vertical = 2.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            when (step) {
                is ContactTwoFaStep.EnterPassword -> EnterPasswordStep(
                    kind = kind,
                    isDisable = step.isDisable,
                    password = password,
                    busy = busy,
                    onPasswordChange = onPasswordChange,
                    onSubmit = onSubmit,
                    onBack = onBack,
                    edgePadding = edgePadding,
                )

                is ContactTwoFaStep.EnterContactOtp -> EnterContactOtpStep(
                    kind = kind,
                    challenge = step.challenge,
                    otp = otp,
                    busy = busy,
                    onOtpChange = onOtpChange,
                    onSubmit = onSubmit,
                    onBack = onBack,
                    edgePadding = edgePadding,
                )

                // With a null step the column stays empty, and nothing is drawn until the view
                // model publishes a step.
                null -> Unit
            }
        }
    }
}

@Composable
private fun EnterPasswordStep(
    kind: ContactKind,
    isDisable: Boolean,
    password: String,
    busy: Boolean,
    onPasswordChange: (String) -> Unit,
    onSubmit: () -> Unit,
    onBack: () -> Unit,
    edgePadding: Modifier,
) {
    // The title depends on two flags: isDisable selects disable or enable wording, and kind
    // selects email or phone. Any kind other than EMAIL falls to the phone string. For example,
    // isDisable = true with PHONE gives online_db_2fa_phone_disable_title.
    HeaderCard(
        title = stringResource(
            if (isDisable) {
                if (kind == ContactKind.EMAIL) R.string.online_db_2fa_email_disable_title else R.string.online_db_2fa_phone_disable_title
            } else {
                if (kind == ContactKind.EMAIL) R.string.online_db_2fa_email_enable_title else R.string.online_db_2fa_phone_enable_title
            },
        ),
        body = stringResource(
            if (isDisable) R.string.online_db_2fa_contact_disable_explain else R.string.online_db_2fa_contact_enable_explain,
        ),
        modifier = edgePadding,
    )
    PasswordTextField(
        value = password,
        onValueChange = onPasswordChange,
        label = stringResource(R.string.online_db_change_current_password_label),
        modifier = Modifier
            .fillMaxWidth()
            .then(edgePadding)
            .padding(top = 4.dp),
        enabled = !busy,
    )
    // Submit needs both a non-blank password and busy == false. isNotBlank treats "   " as blank,
    // so a whitespace-only password keeps the button disabled.
    ActionBar(
        text = stringResource(
            if (isDisable) R.string.online_db_2fa_contact_disable_submit else R.string.online_db_2fa_contact_enable_submit,
        ),
        enabled = !busy && password.isNotBlank(),
        busy = busy,
        onSubmit = onSubmit,
        onBack = onBack,
        edgePadding = edgePadding,
    )
}

@Composable
private fun EnterContactOtpStep(
    kind: ContactKind,
    challenge: ContactTwoFaChallenge,
    otp: String,
    busy: Boolean,
    onOtpChange: (String) -> Unit,
    onSubmit: () -> Unit,
    onBack: () -> Unit,
    edgePadding: Modifier,
) {
    // This step has no isDisable flag, so its title depends only on kind. The body string is
    // formatted with the instruction text that otpDeliveryInstruction builds from the challenge's
    // delivery strategy and recipient.
    HeaderCard(
        title = stringResource(
            if (kind == ContactKind.EMAIL) R.string.online_db_2fa_email_enable_title else R.string.online_db_2fa_phone_enable_title,
        ),
        body = stringResource(
            R.string.online_db_2fa_contact_otp_explain,
            otpDeliveryInstruction(challenge.deliveryStrategy, challenge.recipient),
        ),
        modifier = edgePadding,
    )
    // The delivery strategy is passed on so the field can choose its keyboard type.
    OtpField(
        value = otp,
        onValueChange = onOtpChange,
        enabled = !busy,
        deliveryStrategy = challenge.deliveryStrategy,
        modifier = Modifier
            .fillMaxWidth()
            .then(edgePadding)
            .padding(top = 4.dp),
    )
    // Confirm stays disabled while busy or while the code is blank.
    ActionBar(
        text = stringResource(R.string.online_db_2fa_contact_confirm_submit),
        enabled = !busy && otp.isNotBlank(),
        busy = busy,
        onSubmit = onSubmit,
        onBack = onBack,
        edgePadding = edgePadding,
    )
}

@Composable
private fun HeaderCard(
    title: String,
    body: String,
    modifier: Modifier,
) {
    // The caller's modifier is applied after fillMaxWidth, so edgePadding insets a full-width
    // card. The container color is fixed to white rather than taken from the theme.
    Card(
        modifier = Modifier.fillMaxWidth().then(modifier),
        shape = RoundedCornerShape(2.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        Column(
            modifier = Modifier.padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                text = title,
                modifier = Modifier.fillMaxWidth(),
                style = MaterialTheme.typography.titleMedium.copy(textAlign = TextAlign.Center),
            )
            Text(
                text = body,
                style = MaterialTheme.typography.bodyMedium,
            )
        }
    }
}

@Composable
private fun OtpField(
    value: String,
    onValueChange: (String) -> Unit,
    enabled: Boolean,
    deliveryStrategy: String?,
    modifier: Modifier = Modifier,
) {
    val label = stringResource(R.string.online_db_2fa_otp_label)
    // Centered semibold text with wide letter spacing keeps the individual code characters apart.
    val textStyle = MaterialTheme.typography.titleLarge.copy(
        fontWeight = FontWeight.SemiBold,
        letterSpacing = 4.sp,
        textAlign = TextAlign.Center,
    )
    // Strategies that isNumericOtp accepts get a digit keyboard that masks input. Any other
    // strategy, including null if isNumericOtp rejects it, gets the full text keyboard so letters
    // can be typed.
    val keyboardType = if (isNumericOtp(deliveryStrategy)) {
        KeyboardType.NumberPassword
    } else {
        KeyboardType.Text
    }
    IkeyOutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = label,
        modifier = modifier,
        textStyle = textStyle,
        enabled = enabled,
        keyboardOptions = KeyboardOptions(keyboardType = keyboardType),
    )
}

@Composable
private fun ActionBar(
    text: String,
    enabled: Boolean,
    busy: Boolean,
    onSubmit: () -> Unit,
    onBack: () -> Unit,
    edgePadding: Modifier,
) {
    // Both buttons have weight 1f, so each takes half the row whatever its label length. Back
    // depends only on busy and stays usable with empty input, while submit uses the caller's
    // enabled, which also checks the input.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(edgePadding)
            .padding(top = 4.dp, bottom = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top,
    ) {
        IkeyButton(
            text = stringResource(R.string.online_db_back),
            onClick = onBack,
            modifier = Modifier.weight(1f),
            enabled = !busy,
        )
        IkeyButton(
            text = text,
            onClick = onSubmit,
            modifier = Modifier.weight(1f),
            enabled = enabled,
        )
    }
}

/**
 * Shows the enable flow's password step for an email contact. The password is empty, so the submit
 * button appears disabled.
 */
@Preview(showBackground = true)
@Composable
private fun ContactTwoFaEnablePasswordPreview() {
    IkeyTheme {
        ContactTwoFaSetupContent(
            kind = ContactKind.EMAIL,
            step = ContactTwoFaStep.EnterPassword(isDisable = false),
            password = "",
            otp = "",
            busy = false,
            onPasswordChange = {},
            onOtpChange = {},
            onSubmit = {},
            onBack = {},
        )
    }
}

/**
 * Shows the disable flow's password step for a phone contact. The password is non-blank and busy
 * is false, so the submit button appears enabled.
 */
@Preview(showBackground = true)
@Composable
private fun ContactTwoFaDisablePasswordPreview() {
    IkeyTheme {
        ContactTwoFaSetupContent(
            kind = ContactKind.PHONE,
            step = ContactTwoFaStep.EnterPassword(isDisable = true),
            password = "secret",
            otp = "",
            busy = false,
            onPasswordChange = {},
            onOtpChange = {},
            onSubmit = {},
            onBack = {},
        )
    }
}
