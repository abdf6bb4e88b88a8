/*
 * Renders the online database login form and connects it to a LoginViewModel. LoginScreen collects
 * the view model's state and busy flows and forwards one-shot navigation events to the caller's
 * callbacks. It also hands view model methods down to the stateless LoginContent as plain lambdas.
 * LoginContent draws everything from a LoginUiState snapshot and turns off every input while busy
 * is true. The preview functions feed LoginContent fixed states so it can be drawn without a view
 * model.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.login

import androidx.compose.foundation.clickable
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
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.time.LocalDateTime
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.data.remote.dto.CaptchaChallenge
import ru.sylarix.express.mvvm.online.db.ui.AppBridge
import ru.sylarix.express.mvvm.online.db.ui.component.CaptchaForm
import ru.sylarix.express.mvvm.online.db.ui.component.CaptchaFormState
import ru.sylarix.express.mvvm.online.db.ui.component.PasswordTextField
import ru.sylarix.express.mvvm.online.db.ui.component.PhoneTextField
import ru.sylarix.express.ui.compose.IkeyButton
import ru.sylarix.express.ui.compose.IkeyOutlinedTextField
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.ui.compose.OrangeLinkTextStyle

/**
 * Entry composable that owns the view model wiring, while LoginContent stays free of it.
 * Navigation only happens through the collected flows or the forgot-password callback, never from
 * LoginContent itself.
 */
@Composable
fun LoginScreen(
    viewModel: LoginViewModel,
    appBridge: AppBridge,
    onLoggedIn: () -> Unit,
    onTwoFactor: (LoginEvent.TwoFactor) -> Unit,
    onRegister: () -> Unit,
    onForgotPassword: () -> Unit,
) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so
    // updates arriving in the background appear when the screen returns.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val busy by viewModel.busy.collectAsStateWithLifecycle()

    // Keyed on the view model, so collection restarts only if a different instance is passed in.
    // The when is a statement and names exactly two event types.
    LaunchedEffect(viewModel) {
        viewModel.events.collect { event ->
            when (event) {
                is LoginEvent.LoggedIn -> onLoggedIn()
                is LoginEvent.TwoFactor -> onTwoFactor(event)
            }
        }
    }
    // Kept in its own LaunchedEffect because collect suspends for as long as the flow is active.
    // Placed after the events collector in the same block, it would never start.
    LaunchedEffect(viewModel) {
        viewModel.openRegister.collect { onRegister() }
    }

    // The register button calls the view model's openRegister method rather than onRegister. The
    // caller's onRegister runs only when the openRegister stream above emits. Forgot-password
    // skips the view model entirely.
    LoginContent(
        state = state,
        busy = busy,
        onSetMode = viewModel::setMode,
        onEmailChange = viewModel::onEmailChange,
        onPhoneChange = viewModel::onPhoneChange,
        onPasswordChange = viewModel::onPasswordChange,
        onCaptchaAnswerChange = viewModel::onCaptchaAnswerChange,
        onRefreshCaptcha = viewModel::refreshCaptcha,
        onSubmit = viewModel::submit,
        onRegister = viewModel::openRegister,
        onForgotPassword = onForgotPassword,
        onOpenTerms = { appBridge.activity()?.let(viewModel::openTerms) },
    )
}

/**
 * Stateless body driven only by state, busy and callbacks, which is what lets the previews render
 * it. Every field, tab, button and link checks the same busy flag.
 */
@Composable
private fun LoginContent(
    state: LoginUiState,
    busy: Boolean,
    onSetMode: (LoginUiState.CredentialMode) -> Unit,
    onEmailChange: (String) -> Unit,
    onPhoneChange: (String) -> Unit,
    onPasswordChange: (String) -> Unit,
    onCaptchaAnswerChange: (String) -> Unit,
    onRefreshCaptcha: () -> Unit,
    onSubmit: () -> Unit,
    onRegister: () -> Unit,
    onForgotPassword: () -> Unit,
    onOpenTerms: () -> Unit,
) {
    // This single 2.dp value sets the side padding, the card corner radius and its elevation, and
    // the scroll column's vertical padding. Changing it changes all four.
    val screenHorizontal = 2.dp
    val contentHorizontal = Modifier.padding(horizontal = screenHorizontal)

    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background,
    ) {
        // The outer column splits the screen in two. The weighted middle column takes all the
        // space left over and scrolls, and the terms link below it stays pinned to the bottom
        // edge.
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // verticalScroll comes before padding, so the vertical padding sits inside the
            // scrolled content and scrolls with it.
            Column(
                modifier =
                    Modifier
                        .weight(1f)
                        .fillMaxWidth()
                        .verticalScroll(rememberScrollState())
                        .padding(vertical = screenHorizontal),
                verticalArrangement = Arrangement.spacedBy(4.dp),
                horizontalAlignment = Alignment.CenterHorizontally,
            ) {
                Column(
                    modifier = Modifier.fillMaxWidth(),
                    horizontalAlignment = Alignment.Start,
                ) {
                    Card(
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .then(contentHorizontal),
                        shape = RoundedCornerShape(screenHorizontal),
                        colors =
                            CardDefaults.cardColors(
                                containerColor = Color.White,
                            ),
                        elevation = CardDefaults.cardElevation(defaultElevation = screenHorizontal),
                    ) {
                        IkeyScreenHeader(title = stringResource(R.string.online_db_login_title))
                    }
                    // The selected index is the mode's ordinal, and the two tabs are declared
                    // EMAIL first, then PHONE. The enum's declaration order must match this tab
                    // order.
                    TabRow(
                        selectedTabIndex = state.mode.ordinal,
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .padding(start = screenHorizontal, top = screenHorizontal, end = screenHorizontal),
                        indicator = { tabPositions ->
                            TabRowDefaults.SecondaryIndicator(
                                modifier =
                                    with(TabRowDefaults) {
                                        // tabPositions has one entry per Tab, two here. Any
                                        // CredentialMode whose ordinal is 2 or more would index
                                        // past the list.
                                        Modifier.tabIndicatorOffset(
                                            tabPositions[state.mode.ordinal],
                                        )
                                    },
                                height = 3.dp,
                                color = colorResource(R.color.ikey_orange),
                            )
                        },
                    ) {
                        // The tab only asks for a mode change. Its selected look changes only
                        // after the view model publishes a state with the new mode.
                        Tab(
                            selected = state.mode == LoginUiState.CredentialMode.EMAIL,
                            onClick = { onSetMode(LoginUiState.CredentialMode.EMAIL) },
                            text = { Text(stringResource(R.string.online_db_login_email_label)) },
                            enabled = !busy,
                        )
                        Tab(
                            selected = state.mode == LoginUiState.CredentialMode.PHONE,
                            onClick = { onSetMode(LoginUiState.CredentialMode.PHONE) },
                            text = { Text(stringResource(R.string.online_db_login_phone_label)) },
                            enabled = !busy,
                        )
                    }
                }

                // Only the input for the current mode is composed. Email and phone are separate
                // fields of the state, so switching tabs leaves the other value in place.
                when (state.mode) {
                    LoginUiState.CredentialMode.EMAIL ->
                        IkeyOutlinedTextField(
                            value = state.email,
                            onValueChange = onEmailChange,
                            label = stringResource(R.string.online_db_login_email_label),
                            modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .then(contentHorizontal),
                            enabled = !busy,
                            keyboardOptions =
                                KeyboardOptions(
                                    keyboardType = KeyboardType.Email,
                                ),
                        )
                    LoginUiState.CredentialMode.PHONE ->
                        PhoneTextField(
                            value = state.phone,
                            onValueChange = onPhoneChange,
                            modifier =
                                Modifier
                                    .fillMaxWidth()
                                    .then(contentHorizontal),
                            label = stringResource(R.string.online_db_login_phone_label),
                            enabled = !busy,
                        )
                }

                // The password field is shown in both modes and keeps its value across tab
                // switches.
                PasswordTextField(
                    value = state.password,
                    onValueChange = onPasswordChange,
                    label = stringResource(R.string.online_db_login_password_label),
                    modifier =
                        Modifier
                            .fillMaxWidth()
                            .then(contentHorizontal),
                    enabled = !busy,
                )

                // The captcha form appears only while state.captcha is non-null. Answer changes
                // and refreshes go back through the view model.
                state.captcha?.let { captcha ->
                    CaptchaForm(
                        state = captcha,
                        onAnswerChange = onCaptchaAnswerChange,
                        onRefresh = onRefreshCaptcha,
                        enabled = !busy,
                        modifier =
                            Modifier
                                .fillMaxWidth()
                                .then(contentHorizontal),
                    )
                }

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 4.dp),
                    horizontalAlignment = Alignment.Start,
                ) {
                    // Both buttons have weight 0.5 and no fixed width, so they split the row width
                    // equally after the 4.dp gap.
                    Row(
                        modifier = Modifier
                            .fillMaxWidth()
                            .then(contentHorizontal),
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                        verticalAlignment = Alignment.Top,
                    ) {
                        IkeyButton(
                            text = stringResource(R.string.online_db_register_title),
                            modifier = Modifier.weight(0.5f),
                            onClick = onRegister,
                            enabled = !busy,
                        )
                        IkeyButton(
                            text = stringResource(R.string.online_db_login_submit),
                            modifier = Modifier.weight(0.5f),
                            onClick = onSubmit,
                            enabled = !busy,
                        )
                    }

                    // The modifier order is align, then padding, then clickable. The 10.dp and
                    // 6.dp padding therefore lies outside the tappable area.
                    Text(
                        text = stringResource(R.string.online_db_login_forgot_password),
                        modifier =
                            Modifier
                                .align(Alignment.End)
                                .padding(start = 0.dp, top = 10.dp, end = 6.dp)
                                .clickable(enabled = !busy) { onForgotPassword() },
                        style = OrangeLinkTextStyle,
                        fontSize = 16.sp,
                    )
                }
            }

            // Here clickable comes before padding, so the 16.dp padding is inside the touch target
            // and the tappable area grows by 16.dp on each side.
            Text(
                text = stringResource(R.string.online_db_terms_title),
                modifier =
                    Modifier
                        .clickable(enabled = !busy, onClick = onOpenTerms)
                        .padding(16.dp),
                style = OrangeLinkTextStyle,
            )
        }
    }
}

/**
 * Preview of the plain email form with no captcha.
 */
@Preview(name = "Login", showSystemUi = true, showBackground = true)
@Composable
private fun LoginContentPreview() {
    PreviewLogin()
}

@Preview(name = "Login with captcha", showSystemUi = true, showBackground = true)
@Composable
private fun LoginCaptchaPreview() {
    // The challenge exists only to fill CaptchaFormState. The displayed image comes from a bundled
    // drawable, not from the challenge's base64 field.
    val previewCaptcha =
        CaptchaChallenge(
            captchaId = "00000000-0000-0000-0000-000000000000",
            imageBase64 = "",
            expiresAt = LocalDateTime.of(2026, 10, 9, 12, 0),
        )
    val previewBitmap = ImageBitmap.imageResource(R.drawable.captcha_preview)
    PreviewLogin(
        captcha = CaptchaFormState(
            challenge = previewCaptcha,
            image = previewBitmap,
        ),
    )
}

/**
 * Wraps LoginContent in IkeyTheme so the app's colors and type apply. It passes busy as false and
 * no-op callbacks, so taps in the preview change nothing.
 */
@Composable
private fun PreviewLogin(captcha: CaptchaFormState? = null) {
    IkeyTheme {
        LoginContent(
            state = LoginUiState(
                mode = LoginUiState.CredentialMode.EMAIL,
                email = "user@example.com",
                password = "secret",
                captcha = captcha,
            ),
            busy = false,
            onSetMode = {},
            onEmailChange = {},
            onPhoneChange = {},
            onPasswordChange = {},
            onCaptchaAnswerChange = {},
            onRefreshCaptcha = {},
            onSubmit = {},
            onRegister = {},
            onForgotPassword = {},
            onOpenTerms = {},
        )
    }
}
