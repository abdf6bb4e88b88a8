/*
 * Renders a multi-step flow for enabling or disabling TOTP two-factor authentication, driven
 * entirely by a view model. TotpSetupScreen collects the view model's step, password, otp and busy
 * flows and passes them as plain values to TotpSetupContent, which picks one step composable per
 * TotpSetupStep subtype. Every step's primary button calls the same viewModel.submit, so what a
 * press does depends on the view model's current step, not on the button. Each step's back button
 * calls the caller's onBack. Events from the view model are forwarded to onCompleted or
 * onTerminalError, and SMS code autofill is switched on only during the contact OTP step.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.totpsetup

import android.content.ClipData
import android.content.ClipboardManager
import android.graphics.BitmapFactory
import android.util.Base64
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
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
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.domain.auth.TotpEnableSecret
import ru.sylarix.express.mvvm.online.db.domain.auth.TotpIntentChallenge
import ru.sylarix.express.mvvm.online.db.ui.component.PasswordTextField
import ru.sylarix.express.mvvm.online.db.ui.component.SmsOtpAutofill
import ru.sylarix.express.mvvm.online.db.ui.screen.otpconfirm.isNumericOtp
import ru.sylarix.express.mvvm.online.db.ui.screen.otpconfirm.isSmsOtp
import ru.sylarix.express.mvvm.online.db.ui.screen.otpconfirm.otpDeliveryInstruction
import ru.sylarix.express.ui.compose.IkeyButton
import ru.sylarix.express.ui.compose.IkeyOutlinedTextField
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.ui.compose.IkeyToast

/**
 * Экран настройки двухфакторной аутентификации (TOTP): включение и отключение.
 * После успеха вызывается `onCompleted(message)`, при фатальной ошибке — `onTerminalError()`.
 */
@Composable
fun TotpSetupScreen(
    viewModel: TotpSetupViewModel,
    onCompleted: (String) -> Unit,
    onTerminalError: () -> Unit,
    onBack: () -> Unit,
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, and each
    // new value recomposes the screen; step may be null, which draws an empty background.
    val step by viewModel.step.collectAsStateWithLifecycle()
    val password by viewModel.password.collectAsStateWithLifecycle()
    val otp by viewModel.otp.collectAsStateWithLifecycle()
    val busy by viewModel.busy.collectAsStateWithLifecycle()

    // Keyed on viewModel, so collection starts once per view model instance and restarts only if a
    // different instance is passed; each event is mapped to exactly one callback, and
    // TerminalError carries nothing on to onTerminalError.
    LaunchedEffect(viewModel) {
        viewModel.events.collect { event ->
            when (event) {
                is TotpSetupEvent.Completed -> onCompleted(event.message)
                is TotpSetupEvent.TerminalError -> onTerminalError()
            }
        }
    }

    // Автозаполнение OTP из SMS — только когда текущий challenge использует SMS-канал.
    val contactChallenge = (step as? TotpSetupStep.EnterContactOtp)?.challenge
    // For any other step, or a null step, the safe cast yields null and autofill stays disabled;
    // with a contact step, isSmsOtp decides from deliveryStrategy alone, and any code found goes
    // to onOtpAutofilled rather than onOtpChange.
    SmsOtpAutofill(
        enabled = contactChallenge != null && isSmsOtp(contactChallenge.deliveryStrategy),
        onCode = viewModel::onOtpAutofilled,
    )

    // Only values and lambdas are passed down, not the view model, so the previews below can call
    // TotpSetupContent directly with fixed data.
    TotpSetupContent(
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
 * Stateless layout: a full-size background surface holding a scrollable column, whose single child
 * group is the composable for the current step; all steps share the same 2.dp horizontal inner
 * modifier.
 */
@Composable
private fun TotpSetupContent(
    step: TotpSetupStep?,
    password: String,
    otp: String,
    busy: Boolean,
    onPasswordChange: (String) -> Unit,
    onOtpChange: (String) -> Unit,
    onSubmit: () -> Unit,
    onBack: () -> Unit,
) {
    val spacing = 4.dp
    // The same 2.dp value is also used as the column's vertical padding below.
    val horizontalPadding = 2.dp
    val innerModifier = Modifier.padding(horizontal = horizontalPadding)

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background,
    ) {
        // Padding comes after verticalScroll, so it sits inside the scrolled content and moves
        // with it; spacedBy puts 4.dp between the header card, field and action bar of each step.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(vertical = horizontalPadding),
            verticalArrangement = Arrangement.spacedBy(spacing),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            when (val s = step) {
                is TotpSetupStep.EnterPassword ->
                    EnterPasswordStep(
                        isDisable = s.isDisable,
                        password = password,
                        busy = busy,
                        onPasswordChange = onPasswordChange,
                        onSubmit = onSubmit,
                        onBack = onBack,
                        modifier = innerModifier,
                    )

                is TotpSetupStep.EnterContactOtp ->
                    EnterContactOtpStep(
                        challenge = s.challenge,
                        otp = otp,
                        busy = busy,
                        onOtpChange = onOtpChange,
                        onSubmit = onSubmit,
                        onBack = onBack,
                        modifier = innerModifier,
                    )

                is TotpSetupStep.ShowSecret ->
                    ShowSecretStep(
                        secret = s.secret,
                        onSubmit = onSubmit,
                        onBack = onBack,
                        modifier = innerModifier,
                    )

                is TotpSetupStep.EnterAuthenticatorOtp ->
                    EnterAuthenticatorOtpStep(
                        isDisable = s.isDisable,
                        otp = otp,
                        busy = busy,
                        onOtpChange = onOtpChange,
                        onSubmit = onSubmit,
                        onBack = onBack,
                        modifier = innerModifier,
                    )

                // A null step renders nothing inside the surface, so the screen shows only the
                // background until the view model sets a step.
                null -> Unit
            }
        }
    }
}

/** Шаг 1: пароль для перехода к включению/отключению 2FA. */
@Composable
private fun EnterPasswordStep(
    isDisable: Boolean,
    password: String,
    busy: Boolean,
    onPasswordChange: (String) -> Unit,
    onSubmit: () -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // isDisable switches both the title and the explanation between the disable and enable
    // strings; the rest of this step is identical for both modes.
    HeaderCard(
        title = stringResource(
            if (isDisable) R.string.online_db_totp_disable_title else R.string.online_db_totp_enable_title,
        ),
        body = stringResource(
            if (isDisable) R.string.online_db_totp_disable_explain else R.string.online_db_totp_enable_explain,
        ),
        modifier = modifier,
    )
    // Modifier order is full width, then the caller's 2.dp horizontal padding, then 4.dp top
    // padding; the field is locked while busy so the password can't change mid-request.
    PasswordTextField(
        value = password,
        onValueChange = onPasswordChange,
        label = stringResource(R.string.online_db_change_current_password_label),
        modifier = Modifier.fillMaxWidth().then(modifier).padding(top = 4.dp),
        enabled = !busy,
    )
    // Continue needs a non-blank password and no request in flight; for example "   " keeps it
    // disabled because isNotBlank ignores whitespace.
    ActionBar(
        primaryText = stringResource(R.string.online_db_totp_continue),
        primaryEnabled = !busy && password.isNotBlank(),
        busy = busy,
        onSubmit = onSubmit,
        onBack = onBack,
        modifier = modifier,
    )
}

/** Промежуточный шаг: OTP, отправленный по каналу доставки. */
@Composable
private fun EnterContactOtpStep(
    challenge: TotpIntentChallenge,
    otp: String,
    busy: Boolean,
    onOtpChange: (String) -> Unit,
    onSubmit: () -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The body fills the explain string's placeholder with the instruction built from the
    // challenge's delivery strategy and recipient.
    HeaderCard(
        title = stringResource(R.string.online_db_totp_enable_title),
        body = stringResource(
            R.string.online_db_totp_contact_otp_explain,
            otpDeliveryInstruction(challenge.deliveryStrategy, challenge.recipient),
        ),
        modifier = modifier,
    )
    // The challenge's deliveryStrategy is passed on so OtpField can choose a numeric or text
    // keyboard for this channel's codes.
    OtpField(
        value = otp,
        onValueChange = onOtpChange,
        enabled = !busy,
        deliveryStrategy = challenge.deliveryStrategy,
        modifier = Modifier.fillMaxWidth().then(modifier).padding(top = 4.dp),
    )
    // Same gating as the password step: continue needs a non-blank code and busy false.
    ActionBar(
        primaryText = stringResource(R.string.online_db_totp_continue),
        primaryEnabled = !busy && otp.isNotBlank(),
        busy = busy,
        onSubmit = onSubmit,
        onBack = onBack,
        modifier = modifier,
    )
}

/** Показ secret для authenticator: QR-код и сам secret с возможностью копирования. */
@Composable
private fun ShowSecretStep(
    secret: TotpEnableSecret,
    onSubmit: () -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The context is captured during composition because the copy button's onClick needs it for
    // the clipboard service and the toast.
    val context = LocalContext.current
    // Keyed on qrBase64, so decoding runs again only when the image string changes. runCatching
    // turns a Base64 IllegalArgumentException into null, and BitmapFactory.decodeByteArray itself
    // returns null for bytes it can't decode; either way qrBitmap is null.
    val qrBitmap = remember(secret.qrBase64) {
        runCatching {
            val bytes = Base64.decode(secret.qrBase64, Base64.DEFAULT)
            BitmapFactory.decodeByteArray(bytes, 0, bytes.size)
        }.getOrNull()
    }
    // Resolved here because stringResource is composable and cannot be called from inside the
    // onClick lambda.
    val copiedMessage = stringResource(R.string.online_db_totp_secret_copied)
    HeaderCard(
        title = stringResource(R.string.online_db_totp_enable_title),
        body = stringResource(R.string.online_db_totp_secret_explain),
        modifier = modifier,
    )
    Card(
        modifier = Modifier.fillMaxWidth().then(modifier).padding(top = 4.dp),
        shape = RoundedCornerShape(2.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // A null bitmap shows the failure text in the QR's place, while the secret text and
            // copy button below still render.
            if (qrBitmap != null) {
                Image(
                    bitmap = qrBitmap.asImageBitmap(),
                    contentDescription = stringResource(R.string.online_db_totp_qr_desc),
                    modifier = Modifier.size(200.dp),
                )
            } else {
                Text(
                    text = stringResource(R.string.online_db_totp_qr_failed),
                    style = MaterialTheme.typography.bodyMedium,
                    textAlign = TextAlign.Center,
                )
            }
            Text(
                text = stringResource(R.string.online_db_totp_secret_label),
                style = MaterialTheme.typography.bodyMedium.copy(fontWeight = FontWeight.Medium),
            )
            // The secret is always shown as text, whether or not the QR image decoded.
            Text(
                text = secret.totpSecret,
                style = MaterialTheme.typography.titleLarge.copy(
                    fontWeight = FontWeight.SemiBold,
                    letterSpacing = 2.sp,
                ),
                textAlign = TextAlign.Center,
            )
            // getSystemService(Class) can return null, in which case the safe call skips copying,
            // but the toast still appears. The clip is plain text labelled "totp-secret".
            IkeyButton(
                text = stringResource(R.string.online_db_totp_secret_copy),
                onClick = {
                    val manager = context.getSystemService(ClipboardManager::class.java)
                    manager?.setPrimaryClip(ClipData.newPlainText("totp-secret", secret.totpSecret))
                    IkeyToast.short(context, copiedMessage)
                },
                modifier = Modifier.fillMaxWidth(),
            )
        }
    }
    // No input is checked on this step, so continue is always enabled and back never disabled;
    // busy is fixed to false rather than read from the view model.
    ActionBar(
        primaryText = stringResource(R.string.online_db_totp_continue),
        primaryEnabled = true,
        busy = false,
        onSubmit = onSubmit,
        onBack = onBack,
        modifier = modifier,
    )
}

/** Финальный шаг TOTP: код authenticator → confirm. */
@Composable
private fun EnterAuthenticatorOtpStep(
    isDisable: Boolean,
    otp: String,
    busy: Boolean,
    onOtpChange: (String) -> Unit,
    onSubmit: () -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // isDisable picks the title, the explanation and the submit button's text, so one composable
    // serves both the enable and the disable confirmation.
    HeaderCard(
        title = stringResource(
            if (isDisable) R.string.online_db_totp_disable_title else R.string.online_db_totp_enable_title,
        ),
        body = stringResource(
            if (isDisable) R.string.online_db_totp_disable_authenticator_explain
            else R.string.online_db_totp_enable_authenticator_explain,
        ),
        modifier = modifier,
    )
    // The literal "totp" stands in for a delivery strategy, so isNumericOtp decides the keyboard
    // for authenticator codes the same way it does for contact channels.
    OtpField(
        value = otp,
        onValueChange = onOtpChange,
        enabled = !busy,
        deliveryStrategy = "totp",
        modifier = Modifier.fillMaxWidth().then(modifier).padding(top = 4.dp),
    )
    ActionBar(
        primaryText = stringResource(
            if (isDisable) R.string.online_db_totp_disable_submit else R.string.online_db_totp_enable_submit,
        ),
        primaryEnabled = !busy && otp.isNotBlank(),
        busy = busy,
        onSubmit = onSubmit,
        onBack = onBack,
        modifier = modifier,
    )
}

/**
 * White card with a centered title over body text; the caller's modifier is applied after
 * fillMaxWidth, so it can add padding but the card still spans the width.
 */
@Composable
private fun HeaderCard(title: String, body: String, modifier: Modifier = Modifier) {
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
            // textAlign only centers within the text's own bounds, so fillMaxWidth is what lets
            // the title appear centered in the card.
            Text(
                text = title,
                style = MaterialTheme.typography.titleMedium.copy(textAlign = TextAlign.Center),
                modifier = Modifier.fillMaxWidth(),
            )
            Text(text = body, style = MaterialTheme.typography.bodyMedium)
        }
    }
}

/**
 * Outlined input with large spaced-out characters; the keyboard is NumberPassword when
 * isNumericOtp accepts deliveryStrategy and Text otherwise, and a null strategy is passed to
 * isNumericOtp unchanged.
 */
@Composable
private fun OtpField(
    value: String,
    onValueChange: (String) -> Unit,
    enabled: Boolean,
    deliveryStrategy: String?,
    modifier: Modifier = Modifier,
) {
    val label = stringResource(R.string.online_db_2fa_otp_label)
    val style: TextStyle = MaterialTheme.typography.titleLarge.copy(
        fontWeight = FontWeight.SemiBold,
        letterSpacing = 4.sp,
        textAlign = TextAlign.Center,
    )
    IkeyOutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = label,
        modifier = modifier,
        enabled = enabled,
        textStyle = style,
        keyboardOptions = KeyboardOptions(keyboardType = if (isNumericOtp(deliveryStrategy)) KeyboardType.NumberPassword else KeyboardType.Text),
    )
}

/**
 * Two buttons of equal weight split the row in half. Back is disabled while busy, but the primary
 * button reads only primaryEnabled, so each caller folds !busy into that flag itself.
 */
@Composable
private fun ActionBar(
    primaryText: String,
    primaryEnabled: Boolean,
    busy: Boolean,
    onSubmit: () -> Unit,
    onBack: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = Modifier.fillMaxWidth().then(modifier).padding(top = 4.dp, bottom = 4.dp),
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
            text = primaryText,
            onClick = onSubmit,
            modifier = Modifier.weight(1f),
            enabled = primaryEnabled,
        )
    }
}

/**
 * Wraps an empty IkeyTheme, so this preview draws only the theme's background.
 */
@Preview(showBackground = true)
@Composable
private fun TotpSetupEnablePasswordPreview() {
    IkeyTheme { }
}

@Preview(showBackground = true)
@Composable
private fun TotpSetupDisableAuthenticatorPreview() {
    IkeyTheme { }
}

/**
 * The four trailing no-op lambdas are positional, in the order onPasswordChange, onOtpChange,
 * onSubmit, onBack; with password "secret" and busy false, continue shows as enabled.
 */
@Preview(showBackground = true, name = "TOTP: Password Enable")
@Composable
private fun TotpSetupScreenPreviewPwEnable() {
    TotpSetupContent(
        step = TotpSetupStep.EnterPassword(isDisable = false),
        password = "secret",
        otp = "",
        busy = false,
        {},
        {},
        {},
        {}
    )
}

/**
 * isDisable = true selects the disable title, explanation and submit text; otp "123" is not blank
 * and busy is false, so the submit button shows as enabled.
 */
@Preview(showBackground = true, name = "TOTP: OTP Enable + Error")
@Composable
private fun TotpSetupScreenPreviewOtpEnableError() {
    TotpSetupContent(
        step = TotpSetupStep.EnterAuthenticatorOtp(token = "tok", isDisable = true),
        password = "",
        otp = "123",
        busy = false,
        {},
        {},
        {},
        {}
    )
}
