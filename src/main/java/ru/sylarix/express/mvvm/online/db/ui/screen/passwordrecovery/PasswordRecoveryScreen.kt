/*
 * Renders a three-step password recovery flow (contact, new password, confirmation code) and
 * connects it to PasswordRecoveryViewModel. PasswordRecoveryScreen collects the view model's state
 * and busy flows and forwards its loggedIn events to the caller. While it is shown, it routes
 * system back presses to the view model and turns on SMS code autofill. It then passes plain
 * values and callbacks to the stateless PasswordRecoveryContent, which picks the fields to show
 * from the current step. While busy is true, every input and both buttons are disabled. The
 * previews pass fixed states through PreviewRecovery with no-op callbacks.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.passwordrecovery

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import java.time.LocalDateTime

import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.data.remote.dto.CaptchaChallenge
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.ECCIntentCreatedResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.ECCToken
import ru.sylarix.express.mvvm.online.db.domain.auth.evaluate
import ru.sylarix.express.mvvm.online.db.ui.AppBridge
import ru.sylarix.express.mvvm.online.db.ui.component.CaptchaForm
import ru.sylarix.express.mvvm.online.db.ui.component.CaptchaFormState
import ru.sylarix.express.mvvm.online.db.ui.component.PasswordRulesRow
import ru.sylarix.express.mvvm.online.db.ui.component.PasswordMatchLine
import ru.sylarix.express.mvvm.online.db.ui.component.PasswordTextField
import ru.sylarix.express.mvvm.online.db.ui.component.PhoneTextField
import ru.sylarix.express.mvvm.online.db.ui.component.SmsOtpAutofill
import ru.sylarix.express.mvvm.online.db.ui.screen.otpconfirm.isNumericOtp
import ru.sylarix.express.mvvm.online.db.ui.screen.otpconfirm.isSmsOtp
import ru.sylarix.express.ui.compose.IkeyButton
import ru.sylarix.express.ui.compose.IkeyOutlinedTextField
import ru.sylarix.express.ui.compose.IkeyTheme

/**
 * Stateful entry point that binds the view model's flows and events to the stateless content;
 * onLoggedIn runs once per loggedIn emission, and onBack runs only when the view model declines to
 * handle Back itself.
 */
@Composable
fun PasswordRecoveryScreen(
    viewModel: PasswordRecoveryViewModel,
    appBridge: AppBridge,
    onLoggedIn: () -> Unit,
    onBack: () -> Unit,
) {
    // Both flows are collected with lifecycle awareness, so updates stop while the lifecycle is
    // below STARTED and resume afterwards.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val busy by viewModel.busy.collectAsStateWithLifecycle()

    // Keyed on viewModel only, so the collection survives recompositions and restarts only if a
    // different view model instance is passed in.
    LaunchedEffect(viewModel) {
        viewModel.loggedIn.collect { onLoggedIn() }
    }
    // Installs viewModel.goBack as the system back handler while the screen is in composition.
    // onDispose clears it, so the bridge does not keep calling this view model after the screen
    // leaves. A change of either key disposes the old handler before installing the new one.
    DisposableEffect(appBridge, viewModel) {
        appBridge.setBackInterceptor(viewModel::goBack)
        onDispose { appBridge.setBackInterceptor(null) }
    }

    // Autofill is enabled only on the CONFIRM step, only when no request is in flight, and only
    // when isSmsOtp accepts the delivery strategy from the challenge metadata. If the challenge,
    // token or metadata is missing, the argument is null and the outcome is left to isSmsOtp.
    val smsOtp = state.step == PasswordRecoveryUiState.Step.CONFIRM &&
        !busy &&
        isSmsOtp(state.challenge?.token?.metaData?.get("secretDeliveryStrategy"))
    SmsOtpAutofill(enabled = smsOtp, onCode = viewModel::onOtpAutofilled)

    // The on-screen Back button first calls goBack. The caller's onBack runs only when goBack
    // returns false, so earlier steps are handled inside the flow before the screen is left.
    PasswordRecoveryContent(
        state = state,
        busy = busy,
        onContactModeChange = viewModel::setContactMode,
        onEmailChange = viewModel::onEmailChange,
        onPhoneChange = viewModel::onPhoneChange,
        onPassword1Change = viewModel::onPassword1Change,
        onPassword2Change = viewModel::onPassword2Change,
        onOtpChange = viewModel::onOtpChange,
        onCaptchaAnswerChange = viewModel::onCaptchaAnswerChange,
        onRefreshCaptcha = viewModel::refreshCaptcha,
        onSubmit = viewModel::submit,
        onBack = { if (!viewModel.goBack()) onBack() },
    )
}

/**
 * Pure rendering of PasswordRecoveryUiState: it keeps no state of its own beyond scroll position,
 * and every edit leaves through a callback. This lets the previews drive it with fixed states.
 */
@Composable
private fun PasswordRecoveryContent(
    state: PasswordRecoveryUiState,
    busy: Boolean,
    onContactModeChange: (PasswordRecoveryUiState.ContactMode) -> Unit,
    onEmailChange: (String) -> Unit,
    onPhoneChange: (String) -> Unit,
    onPassword1Change: (String) -> Unit,
    onPassword2Change: (String) -> Unit,
    onOtpChange: (String) -> Unit,
    onCaptchaAnswerChange: (String) -> Unit,
    onRefreshCaptcha: () -> Unit,
    onSubmit: () -> Unit,
    onBack: () -> Unit,
) {
    // Each Step value maps to exactly one title resource, so adding a step without a branch here
    // stops the when from compiling.
    val stepLabel = stringResource(
        when (state.step) {
            PasswordRecoveryUiState.Step.CONTACT -> R.string.online_db_recovery_contact
            PasswordRecoveryUiState.Step.PASSWORD -> R.string.online_db_recovery_password
            PasswordRecoveryUiState.Step.CONFIRM -> R.string.online_db_recovery_confirmation
        },
    )
    // The delivery strategy is read once and used twice: it decides whether the recipient line
    // appears and which keyboard the code field opens.
    val delivery = state.challenge?.token?.metaData?.get("secretDeliveryStrategy")

    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(4.dp),
            verticalArrangement = Arrangement.spacedBy(6.dp),
        ) {
            // Header card showing the step title and, on the confirmation step, the recipient of
            // the code.
            Card(
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(2.dp),
                colors = CardDefaults.cardColors(containerColor = Color.White),
                elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
            ) {
                Text(
                    text = stepLabel,
                    modifier = Modifier.padding(4.dp),
                    style = MaterialTheme.typography.titleMedium,
                )
                // Where the confirmation code was sent
                if (state.step == PasswordRecoveryUiState.Step.CONFIRM && delivery != null) {
                    // The recipient line needs both a delivery strategy and a "recipient" entry;
                    // if either is missing, nothing is shown below the title.
                    state.challenge?.token?.metaData?.get("recipient")?.let { recipient ->
                        Text(
                            text = recipient,
                            modifier = Modifier.padding(horizontal = 4.dp),
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    }
                }
            }

            when (state.step) {
                PasswordRecoveryUiState.Step.CONTACT -> {
                    // The selected tab and the indicator position both come from
                    // contactMode.ordinal. The tabs below must therefore stay in the enum's
                    // declaration order, EMAIL then PHONE. An enum constant with no matching Tab
                    // would index past tabPositions.
                    TabRow(
                        selectedTabIndex = state.contactMode.ordinal,
                        indicator = { tabPositions ->
                            TabRowDefaults.SecondaryIndicator(
                                Modifier.tabIndicatorOffset(tabPositions[state.contactMode.ordinal]),
                            )
                        },
                    ) {
                        Tab(
                            selected = state.contactMode == PasswordRecoveryUiState.ContactMode.EMAIL,
                            onClick = { onContactModeChange(PasswordRecoveryUiState.ContactMode.EMAIL) },
                            enabled = !busy,
                            text = { Text(stringResource(R.string.online_db_login_email_label)) },
                        )
                        Tab(
                            selected = state.contactMode == PasswordRecoveryUiState.ContactMode.PHONE,
                            onClick = { onContactModeChange(PasswordRecoveryUiState.ContactMode.PHONE) },
                            enabled = !busy,
                            text = { Text(stringResource(R.string.online_db_login_phone_label)) },
                        )
                    }
                    // Only the field for the selected mode is shown. Email and phone are separate
                    // state fields, so switching tabs does not erase what was typed in the other
                    // one.
                    when (state.contactMode) {
                        PasswordRecoveryUiState.ContactMode.EMAIL -> {
                            IkeyOutlinedTextField(
                                value = state.email,
                                onValueChange = onEmailChange,
                                label = stringResource(R.string.online_db_login_email_label),
                                modifier = Modifier.fillMaxWidth(),
                                enabled = !busy,
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                            )
                        }
                        PasswordRecoveryUiState.ContactMode.PHONE -> {
                            PhoneTextField(
                                value = state.phone,
                                onValueChange = onPhoneChange,
                                modifier = Modifier.fillMaxWidth(),
                                label = stringResource(R.string.online_db_login_phone_label),
                                enabled = !busy,
                            )
                        }
                    }
                }
                PasswordRecoveryUiState.Step.PASSWORD -> {
                    PasswordTextField(
                        value = state.password1,
                        onValueChange = onPassword1Change,
                        label = stringResource(R.string.online_db_recovery_new_password),
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !busy,
                    )
                    // The policy is copied to a local so one null check covers both uses. With no
                    // policy the rules row is hidden. With a policy but null politics, rules falls
                    // back to an empty list through orEmpty.
                    val policy = state.policy
                    if (policy != null) {
                        // Rules are evaluated against password1 only and are recomputed on every
                        // recomposition, so each keystroke updates the checklist.
                        PasswordRulesRow(
                            politics = policy.politics,
                            rules = policy.politics?.let { it.evaluate(state.password1) }.orEmpty(),
                            rulesText = policy.text,
                        )
                    }
                    PasswordTextField(
                        value = state.password2,
                        onValueChange = onPassword2Change,
                        label = stringResource(R.string.online_db_reg_password_repeat),
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !busy,
                    )
                    // Compares both entries each recomposition; the repeat field is never checked
                    // against the policy on its own.
                    PasswordMatchLine(state.password1, state.password2)
                }
                PasswordRecoveryUiState.Step.CONFIRM -> {
                    // Code entry field styled large, bold, centred and letter-spaced. The keyboard
                    // is numeric (NumberPassword) when isNumericOtp accepts the delivery strategy,
                    // and a text keyboard otherwise.
                    IkeyOutlinedTextField(
                        value = state.otp,
                        onValueChange = onOtpChange,
                        label = stringResource(R.string.online_db_2fa_otp_label),
                        modifier = Modifier.fillMaxWidth(),
                        enabled = !busy,
                        keyboardOptions = KeyboardOptions(
                            keyboardType = if (isNumericOtp(delivery)) {
                                KeyboardType.NumberPassword
                            } else {
                                KeyboardType.Text
                            },
                        ),
                        textStyle = MaterialTheme.typography.titleLarge.copy(
                            fontWeight = FontWeight.SemiBold,
                            letterSpacing = 4.sp,
                            textAlign = TextAlign.Center,
                        ),
                    )
                }
            }

            // The captcha form is not tied to a step: it appears under whichever step is active
            // whenever the state carries a captcha, and disappears when captcha becomes null.
            state.captcha?.let { captcha ->
                CaptchaForm(
                    state = captcha,
                    onAnswerChange = onCaptchaAnswerChange,
                    onRefresh = onRefreshCaptcha,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = !busy,
                )
            }

            // Both buttons take weight 1f, so they split the row width equally whatever their
            // label lengths.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
                verticalAlignment = Alignment.Top,
            ) {
                IkeyButton(
                    text = stringResource(R.string.online_db_back),
                    onClick = onBack,
                    modifier = Modifier.weight(1f),
                    enabled = !busy,
                )
                // Only the label changes with the step (submit on CONFIRM, continue otherwise);
                // the same onSubmit callback is wired for all three steps.
                IkeyButton(
                    text = stringResource(
                        if (state.step == PasswordRecoveryUiState.Step.CONFIRM) {
                            R.string.online_db_2fa_submit
                        } else {
                            R.string.online_db_recovery_continue
                        },
                    ),
                    onClick = onSubmit,
                    modifier = Modifier.weight(1f),
                    enabled = !busy,
                )
            }
        }
    }
}

/**
 * Contact-step preview with a captcha. The image is loaded from a bundled drawable rather than
 * from the challenge's base64 field, so the preview does not depend on that field's content.
 */
@Preview(showBackground = true)
@Composable
private fun PasswordRecoveryContactPreview() {
    PreviewRecovery(
        PasswordRecoveryUiState(
            email = "user@example.com",
            captcha = CaptchaFormState(
                challenge = CaptchaChallenge(
                    captchaId = "00000000-0000-0000-0000-000000000000",
                    imageBase64 = "",
                    expiresAt = LocalDateTime.of(2026, 10, 9, 12, 0),
                ),
                image = ImageBitmap.imageResource(R.drawable.captcha_preview),
            ),
        ),
    )
}

/**
 * Password-step preview with two identical entries and no policy, so the match line is shown but
 * the rules row is not.
 */
@Preview(showBackground = true)
@Composable
private fun PasswordRecoveryPasswordPreview() {
    PreviewRecovery(
        PasswordRecoveryUiState(
            step = PasswordRecoveryUiState.Step.PASSWORD,
            password1 = "NewPassword2!",
            password2 = "NewPassword2!",
        ),
    )
}

/**
 * Confirmation-step preview with both the delivery strategy and a masked recipient in the
 * metadata, so the recipient line appears in the header card. The keyboard type follows whatever
 * isNumericOtp returns for "email".
 */
@Preview(showBackground = true)
@Composable
private fun PasswordRecoveryConfirmationPreview() {
    PreviewRecovery(
        PasswordRecoveryUiState(
            step = PasswordRecoveryUiState.Step.CONFIRM,
            challenge = ECCIntentCreatedResponse(
                controllerUrl = "/api/v1/otp",
                token = ECCToken(
                    token = "preview-token",
                    metaData = mapOf(
                        "secretDeliveryStrategy" to "email",
                        "recipient" to "us****er@example.com",
                    ),
                ),
            ),
        ),
    )
}

/**
 * Shared preview wrapper: it applies the app theme, fixes busy to false so every control renders
 * enabled, and passes no-op lambdas for all callbacks.
 */
@Composable
private fun PreviewRecovery(state: PasswordRecoveryUiState) {
    IkeyTheme {
        PasswordRecoveryContent(
            state = state,
            busy = false,
            onContactModeChange = {},
            onEmailChange = {},
            onPhoneChange = {},
            onPassword1Change = {},
            onPassword2Change = {},
            onOtpChange = {},
            onCaptchaAnswerChange = {},
            onRefreshCaptcha = {},
            onSubmit = {},
            onBack = {},
        )
    }
}
