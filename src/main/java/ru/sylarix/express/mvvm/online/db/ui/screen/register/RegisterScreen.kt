/*
 * Renders the registration flow with Compose in two stages: a sign-up form, then a block for
 * confirming contacts by code. RegisterScreen collects the view model's flows and passes the plain
 * values, plus method references, into the stateless RegisterContent. RegisterContent shows
 * ConfirmContacts whenever the confirmation list is non-empty, and RegisterForm otherwise. Input
 * travels upward only through callbacks, and the only state the composables hold is whether each
 * password is visible. The busy flag is inverted into one enabled flag shared by every field and
 * button, and a one-shot openUser event triggers navigation away from the screen.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.register

import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.text.LocalAutofillHighlightBrush
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextFieldColors
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.imageResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.time.LocalDateTime
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.data.remote.dto.CaptchaChallenge
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.PasswordPolitics
import ru.sylarix.express.mvvm.online.db.domain.auth.PasswordRule
import ru.sylarix.express.mvvm.online.db.domain.auth.evaluate
import ru.sylarix.express.mvvm.online.db.ui.AppBridge
import ru.sylarix.express.mvvm.online.db.ui.component.CaptchaForm
import ru.sylarix.express.mvvm.online.db.ui.component.CaptchaFormState
import ru.sylarix.express.mvvm.online.db.ui.component.PasswordMatchLine
import ru.sylarix.express.mvvm.online.db.ui.component.PasswordRulesRow
import ru.sylarix.express.mvvm.online.db.ui.component.PhoneTextField
import ru.sylarix.express.mvvm.online.db.ui.component.SmsOtpAutofill
import ru.sylarix.express.mvvm.online.db.ui.component.TermsConsentRow
import ru.sylarix.express.mvvm.online.db.ui.screen.otpconfirm.isSmsOtp
import ru.sylarix.express.ui.compose.IkeyButton
import ru.sylarix.express.ui.compose.IkeyOutlinedTextField
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.ui.compose.NotificationPanel
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.view.icon.Icons

/** Текст политики паролей для превью текстового режима. */
private const val PREVIEW_POLICY_TEXT =
    "Минимальная длина: 8.\nМаксимальная длина: 32.\nПароль должен содержать оба регистра.\n" +
        "Минимальное количество специальных символов: 1.\nМинимальное количество цифр: 1.\n" +
        "Разрешённые символы: aA-zZ, 0-9, .,?:;!@#\$%^&*()_-+={}[]"

/**
 * Accent tint shared by the pressed visibility icon, contact borders that pass the local check,
 * and confirmed results.
 */
private val AccentColor = Color(Icons.COLOR_ACCENT)

/**
 * Text colour for the contact hint under the form fields and for the title of each confirmation
 * entry.
 */
private val MainColor = Color(Icons.COLOR_MAIN)

/**
 * Stateful entry point that connects the view model to RegisterContent; it holds no state of its
 * own beyond the collected values.
 */
@Composable
fun RegisterScreen(
    viewModel: RegisterViewModel,
    appBridge: AppBridge,
    onOpenUser: () -> Unit,
) {
    // collectAsStateWithLifecycle collects only while the lifecycle is at least STARTED, and each
    // delegated read makes this composable recompose when the value changes.
    val policy by viewModel.policy.collectAsStateWithLifecycle()
    val passwordRules by viewModel.passwordRules.collectAsStateWithLifecycle()
    val confirmations by viewModel.confirmations.collectAsStateWithLifecycle()
    // Read as a single busy flag and passed down inverted as enabled, so one submission locks
    // every input and button together.
    val busy by viewModel.busy.collectAsStateWithLifecycle()
    val nickname by viewModel.nickname.collectAsStateWithLifecycle()
    val email by viewModel.email.collectAsStateWithLifecycle()
    val phone by viewModel.phone.collectAsStateWithLifecycle()
    val password1 by viewModel.password1.collectAsStateWithLifecycle()
    val password2 by viewModel.password2.collectAsStateWithLifecycle()
    val termsAccepted by viewModel.termsAccepted.collectAsStateWithLifecycle()
    val captcha by viewModel.captcha.collectAsStateWithLifecycle()

    // открытие пользователя по событию модели
    LaunchedEffect(viewModel) {
        // The effect is keyed on the view model, so the collector restarts only if a different
        // instance is passed in; collect suspends for the whole composition and calls onOpenUser
        // once per emitted event.
        viewModel.openUser.collect { onOpenUser() }
    }

    // A null policy gives null politics and an empty policy text. The terms callback does nothing
    // when the bridge returns no activity, because openTerms needs one.
    RegisterContent(politics = policy?.politics,
                    policyText = policy?.text.orEmpty(),
                    rules = passwordRules,
                    confirmations = confirmations,
                    enabled = !busy,
                    nickname = nickname,
                    email = email,
                    phone = phone,
                    password1 = password1,
                    password2 = password2,
                    captcha = captcha,
                    termsAccepted = termsAccepted,
                    onTermsAcceptedChange = viewModel::onTermsAcceptedChange,
                    onOpenTerms = { appBridge.activity()?.let(viewModel::openTerms) },
                    onNicknameChange = viewModel::onNicknameChange,
                    onEmailChange = viewModel::onEmailChange,
                    onPhoneChange = viewModel::onPhoneChange,
                    onPassword1Change = viewModel::onPassword1Change,
                    onPassword2Change = viewModel::onPassword2Change,
                    onCaptchaAnswerChange = viewModel::onCaptchaAnswerChange,
                    onRefreshCaptcha = viewModel::refreshCaptcha,
                    onSubmit = viewModel::submit,
                    onOtpChange = viewModel::onOtpChange,
                    onOtpAutofilled = viewModel::onOtpAutofilled,
                    onConfirm = viewModel::confirm,
                    onLater = viewModel::confirmLater)
}

/**
 * Holds no state itself: every value and every handler arrives as a parameter, which lets the
 * previews below render it with constants and no-op lambdas.
 */
@Composable
private fun RegisterContent(politics: PasswordPolitics?,
                            policyText: String,
                            rules: Map<PasswordRule, Boolean>,
                            confirmations: List<ContactConfirmation>,
                            enabled: Boolean,
                            nickname: String,
                            email: String,
                            phone: String,
                            password1: String,
                            password2: String,
                            captcha: CaptchaFormState?,
                            termsAccepted: Boolean,
                            onTermsAcceptedChange: (Boolean) -> Unit,
                            onOpenTerms: () -> Unit,
                            onNicknameChange: (String) -> Unit,
                            onEmailChange: (String) -> Unit,
                            onPhoneChange: (String) -> Unit,
                            onPassword1Change: (String) -> Unit,
                            onPassword2Change: (String) -> Unit,
                            onCaptchaAnswerChange: (String) -> Unit,
                            onRefreshCaptcha: () -> Unit,
                            onSubmit: () -> Unit,
                            onOtpChange: (ContactConfirmation.Kind, String) -> Unit,
                            onOtpAutofilled: (ContactConfirmation.Kind, String) -> Unit,
                            onConfirm: (ContactConfirmation.Kind) -> Unit,
                            onLater: () -> Unit) {
    // Прозрачная кисть убирает подсветку автозаполненных полей.
    CompositionLocalProvider(LocalAutofillHighlightBrush provides SolidColor(Color.Transparent)) {
        // Fills the screen with the theme background so the scrolling column never shows through
        // to an empty window.
        Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
            // The scroll lets a form taller than the screen be reached. RegisterForm and
            // ConfirmContacts emit their children straight into this Column, so they stack here
            // without a layout of their own.
            Column(modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState())) {
                // Any confirmation entry swaps the whole form out of composition. The form's
                // remembered visibility flags are then dropped and start hidden again if the form
                // comes back.
                if (confirmations.isNotEmpty()) {
                    ConfirmContacts(confirmations = confirmations,
                                    enabled = enabled,
                                    onOtpChange = onOtpChange,
                                    onOtpAutofilled = onOtpAutofilled,
                                    onConfirm = onConfirm,
                                    onLater = onLater)
                } else {
                    // All form values come from the caller, so switching back to the form shows
                    // whatever the view model still holds.
                    RegisterForm(politics = politics,
                                 policyText = policyText,
                                 passwordRules = rules,
                                 enabled = enabled,
                                 nickname = nickname,
                                 email = email,
                                 phone = phone,
                                 password1 = password1,
                                 password2 = password2,
                                 captcha = captcha,
                                 termsAccepted = termsAccepted,
                                 onTermsAcceptedChange = onTermsAcceptedChange,
                                 onOpenTerms = onOpenTerms,
                                 onNicknameChange = onNicknameChange,
                                 onEmailChange = onEmailChange,
                                 onPhoneChange = onPhoneChange,
                                 onPassword1Change = onPassword1Change,
                                 onPassword2Change = onPassword2Change,
                                 onCaptchaAnswerChange = onCaptchaAnswerChange,
                                 onRefreshCaptcha = onRefreshCaptcha,
                                 onSubmit = onSubmit)
                }
            }
        }
    }

}

/**
 * Форма регистрации: ник, e-mail, телефон, пароль с повтором и живыми правилами,
 * капча, согласие с условиями и кнопка отправки.
 */
@Composable
internal fun RegisterForm(politics: PasswordPolitics?,
                          policyText: String,
                          passwordRules: Map<PasswordRule, Boolean>,
                          enabled: Boolean,
                          nickname: String,
                          email: String,
                          phone: String,
                          password1: String,
                          password2: String,
                          captcha: CaptchaFormState?,
                          termsAccepted: Boolean,
                          onTermsAcceptedChange: (Boolean) -> Unit,
                          onOpenTerms: () -> Unit,
                          onNicknameChange: (String) -> Unit,
                          onEmailChange: (String) -> Unit,
                          onPhoneChange: (String) -> Unit,
                          onPassword1Change: (String) -> Unit,
                          onPassword2Change: (String) -> Unit,
                          onCaptchaAnswerChange: (String) -> Unit,
                          onRefreshCaptcha: () -> Unit,
                          onSubmit: () -> Unit) {
    // Plain remember, not rememberSaveable, so both flags reset to hidden when the activity is
    // recreated; each password field has its own flag.
    var password1Visible by remember { mutableStateOf(false) }
    var password2Visible by remember { mutableStateOf(false) }

    // Free-form nickname field with no local validity tint, unlike the two contact fields below.
    IkeyOutlinedTextField(value = nickname,
                          onValueChange = onNicknameChange,
                          label = stringResource(R.string.online_db_reg_nickname),
                          modifier = Modifier.fillMaxWidth(),
                          enabled = enabled)

    // Рамка поля отражает локальную проверку [ContactInput.emailTintValid].
    IkeyOutlinedTextField(value = email,
                          onValueChange = onEmailChange,
                          label = stringResource(R.string.online_db_login_email_label),
                          modifier = Modifier.fillMaxWidth(),
                          enabled = enabled,
                          keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                          colors = contactColors(ContactInput.emailTintValid(email)))

    // Same three-state tint as e-mail, here driven by ContactInput.phoneTintValid applied to the
    // current phone text.
    PhoneTextField(value = phone,
                   onValueChange = onPhoneChange,
                   modifier = Modifier.fillMaxWidth(),
                   label = stringResource(R.string.online_db_login_phone_label),
                   enabled = enabled,
                   colors = contactColors(ContactInput.phoneTintValid(phone)))

    // Small hint placed directly under the contact fields, using the tight line style to keep it
    // compact.
    Text(text = stringResource(R.string.online_db_reg_contact_hint),
         color = MainColor,
         fontSize = 12.sp,
         style = tightLineStyle)

    // Chosen again on every recomposition from the flag; while hidden,
    // PasswordVisualTransformation masks each character and leaves the stored value unchanged.
    val visibility1 = if (password1Visible) VisualTransformation.None else PasswordVisualTransformation()
    IkeyOutlinedTextField(value = password1,
                          onValueChange = onPassword1Change,
                          label = stringResource(R.string.online_db_login_password_label),
                          modifier = Modifier.fillMaxWidth(),
                          enabled = enabled,
                          keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                          visualTransformation = visibility1,
                          trailingIcon = {
                              PasswordVisibilityToggle(visible = password1Visible,
                                                       enabled = enabled,
                                                       onToggle = { password1Visible = !password1Visible })
                          })

    // Receives both the structured politics and the policy text; the text-only preview passes null
    // politics with a text, so the row has to handle either source.
    PasswordRulesRow(politics, passwordRules, policyText)

    // Second field with its own visibility flag, so showing one password does not reveal the
    // other.
    val visibility2 = if (password2Visible) VisualTransformation.None else PasswordVisualTransformation()
    IkeyOutlinedTextField(value = password2,
                          onValueChange = onPassword2Change,
                          label = stringResource(R.string.online_db_reg_password_repeat),
                          modifier = Modifier.fillMaxWidth(),
                          enabled = enabled,
                          keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                          visualTransformation = visibility2,
                          trailingIcon = {
                              PasswordVisibilityToggle(visible = password2Visible,
                                                       enabled = enabled,
                                                       onToggle = { password2Visible = !password2Visible })
                          })

    // Compares the two entered passwords directly; it does not use the policy rules.
    PasswordMatchLine(password1 = password1, password2 = password2)

    // Капча перед чекбоксом согласия.
    if (captcha != null) {
        // The captcha appears only while the view model supplies a state; answer edits and refresh
        // requests go back through the callbacks.
        CaptchaForm(state = captcha,
                    onAnswerChange = onCaptchaAnswerChange,
                    onRefresh = onRefreshCaptcha,
                    modifier = Modifier.fillMaxWidth(),
                    enabled = enabled)
    }

    // Согласие с пользовательским соглашением.
    TermsConsentRow(checked = termsAccepted,
                    enabled = enabled,
                    onAcceptedChange = onTermsAcceptedChange,
                    onOpenTerms = onOpenTerms)

    // Enabled only when terms are accepted and nothing is in flight: accepted with busy true gives
    // false, not accepted with busy false gives false. Password rules and the captcha answer do
    // not gate the button here.
    IkeyButton(text = stringResource(R.string.online_db_reg_submit),
               onClick = onSubmit,
               modifier = Modifier
                   .fillMaxWidth()
                   .padding(top = 4.dp, bottom = 8.dp),
               enabled = termsAccepted && enabled)
}

/**
 * Кнопка показа/скрытия пароля без ripple: при нажатии иконка окрашивается акцентным цветом,
 * в покое — текущим цветом содержимого.
 */
@Composable
private fun PasswordVisibilityToggle(visible: Boolean, enabled: Boolean, onToggle: () -> Unit) {
    // The interaction source is remembered so the pressed state survives recomposition; passing it
    // to clickable with indication null removes the ripple and still reports presses.
    val interactions = remember { MutableInteractionSource() }
    // Becomes true while a pointer holds the box down and switches back to false on release, which
    // drives the tint below.
    val pressed by interactions.collectIsPressedAsState()
    Box(modifier = Modifier
            .size(48.dp)
            .clickable(interactionSource = interactions,
                       indication = null,
                       enabled = enabled,
                       onClick = onToggle),
            contentAlignment = Alignment.Center) {
        // Icon and content description both follow visible: while the password is shown they
        // describe hiding it, and while it is hidden they describe showing it.
        Icon(painter = painterResource(if (visible) R.drawable.ic_visibility_off_24 else R.drawable.ic_visibility_24),
             contentDescription = stringResource(if (visible) R.string.online_db_login_hide_password else R.string.online_db_login_show_password),
             tint = if (pressed) AccentColor else LocalContentColor.current)
    }
}

/**
 * A composable because colorResource reads resources from the composition; callers must invoke it
 * during composition.
 */
@Composable
private fun RedColor(): Color = colorResource(R.color.ikey_red_bright)

/**
 * Цвета поля контакта по результату проверки: null — стандартные, true — акцентные,
 * false — красные (курсор, рамка и подпись в фокусе).
 */
@Composable
private fun contactColors(valid: Boolean?): TextFieldColors = if (valid == null) OutlinedTextFieldDefaults.colors()
else {
    // Only the cursor, focused border and focused label change, so the tint shows while the field
    // has focus: valid false gives red, valid true gives accent.
    val border = if (valid) AccentColor else RedColor()
    OutlinedTextFieldDefaults.colors(cursorColor = border, focusedBorderColor = border, focusedLabelColor = border)
}

/**
 * Блок подтверждения контактов после отправки: уведомление, автоприём SMS-кода и для каждого
 * контакта — строка с адресатом и либо поле кода с кнопкой, либо итог подтверждения.
 */
@Composable
internal fun ConfirmContacts(confirmations: List<ContactConfirmation>,
                             enabled: Boolean,
                             onOtpChange: (ContactConfirmation.Kind, String) -> Unit,
                             onOtpAutofilled: (ContactConfirmation.Kind, String) -> Unit,
                             onConfirm: (ContactConfirmation.Kind) -> Unit,
                             onLater: () -> Unit) {
    // Fixed notice above the entries, capped at three lines so a long translation does not push
    // the code fields down.
    NotificationPanel(message = stringResource(R.string.online_db_reg_confirm_notice),
                      modifier = Modifier.fillMaxWidth(),
                      maxLines = 3)

    // Автоприём SMS-кода для первого незавершённого контакта с доставкой по SMS.
    val smsRequest = confirmations.firstOrNull { isSmsOtp(it.deliveryStrategy) && !it.confirmed && !it.failed }
    // The listener runs only while a pending SMS entry exists, and it routes each code to the kind
    // found in this composition. With e-mail confirmed and phone pending on an SMS strategy, an
    // incoming code goes to PHONE. If two entries qualify, only the first receives codes.
    SmsOtpAutofill(enabled = smsRequest != null, onCode = { sms ->
        smsRequest?.let { request -> onOtpAutofilled(request.kind, sms) }
    })

    // Left-aligned column with 6 dp gaps holding one title plus either a result line or a code row
    // per entry, then the later button.
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp),
           verticalArrangement = Arrangement.spacedBy(6.dp),
           horizontalAlignment = Alignment.Start) {
        // Entries render in list order, each with its own kind, so callbacks below identify the
        // contact by kind rather than by index.
        for (confirmation in confirmations) {
            // Any kind other than EMAIL gets the phone label, so this assumes those are the only
            // two kinds.
            val kind = stringResource(if (confirmation.kind == ContactConfirmation.Kind.EMAIL) R.string.online_db_reg_confirm_email
                                      else R.string.online_db_reg_confirm_phone)
            val recipient = confirmation.recipient
            // A missing recipient leaves just the label; otherwise an em dash separates them, as
            // in a label followed by the masked phone number.
            val title = if (recipient == null) kind else "$kind \u2014 $recipient"
            Text(text = title,
                 modifier = Modifier.padding(top = 6.dp),
                 color = MainColor,
                 fontSize = 14.sp,
                 style = tightLineStyle)

            // Finished entries show a result instead of a field. When both flags are set,
            // confirmed wins for both the text and the colour.
            if (confirmation.confirmed || confirmation.failed) {
                Text(text = stringResource(if (confirmation.confirmed) R.string.online_db_reg_confirmed else R.string.online_db_reg_code_invalid),
                     color = if (confirmation.confirmed) AccentColor else RedColor(),
                     fontSize = 13.sp,
                     style = tightLineStyle)
            } else {
                // The field takes weight 1, so it fills whatever width the confirm button leaves
                // on the row.
                Row(modifier = Modifier.fillMaxWidth(),
                    horizontalArrangement = Arrangement.spacedBy(6.dp),
                    verticalAlignment = Alignment.CenterVertically) {
                    // Код вводится с разрядкой, по центру поля.
                    IkeyOutlinedTextField(value = confirmation.otp,
                                          onValueChange = { onOtpChange(confirmation.kind, it) },
                                          label = stringResource(R.string.online_db_reg_otp_label),
                                          modifier = Modifier.weight(1f),
                                          textStyle = LocalTextStyle.current.copy(letterSpacing = 4.sp, textAlign = TextAlign.Center),
                                          enabled = enabled,
                                          keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword))
                    // Confirms only this entry's kind; other entries keep their own code and
                    // state.
                    IkeyButton(text = stringResource(R.string.online_db_reg_confirm),
                               onClick = { onConfirm(confirmation.kind) },
                               enabled = enabled)
                }
            }
        }
        // Stays visible even after every entry is confirmed or failed, and locks with the rest
        // while busy.
        IkeyButton(text = stringResource(R.string.online_db_reg_confirm_later),
                   onClick = onLater,
                   modifier = Modifier
                       .fillMaxWidth()
                       .padding(top = 12.dp, bottom = 8.dp),
                   enabled = enabled)
    }
}

/**
 * Fixed sample politics for the previews; evaluate checks each preview password against it to fill
 * the rule map.
 */
private fun previewPolitics(): PasswordPolitics = PasswordPolitics(true,
                                                                   8,
                                                                   32,
                                                                   1,
                                                                   1,
                                                                   "qQwWeErRtTyYuUiIoOpPaAsSdDfFgGhHjJkKlLzZxXcCvVbBnNmM1234567890",
                                                                   "1234567890",
                                                                   ".,?:;!@#\$%^&*()_-+={}[]",
                                                                   "8-32 symbols, at least one lower case, one upper case, one numeric, one special symbol")

/**
 * Builds one or two sample entries: e-mail always, phone only when withPhone is true.
 */
private fun previewContacts(emailConfirmed: Boolean = false,
                            emailFailed: Boolean = false,
                            withPhone: Boolean = true): List<ContactConfirmation> = buildList {
    // The e-mail code is pre-filled only while the entry is pending; a confirmed or failed entry
    // gets an empty code, since its field is not shown.
    add(ContactConfirmation(ContactConfirmation.Kind.EMAIL,
                            "e-token",
                            "api/v1/user/cv",
                            "us****er@mail.example",
                            "email",
                            if (emailConfirmed || emailFailed) "" else "1234",
                            emailConfirmed,
                            emailFailed))
    // The phone entry passes only the first five arguments and leaves the rest to the
    // constructor's defaults, with an SMS delivery strategy so the autofill branch has a
    // candidate.
    if (withPhone) add(ContactConfirmation(ContactConfirmation.Kind.PHONE,
                                           "p-token",
                                           "api/v1/user/cv",
                                           "+7-***-99-99",
                                           "sms"))
}

/** Превью регистрации: правила пересчитываются под переданный пароль. */
@Composable
private fun PreviewRegister(politics: PasswordPolitics? = previewPolitics(),
                            policyText: String = PREVIEW_POLICY_TEXT,
                            password: String = "",
                            confirmations: List<ContactConfirmation> = emptyList(),
                            enabled: Boolean = true,
                            captcha: CaptchaFormState? = null) {
    // Rules come from evaluating the password against the politics, and null politics gives an
    // empty map. The same password fills both fields, so every preview shows them matching.
    RegisterContent(politics = politics,
                    policyText = policyText,
                    rules = politics?.let { it.evaluate(password) } ?: emptyMap(),
                    confirmations = confirmations,
                    enabled = enabled,
                    nickname = "Иван",
                    email = "user@mail.example",
                    phone = "+7 900 000-00-00",
                    password1 = password,
                    password2 = password,
                    captcha = captcha,
                    termsAccepted = false,
                    onTermsAcceptedChange = {},
                    onOpenTerms = {},
                    onNicknameChange = {},
                    onEmailChange = {},
                    onPhoneChange = {},
                    onPassword1Change = {},
                    onPassword2Change = {},
                    onCaptchaAnswerChange = {},
                    onRefreshCaptcha = {},
                    onSubmit = {},
                    onOtpChange = { _, _ -> },
                    onOtpAutofilled = { _, _ -> },
                    onConfirm = {},
                    onLater = {})
}

/**
 * Captcha stage: the rule-satisfying password is combined with a captcha built from a bundled
 * drawable.
 */
@Preview
@Composable
private fun RegisterCaptchaPreview() {
    // Challenge with a fixed identifier and timestamp, so the preview renders the same way each
    // time.
    val challenge = CaptchaChallenge("00000000-0000-0000-0000-000000000000", "", LocalDateTime.of(2026, 10, 9, 12, 0))
    // The image is loaded from a drawable resource, so the preview needs no network fetch.
    val captcha = CaptchaFormState(challenge, ImageBitmap.imageResource(R.drawable.captcha_preview))
    // Passing a non-null captcha is what makes RegisterForm insert CaptchaForm above the consent
    // row.
    IkeyTheme { PreviewRegister(password = "Auzuka1!", captcha = captcha) }
}

/**
 * Empty password, showing the rule row before anything has been typed.
 */
@Preview
@Composable
private fun RegisterRulesEmptyPreview() {
    // Empty text still goes through evaluate, so the row shows the state evaluate assigns to an
    // empty password.
    IkeyTheme { PreviewRegister(password = "") }
}

@Preview
@Composable
private fun RegisterRulesPartialPreview() {
    // Password missing the special character that the all-met variant adds, for a mix of met and
    // unmet rules.
    IkeyTheme { PreviewRegister(password = "Auzuka1") }
}

/**
 * Same partial state rendered with the Russian locale, to check how the rule row handles the
 * longer texts.
 */
@Preview(locale = "ru")
@Composable
private fun RegisterRulesPartialPreviewRu() {
    IkeyTheme { PreviewRegister(password = "Auzuka1") }
}

/** Все правила выполнены. */
@Preview
@Composable
private fun RegisterRulesAllMetPreview() {
    IkeyTheme { PreviewRegister(password = "Auzuka1!") }
}

/** Пароль с недопустимыми символами. */
@Preview
@Composable
private fun RegisterRulesProhibitedPreview() {
    // Uses a password with letters outside the allowed set to show how the row reports prohibited
    // characters.
    IkeyTheme { PreviewRegister(password = "Щу1ка#") }
}

/** Политика задана только текстом. */
@Preview
@Composable
private fun RegisterTextPolicyPreview() {
    // Text-only policy: null politics gives an empty rule map, leaving PasswordRulesRow only the
    // text to show.
    IkeyTheme { PreviewRegister(politics = null, policyText = PREVIEW_POLICY_TEXT, password = "Auzuka") }
}

/** Идёт отправка: поля и кнопки заблокированы. */
@Preview
@Composable
private fun RegisterBusyPreview() {
    // enabled false is the value RegisterScreen passes while busy, so every field, toggle and
    // button renders locked.
    IkeyTheme { PreviewRegister(password = "Auzuka1!", enabled = false) }
}

@Preview
@Composable
private fun RegisterConfirmBothPreview() {
    // Default contacts: both entries are pending and the e-mail entry has a pre-filled code, which
    // puts content into the confirmation stage instead of the form.
    IkeyTheme { PreviewRegister(password = "Auzuka1!", confirmations = previewContacts()) }
}

@Preview
@Composable
private fun RegisterConfirmMixedPreview() {
    // E-mail confirmed and phone pending, showing a result line next to a code row.
    IkeyTheme { PreviewRegister(password = "Auzuka1!", confirmations = previewContacts(emailConfirmed = true)) }
}

@Preview
@Composable
private fun RegisterConfirmFailedPreview() {
    // E-mail failed, showing the red invalid-code line; the phone entry is still pending.
    IkeyTheme { PreviewRegister(password = "Auzuka1!", confirmations = previewContacts(emailFailed = true)) }
}

@Preview(locale = "ru")
@Composable
private fun RegisterConfirmFailedRuPreview() {
    // Same failed state rendered with the Russian locale.
    IkeyTheme { PreviewRegister(password = "Auzuka1!", confirmations = previewContacts(emailFailed = true)) }
}

@Preview
@Composable
private fun RegisterConfirmSinglePreview() {
    // Only the e-mail entry, so no SMS entry exists and the autofill listener stays disabled.
    IkeyTheme { PreviewRegister(password = "Auzuka1!", confirmations = previewContacts(withPhone = false)) }
}
