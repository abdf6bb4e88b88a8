/*
 * Renders the multi-step account deletion flow and passes user input back to
 * AccountDeleteViewModel. AccountDeleteScreen collects the view model's step, password, otp,
 * selected channel and busy flows, sends one-shot events to navigation callbacks, and hands the
 * values to AccountDeleteContent, which picks one step composable by the step's type. All three
 * steps share one layout: a weighted, scrollable ListCard on top, an optional input field, then an
 * ActionBar with back and submit buttons. The policy step must be scrolled to its end and
 * confirmed in a dialog before onSubmit runs; the password and OTP steps submit directly once
 * their field is non-blank and nothing is in progress.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.accountdelete

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon

import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first

import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.domain.auth.AccountDeleteChallenge
import ru.sylarix.express.mvvm.online.db.domain.auth.AccountDeleteChannel
import ru.sylarix.express.mvvm.online.db.ui.component.PasswordTextField
import ru.sylarix.express.mvvm.online.db.ui.component.SmsOtpAutofill
import ru.sylarix.express.mvvm.online.db.ui.screen.otpconfirm.isNumericOtp
import ru.sylarix.express.mvvm.online.db.ui.screen.otpconfirm.isSmsOtp
import ru.sylarix.express.mvvm.online.db.ui.screen.otpconfirm.isTotpOtp
import ru.sylarix.express.mvvm.online.db.ui.screen.otpconfirm.otpDeliveryInstruction
import ru.sylarix.express.ui.compose.IkeyButton
import ru.sylarix.express.ui.compose.IkeyOutlinedTextField
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.utils.BitmapUtils
import ru.sylarix.express.view.icon.Icons

private val MainColor = Color(Icons.COLOR_MAIN)

private val AccentColor = Color(Icons.COLOR_ACCENT)

/**
 * Matches a newline, any whitespace including further newlines, then another newline, so one or
 * more blank lines separate paragraphs: "A\n \nB" splits into "A" and "B", while "A\nB" stays one
 * paragraph.
 */
private val PARAGRAPH_BREAK = Regex(pattern = "\\n\\s*\\n")

@Composable
fun AccountDeleteScreen(
    viewModel: AccountDeleteViewModel,
    onDeleted: (message: String) -> Unit,
    onTerminalError: () -> Unit,
    onBack: () -> Unit,
) {
    // Each flow is read through .value, so every recomposition sees the current state; collection
    // is tied to the lifecycle and pauses while the screen is not at least started.
    val step = viewModel.step.collectAsStateWithLifecycle().value
    val password = viewModel.password.collectAsStateWithLifecycle().value
    val otp = viewModel.otp.collectAsStateWithLifecycle().value
    val selectedChannel = viewModel.selectedChannel.collectAsStateWithLifecycle().value
    val busy = viewModel.busy.collectAsStateWithLifecycle().value

    // Keyed on the view model, so events are collected while this screen is in composition and
    // collection restarts only if a different view model instance is passed in.
    androidx.compose.runtime.LaunchedEffect(viewModel) {
        viewModel.events.collect {
            when (it) {
                is AccountDeleteEvent.Deleted -> onDeleted(it.message)
                is AccountDeleteEvent.TerminalError -> onTerminalError.invoke()
            }
        }
    }

    // Uses the raw index without a fallback, so this is null when the step is not EnterOtp or the
    // index is outside the channel list.
    val selectedEnterOtpChannel = (step as? AccountDeleteStep.EnterOtp)
        ?.challenge
        ?.channels
        ?.getOrNull(index = selectedChannel)
    // SMS autofill runs only while the selected OTP channel is an SMS channel; autofilled codes go
    // to onOtpAutofilled, not onOtpChange.
    SmsOtpAutofill(
        enabled = selectedEnterOtpChannel != null &&
            isSmsOtp(selectedEnterOtpChannel.deliveryStrategy),
        onCode = viewModel::onOtpAutofilled,
    )

    AccountDeleteContent(
        step = step,
        password = password,
        otp = otp,
        selectedChannel = selectedChannel,
        busy = busy,
        onPasswordChange = viewModel::onPasswordChange,
        onOtpChange = viewModel::onOtpChange,
        onChannelSelected = viewModel::onChannelSelected,
        onSubmit = viewModel::submit,
        onBack = onBack,
    )
}

/**
 * Stateless: every value and callback comes in as a parameter, so previews can render any step
 * without a view model.
 */
@Composable
internal fun AccountDeleteContent(
    step: AccountDeleteStep?,
    password: String,
    otp: String,
    selectedChannel: Int,
    busy: Boolean,
    onPasswordChange: (String) -> Unit,
    onOtpChange: (String) -> Unit,
    onChannelSelected: (Int) -> Unit,
    onSubmit: () -> Unit,
    onBack: () -> Unit,
) {
    // Shared horizontal inset that each step applies to its card, input field and action bar so
    // their edges line up.
    val contentModifier = Modifier.padding(horizontal = 2.dp)
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background,
    ) {
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(vertical = 2.dp),
            verticalArrangement = Arrangement.spacedBy(4.dp),
        ) {
            // The step's subtype alone decides which step is drawn; the password, otp and channel
            // values are only passed to the steps that use them.
            when (step) {
                is AccountDeleteStep.Policy -> PolicyStep(
                    text = step.text,
                    busy = busy,
                    onSubmit = onSubmit,
                    onBack = onBack,
                    modifier = contentModifier,
                )

                is AccountDeleteStep.EnterPassword -> EnterPasswordStep(
                    password = password,
                    busy = busy,
                    onPasswordChange = onPasswordChange,
                    onSubmit = onSubmit,
                    onBack = onBack,
                    modifier = contentModifier,
                )

                is AccountDeleteStep.EnterOtp -> EnterOtpStep(
                    challenge = step.challenge,
                    otp = otp,
                    selectedChannel = selectedChannel,
                    busy = busy,
                    onOtpChange = onOtpChange,
                    onChannelSelected = onChannelSelected,
                    onSubmit = onSubmit,
                    onBack = onBack,
                    modifier = contentModifier,
                )

                // With no step yet, only the background surface is shown.
                null -> {}
            }
        }
    }
}

@Composable
private fun ColumnScope.PolicyStep(
    text: String,
    busy: Boolean,
    onSubmit: () -> Unit,
    onBack: () -> Unit,
    modifier: Modifier,
) {
    // Keyed on the text, so splitting and trimming run again only when the policy text changes;
    // paragraphs that are empty after trimming are dropped.
    val paragraphs = remember(text) {
        text.split(PARAGRAPH_BREAK)
            .map { it.trim() }
            .filter { it.isNotEmpty() }
    }
    val listState = rememberLazyListState()
    val reachedEnd = rememberReachedEnd(listState = listState)
    // The dialog flag lives in this composable, so it resets to false whenever the policy step
    // leaves composition.
    var showConfirm by remember { mutableStateOf(value = false) }
    ListCard(listState = listState, modifier = modifier) {
        itemsIndexed(paragraphs) { index, paragraph ->
            val isHeading = paragraph == paragraphs.first()
            // Heading styling is chosen by comparing text with the first paragraph, so any later
            // paragraph with identical text gets the same title style and weight.
            Text(
                text = paragraph,
                style = if (isHeading) {
                    MaterialTheme.typography.titleSmall.merge(other = tightLineStyle)
                } else {
                    MaterialTheme.typography.bodySmall.merge(other = tightLineStyle)
                },
                fontWeight = if (isHeading) FontWeight.SemiBold else null,
                modifier = Modifier.fillMaxWidth(),
            )
            // A 1 dp gap goes between paragraphs but not after the last one.
            if (index != paragraphs.lastIndex) {
                Spacer(modifier = Modifier.height(1.dp))
            }
        }
    }
    // Continuing is only possible after the policy has been scrolled to its end.
    ActionBar(
        text = stringResource(R.string.online_db_totp_continue),
        submitEnabled = !busy && reachedEnd,
        busy = busy,
        onSubmit = { showConfirm = true },
        onBack = onBack,
        modifier = modifier,
    )
    // Only the dialog's confirm action calls onSubmit; the action bar's submit button merely opens
    // the dialog.
    if (showConfirm) {
        AccountDeleteConfirmDialog(
            onConfirm = {
                showConfirm = false
                onSubmit()
            },
            onDismiss = { showConfirm = false },
        )
    }
}

@Composable
private fun ColumnScope.EnterPasswordStep(
    password: String,
    busy: Boolean,
    onPasswordChange: (String) -> Unit,
    onSubmit: () -> Unit,
    onBack: () -> Unit,
    modifier: Modifier,
) {
    val listState = rememberLazyListState()
    // Holds only the instruction text; the password field sits below the card so it stays visible
    // outside the scrolling list.
    ListCard(listState = listState, modifier = modifier) {
        item {
            Text(
                text = stringResource(
                    id = R.string.online_db_account_delete_password_instruction,
                ),
                style = MaterialTheme.typography.bodyMedium.merge(other = tightLineStyle),
            )
        }
    }
    // fillMaxWidth comes first and the shared inset second, so the field spans the width minus the
    // horizontal padding.
    PasswordTextField(
        value = password,
        onValueChange = onPasswordChange,
        label = stringResource(id = R.string.online_db_change_current_password_label),
        enabled = !busy,
        modifier = Modifier
            .fillMaxWidth()
            .then(other = modifier),
    )
    // A whitespace-only password keeps submit disabled, as does any request in progress.
    ActionBar(
        text = stringResource(R.string.online_db_totp_continue),
        submitEnabled = !busy && !password.isBlank(),
        busy = busy,
        onSubmit = onSubmit,
        onBack = onBack,
        modifier = modifier,
    )
}

@Composable
private fun ColumnScope.EnterOtpStep(
    challenge: AccountDeleteChallenge,
    otp: String,
    selectedChannel: Int,
    busy: Boolean,
    onOtpChange: (String) -> Unit,
    onChannelSelected: (Int) -> Unit,
    onSubmit: () -> Unit,
    onBack: () -> Unit,
    modifier: Modifier,
) {
    val channels = challenge.channels
    // An out-of-range index falls back to the first channel for the instruction and keyboard, so
    // the challenge must carry at least one channel.
    val selected = channels.getOrNull(index = selectedChannel) ?: channels.first()
    val instruction = otpDeliveryInstruction(
        selected.deliveryStrategy,
        selected.recipient,
    )
    // With a single channel, no picker heading or radio rows are shown, only the delivery
    // instruction.
    val showPicker = channels.size > 1
    val listState = rememberLazyListState()
    ListCard(listState = listState, modifier = modifier) {
        item {
            Text(
                text = instruction,
                style = MaterialTheme.typography.bodyMedium.merge(other = tightLineStyle),
                modifier = Modifier.fillMaxWidth(),
            )
        }
        if (showPicker) {
            item {
                Text(
                    text = stringResource(
                        id = R.string.online_db_account_delete_send_code_via,
                    ),
                    style = MaterialTheme.typography.bodyMedium.merge(other = tightLineStyle),
                    fontWeight = FontWeight.SemiBold,
                    modifier = Modifier.fillMaxWidth(),
                )
            }
            // Each row reports its own list index, so onChannelSelected receives the position in
            // challenge.channels.
            itemsIndexed(channels) { index, channel ->
                ChannelRow(
                    channel = channel,
                    selected = index == selectedChannel,
                    enabled = !busy,
                    onClick = { onChannelSelected(index) },
                    modifier = Modifier.fillMaxWidth(),
                )
            }
        }
    }
    IkeyOutlinedTextField(
        value = otp,
        onValueChange = onOtpChange,
        label = stringResource(id = R.string.online_db_2fa_otp_label),
        enabled = !busy,
        textStyle = MaterialTheme.typography.titleLarge.copy(
            fontWeight = FontWeight.SemiBold,
            letterSpacing = 4.sp,
            textAlign = TextAlign.Center,
        ),
        keyboardOptions = KeyboardOptions(
            keyboardType = if (isNumericOtp(selected.deliveryStrategy)) {
                // Numeric OTP strategies get a digits-only, masked keyboard; every other strategy
                // gets a plain text keyboard.
                KeyboardType.NumberPassword
            } else {
                KeyboardType.Text
            },
        ),
        modifier = Modifier
            .fillMaxWidth()
            .then(other = modifier),
    )
    // The submit label differs from the earlier steps because this submission is the final one in
    // the flow.
    ActionBar(
        text = stringResource(R.string.online_db_account_delete_submit),
        submitEnabled = !busy && !otp.isBlank(),
        busy = busy,
        onSubmit = onSubmit,
        onBack = onBack,
        modifier = modifier,
    )
}

// Becomes true once the list has been scrolled to its end and stays true afterwards.
@Composable
private fun rememberReachedEnd(listState: LazyListState): Boolean {
    // Keyed on listState so the latched value is dropped if a different list state is passed in.
    var reached by remember(key1 = listState) { mutableStateOf(value = false) }
    androidx.compose.runtime.LaunchedEffect(key1 = listState) {
        // True once the list has at least one item and cannot scroll further; a policy short
        // enough to fit the card meets this right after its first layout, while an empty paragraph
        // list never does, so Continue stays disabled.
        snapshotFlow { listState.layoutInfo.totalItemsCount > 0 && !listState.canScrollForward }
            .filter { it }
            .first()
        // first() suspends until the condition holds once, so the flag is set a single time and
        // later scrolling back up does not clear it.
        reached = true
    }
    return reached
}

@Composable
private fun ColumnScope.ListCard(
    listState: LazyListState,
    modifier: Modifier,
    content: LazyListScope.() -> Unit,
) {
    // The weight makes the card take whatever column height the field and action bar leave, so
    // long content scrolls inside the list rather than pushing the buttons off screen.
    Box(modifier = Modifier.fillMaxWidth().weight(1f)) {
        Card(
            modifier = Modifier.fillMaxWidth().then(other = modifier),
            shape = RoundedCornerShape(2.dp),
            colors = CardDefaults.cardColors(
                containerColor = Color.White,
            ),
            elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
        ) {
            // Zero content padding keeps items flush with the card edges; the items supplied by
            // each step fill the list.
            LazyColumn(
                modifier = Modifier.fillMaxWidth(),
                state = listState,
                contentPadding = PaddingValues(all = 0.dp),
                content = content,
            )
        }
    }
}

@Composable
internal fun ChannelRow(
    channel: AccountDeleteChannel,
    selected: Boolean,
    enabled: Boolean,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // TOTP channels show a fixed label because they have no delivery target; other channels show
    // their recipient, or a generic label when it is null.
    val label = when {
        isTotpOtp(channel.deliveryStrategy) ->
            stringResource(id = R.string.online_db_2fa_method_totp)
        else -> channel.recipient
            ?: stringResource(id = R.string.online_db_2fa_instruction_generic)
    }
    // SMS and TOTP get their own glyphs; every other strategy, not only email, falls through to
    // the email icon.
    val icon = when {
        isSmsOtp(channel.deliveryStrategy) -> CommunityMaterial.Icon2.cmd_phone
        isTotpOtp(channel.deliveryStrategy) ->
            CommunityMaterial.Icon2.cmd_two_factor_authentication
        else -> CommunityMaterial.Icon.cmd_email
    }
    // The whole row is the click target and carries the radio-button role, so a tap anywhere on it
    // selects the channel and accessibility services announce it as one option.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 40.dp)
            .selectable(
                selected = selected,
                enabled = enabled,
                role = Role.RadioButton,
                onClick = onClick,
            ),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // onClick is null so the button itself is not clickable and does not compete with the
        // row's selectable handler.
        RadioButton(
            selected = selected,
            enabled = enabled,
            onClick = null,
            colors = RadioButtonDefaults.colors(selectedColor = AccentColor),
        )
        Image(
            painter = channelGlyphPainter(icon = icon),
            contentDescription = null,
            modifier = Modifier.size(18.dp),
        )
        Text(
            text = label,
            style = MaterialTheme.typography.bodyMedium.merge(other = tightLineStyle),
            fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            color = MainColor,
        )
    }
}

@Composable
private fun channelGlyphPainter(icon: IIcon): Painter {
    val context = LocalContext.current
    // Keyed on context and icon, so the drawable is built and converted to a painter once per icon
    // rather than on every recomposition.
    return remember(context, icon) {
        val drawable = IconicsDrawable(context, icon)
            .color(Icons.COLOR_MAIN)
            .sizeDp(18)
        BitmapUtils.toRowPainter(drawable)
    }
}

@Composable
private fun ActionBar(
    text: String,
    submitEnabled: Boolean,
    busy: Boolean,
    onSubmit: () -> Unit,
    onBack: () -> Unit,
    modifier: Modifier,
) {
    // The caller's modifier is applied after fillMaxWidth, and the bottom padding is added last,
    // outside it.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .then(other = modifier)
            .padding(bottom = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(4.dp),
        verticalAlignment = Alignment.Top,
    ) {
        // Back is disabled only while busy, so the user can leave any step at any time when no
        // request is running.
        IkeyButton(
            text = stringResource(R.string.online_db_back),
            onClick = onBack,
            modifier = Modifier.weight(1f),
            enabled = !busy,
        )
        // Equal weights split the row evenly between the two buttons; submit's enabled state is
        // computed entirely by the caller.
        IkeyButton(
            text = text,
            onClick = onSubmit,
            modifier = Modifier.weight(1f),
            enabled = submitEnabled,
        )
    }
}

@Preview
@Composable
private fun AccountDeletePolicyPreview() {
    IkeyTheme {
        // The text splits into a "Account deletion" heading and one body paragraph; it fits the
        // card, so Continue becomes enabled right after layout.
        AccountDeleteContent(
            step = AccountDeleteStep.Policy(
                text = "Account deletion\n\nAll data linked to the account will be removed.",
            ),
            password = "",
            otp = "",
            selectedChannel = 0,
            busy = false,
            onPasswordChange = {},
            onOtpChange = {},
            onChannelSelected = {},
            onSubmit = {},
            onBack = {},
        )
    }
}

@Preview
@Composable
private fun AccountDeleteOtpPreview() {
    IkeyTheme {
        // Two channels make the picker appear, with the SMS channel at index 0 selected.
        AccountDeleteContent(
            step = AccountDeleteStep.EnterOtp(
                challenge = AccountDeleteChallenge(
                    confirmPath = "/api/v1/user/delete/confirm",
                    channels = listOf(
                        AccountDeleteChannel(token = "t1", deliveryStrategy = "sms", recipient = "+0 000 000-00-00"),
                        AccountDeleteChannel(token = "t2", deliveryStrategy = "email", recipient = "user@mail.example"),
                    ),
                ),
            ),
            password = "",
            otp = "",
            selectedChannel = 0,
            busy = false,
            onPasswordChange = {},
            onOtpChange = {},
            onChannelSelected = {},
            onSubmit = {},
            onBack = {},
        )
    }
}
