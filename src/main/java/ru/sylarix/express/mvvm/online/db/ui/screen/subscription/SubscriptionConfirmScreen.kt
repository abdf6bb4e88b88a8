/*
 * Shows the confirmation step for a subscription change: buying or switching a plan, turning
 * auto-renewal on, or cancelling it. SubscriptionConfirmScreen reads the pending confirmation and
 * the busy flag from the view model. It shows the view model's messages as toasts, calls onDone
 * when the confirmed event arrives, and passes a plain snapshot to SubscriptionConfirmContent.
 * That content draws a plan card, a scrolling list of notices built from the server preview, and
 * Back/Confirm buttons. Checkbox taps go back to the view model as the full pair of purchase
 * flags, and Confirm is disabled while busy or while any notice is blocking.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.subscription

import android.widget.Toast
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.mikepenz.community_material_typeface_library.CommunityMaterial

import java.text.NumberFormat
import java.time.LocalDateTime
import java.util.UUID

import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.data.remote.currentIso3Language
import ru.sylarix.express.mvvm.online.db.data.remote.dto.SimplifiedLocalizedString
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.CancelPreviewResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.PurchaseChanges
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.PurchasePreviewResponse
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.PurchaseRequest
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.SubWarning
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.Sub
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.UserSub
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.displayName
import ru.sylarix.express.mvvm.online.db.data.remote.pickFor
import ru.sylarix.express.ui.compose.IkeyButton
import ru.sylarix.express.ui.compose.IkeyCheckbox
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.view.icon.Icons

/**
 * Shared by the clip and the border in NoticeRow, so the filled background and the outline follow
 * the same rounded corners.
 */
private val NoticeShape = RoundedCornerShape(8.dp)

@Composable
fun SubscriptionConfirmScreen(
    viewModel: SubscriptionViewModel,
    onDone: () -> Unit,
    onBack: () -> Unit,
) {
    // Both flows are collected with the lifecycle, so collection pauses while the screen is below
    // the started state.
    val confirmation by viewModel.confirmation.collectAsStateWithLifecycle()
    val busy by viewModel.busy.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // Keyed on the view model, so the collector is started once per view model and is not
    // restarted on recomposition.
    LaunchedEffect(viewModel) {
        viewModel.messages.collect { message ->
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
        }
    }
    // Each emission of the confirmed flow leaves the screen through onDone; the value itself is
    // ignored.
    LaunchedEffect(viewModel) {
        viewModel.confirmed.collect { onDone() }
    }
    // Runs once on entry: with no pending confirmation there is nothing to confirm, so the screen
    // navigates back at once.
    LaunchedEffect(viewModel) {
        if (viewModel.confirmation.value == null) {
            onBack()
        }
    }
    // Clears the pending confirmation when the screen leaves composition, so a stale confirmation
    // is not shown on the next visit.
    DisposableEffect(viewModel) {
        onDispose {
            // The busy check keeps the confirmation in the view model when the screen is left
            // while a request is still in flight.
            if (viewModel.confirmation.value != null && !viewModel.busy.value) {
                viewModel.dismissConfirmation()
            }
        }
    }

    // Draws nothing while the confirmation is null; the effect above has already asked to go back
    // in that case.
    val current = confirmation ?: return
    SubscriptionConfirmContent(
        confirmation = current,
        busy = busy,
        onFlagsChange = viewModel::setPurchaseFlags,
        onConfirm = viewModel::confirm,
        onBack = onBack,
    )
}

@Composable
internal fun SubscriptionConfirmContent(
    confirmation: SubscriptionConfirmation,
    busy: Boolean,
    onFlagsChange: (applyNow: Boolean, autoReplenish: Boolean) -> Unit,
    onConfirm: () -> Unit,
    onBack: () -> Unit,
) {
    // For a purchase this is the target plan, and for a cancellation it is the current one; it may
    // be null.
    val plan = confirmation.plan()
    val notices = notices(confirmation)
    // A missing price counts as zero, so a plan with pricePerDayTokens null or 0 is treated as
    // free.
    val free = (plan?.pricePerDayTokens ?: 0L) == 0L
    // Purchase flags are shown only for a paid plan of kind PURCHASE. Free switches and the other
    // kinds get a null here, and PlanCard then hides the checkboxes.
    val purchase = (confirmation as? SubscriptionConfirmation.Purchase)
        ?.takeIf { it.kind == SubscriptionConfirmKind.PURCHASE && !free }
    val flags = purchase?.request
    // For a downgrade the apply-now checkbox is disabled and keeps whatever value the request
    // already holds.
    val applyNowLocked = purchase?.isDowngrade == true
    val inset = Modifier.padding(horizontal = 2.dp)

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
            PlanCard(
                sub = plan,
                flags = flags,
                flagsEnabled = !busy,
                applyNowLocked = applyNowLocked,
                onFlagsChange = onFlagsChange,
                modifier = Modifier
                    .fillMaxWidth()
                    .then(inset),
            )

            // The weight gives the notice list all the height the card and buttons leave over, so
            // the buttons stay at the bottom and long notices scroll.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f),
                contentPadding = PaddingValues(horizontal = 4.dp, vertical = 4.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                items(notices) { notice ->
                    NoticeRow(notice)
                }
            }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .then(inset)
                    .padding(top = 4.dp, bottom = 4.dp),
                horizontalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                IkeyButton(
                    text = stringResource(R.string.online_db_back),
                    onClick = onBack,
                    modifier = Modifier.weight(1f),
                    enabled = !busy,
                )
                // Blocking notices come only from a flags conflict or an
                // INSUFFICIENT_TOKENS_PREVIEW warning; any one of them disables Confirm.
                val confirmEnabled = !busy && notices.none { it.blocking }
                IkeyButton(
                    text = stringResource(confirmLabel(confirmation.kind, free)),
                    onClick = onConfirm,
                    modifier = Modifier.weight(1f),
                    enabled = confirmEnabled,
                )
            }
        }
    }
}

/**
 * Chooses the Confirm label from the kind. A PURCHASE of a free plan reads as a switch rather than
 * a buy; for example, a price of 0 gives online_db_sub_switch.
 */
private fun confirmLabel(kind: SubscriptionConfirmKind, free: Boolean): Int = when (kind) {
    SubscriptionConfirmKind.PURCHASE -> if (free) R.string.online_db_sub_switch else R.string.online_db_sub_buy
    SubscriptionConfirmKind.ENABLE_AUTORENEW -> R.string.online_db_sub_enable_autorenew_confirm
    SubscriptionConfirmKind.CANCEL_AUTORENEW -> R.string.online_db_sub_cancel_confirm
}

/** Плашка тарифа с флажками покупки; при [sub] == null показывается «нет тарифа». */
@Composable
private fun PlanCard(
    sub: Sub?,
    flags: PurchaseRequest?,
    flagsEnabled: Boolean,
    applyNowLocked: Boolean,
    onFlagsChange: (applyNow: Boolean, autoReplenish: Boolean) -> Unit,
    modifier: Modifier = Modifier,
) {
    Card(
        modifier = modifier,
        shape = RoundedCornerShape(2.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 10.dp, vertical = 10.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            Text(
                text = sub?.displayName() ?: stringResource(R.string.online_db_user_sub_none),
                color = MainColor,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = tightLineStyle,
            )
            // With no plan, the card shows only the "no plan" title and none of the price, limit
            // or flag rows.
            if (sub != null) {
                // Only an explicit false marks the plan as archived; a null enabled value shows no
                // archived label.
                if (sub.enabled == false) {
                    Text(
                        text = stringResource(R.string.online_db_sub_archived_plan).uppercase(),
                        color = MutedTextColor,
                        fontSize = 12.sp,
                        fontWeight = FontWeight.Bold,
                        letterSpacing = 0.6.sp,
                        style = tightLineStyle,
                    )
                }
                // A null price is shown like 0 with the free label. Any other value is formatted
                // with the default locale's integer grouping, so 97900 may appear as "97,900" or
                // "97 900".
                when (val price = sub.pricePerDayTokens ?: 0L) {
                    0L -> Text(
                        text = stringResource(R.string.online_db_sub_free_price),
                        color = MainColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Bold,
                        style = tightLineStyle,
                    )

                    else -> Row(
                        verticalAlignment = Alignment.CenterVertically,
                        horizontalArrangement = Arrangement.spacedBy(4.dp),
                    ) {
                        Text(
                            text = NumberFormat.getIntegerInstance().format(price),
                            color = AccentColor,
                            fontSize = 14.sp,
                            fontWeight = FontWeight.Bold,
                            style = tightLineStyle,
                        )
                        Text(
                            text = stringResource(R.string.online_db_sub_per_day),
                            color = MutedTextColor,
                            fontSize = 14.sp,
                            style = tightLineStyle,
                        )
                    }
                }
                PlanLimitStrip(
                    plan = sub,
                    modifier = Modifier.padding(top = 4.dp, bottom = 2.dp),
                )
                // Non-null only for a paid purchase (see SubscriptionConfirmContent), so free
                // plans and auto-renew actions get no checkboxes.
                if (flags != null) {
                    Column {
                        // Each row sends both flags, with only its own flag flipped. If
                        // applyImmediately=true and autoRenew=true, tapping this row sends (false,
                        // true).
                        FlagRow(
                            label = R.string.online_db_sub_confirm_apply_now,
                            checked = flags.applyImmediately,
                            enabled = flagsEnabled && !applyNowLocked,
                            onClick = { onFlagsChange(!flags.applyImmediately, flags.autoRenew) },
                        )
                        FlagRow(
                            label = R.string.online_db_sub_confirm_autorenew_switch,
                            checked = flags.autoRenew,
                            enabled = flagsEnabled,
                            onClick = { onFlagsChange(flags.applyImmediately, !flags.autoRenew) },
                        )
                    }
                }
            }
        }
    }
}

/** Строка настройки покупки с флажком; нажимается вся строка. */
@Composable
private fun FlagRow(label: Int, checked: Boolean, enabled: Boolean, onClick: () -> Unit) {
    // When disabled, the whole row ignores taps and its label turns muted, so the locked state is
    // visible.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 28.dp)
            .clickable(enabled = enabled, onClick = onClick),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(
            text = stringResource(label),
            modifier = Modifier.weight(1f),
            color = if (enabled) TileTextColor else MutedTextColor,
            fontSize = 14.sp,
            style = tightLineStyle,
        )
        // A tap on the box toggles the flag the same way as a tap on the row.
        IkeyCheckbox(
            checked,
            { onClick() },
            modifier = Modifier
                .padding(start = 8.dp, end = 2.dp)
                .requiredSize(20.dp),
            enabled = enabled,
        )
    }
}

/** Строка-заметка экрана подтверждения; предупреждения окрашены цветами платного тарифа. */
@Composable
internal fun NoticeRow(ui: NoticeUi) {
    // Warnings use the paid-tile fill, frame and accent icon colour; other notices use the sheet
    // background and the free-tile frame.
    val background = if (ui.warning) PaidTileColor else colorResource(R.color.ikey_sheet_dialog_background)
    val border = if (ui.warning) PaidTileFrameColor else FreeTileFrameColor
    val iconColor = if (ui.warning) Icons.COLOR_ACCENT else Icons.COLOR_MAIN
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .clip(NoticeShape)
            .background(background)
            .border(1.dp, border, NoticeShape)
            .padding(horizontal = 12.dp, vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        // The icon is decorative, so it has no content description; the text carries the meaning.
        Image(
            painter = glyphPainter(ui.icon, iconColor, 20),
            contentDescription = null,
            modifier = Modifier.size(20.dp),
        )
        Text(
            text = ui.text,
            modifier = Modifier.weight(1f),
            color = TileTextColor,
            fontSize = 14.sp,
            style = tightLineStyle,
        )
    }
}

/** Тариф, который нужно показать на плашке экрана подтверждения. */
private fun SubscriptionConfirmation.plan(): Sub? = when (this) {
    is SubscriptionConfirmation.Purchase -> preview.targetSub
    is SubscriptionConfirmation.CancelAutoRenew -> preview.currentSub?.sub
}

/** Заметки экрана: итоги покупки или последствия отмены автопродления. */
@Composable
private fun notices(confirmation: SubscriptionConfirmation): List<NoticeUi> = when (confirmation) {
    is SubscriptionConfirmation.Purchase -> if (confirmation.isInvalid) {
        // An invalid flag combination replaces every other notice with one blocking conflict
        // notice, so Confirm is disabled until the flags change.
        listOf(
            NoticeUi(
                icon = CommunityMaterial.Icon.cmd_alert_outline,
                text = stringResource(R.string.online_db_sub_confirm_flags_conflict),
                warning = true,
                blocking = true,
            ),
        )
    } else {
        // The notices are built in a fixed order: the charge summary first, then an optional date
        // notice, then the server warnings.
        val items = mutableListOf<NoticeUi>()
        val changes = confirmation.preview.changes
        items += NoticeUi(
            icon = CommunityMaterial.Icon.cmd_cash,
            text = buildString {
                // The summary always starts with the amount charged now and ends with the balance
                // after the charge. The "next charge" line is added only for a positive amount, so
                // a summary with 600 now, 0 next and 97900 after has two lines.
                appendLine(stringResource(R.string.online_db_sub_charge_now, tokens(changes.tokensToChargeNow)))
                if (changes.tokensToChargeNext > 0L) {
                    appendLine(stringResource(R.string.online_db_sub_charge_next, tokens(changes.tokensToChargeNext)))
                }
                append(stringResource(R.string.online_db_sub_balance_after, tokens(changes.balanceAfterCharge)))
            },
        )
        // No date notice is shown when newActiveUntil is null.
        changes.newActiveUntil?.let { until ->
            if (!confirmation.request.applyImmediately && confirmation.kind == SubscriptionConfirmKind.PURCHASE) {
                items += NoticeUi(
                    icon = CommunityMaterial.Icon.cmd_calendar,
                    text = stringResource(R.string.online_db_sub_current_until, until.format(DATE_TIME_FORMAT)),
                )
            } else if (confirmation.request.applyImmediately && !confirmation.request.autoRenew) {
                items += NoticeUi(
                    icon = CommunityMaterial.Icon.cmd_calendar,
                    text = stringResource(R.string.online_db_sub_active_until, until.format(DATE_TIME_FORMAT)),
                )
            }
        }
        // Server warnings come last, after the charge and date notices.
        items += confirmation.preview.warnings.toNotices()
        items
    }

    is SubscriptionConfirmation.CancelAutoRenew -> {
        val items = mutableListOf<NoticeUi>()
        // An end time that is null or not after the current clock is dropped, so no date notice
        // appears for an already-ended subscription.
        val activeUntil = confirmation.preview.activeUntil?.takeIf { it.isAfter(LocalDateTime.now()) }
        if (activeUntil != null) {
            items += NoticeUi(
                icon = CommunityMaterial.Icon.cmd_calendar,
                text = stringResource(R.string.online_db_sub_active_until, activeUntil.format(DATE_TIME_FORMAT)),
            )
        }
        // The fallback explanation appears only when the server sent no warnings; otherwise the
        // warnings are shown in its place.
        if (confirmation.preview.warnings.isEmpty()) {
            items += NoticeUi(
                icon = CommunityMaterial.Icon2.cmd_information_outline,
                text = stringResource(R.string.online_db_sub_cancel_message_fallback),
            )
        } else {
            items += confirmation.preview.warnings.toNotices()
        }
        items
    }
}

/**
 * Maps server warnings to notices. Every warning gets the warning style, and only the
 * INSUFFICIENT_TOKENS_PREVIEW type also blocks confirmation.
 */
private fun List<SubWarning>.toNotices(): List<NoticeUi> {
    // The language is read once and used for every warning in the list.
    val language = currentIso3Language()
    // When pickFor finds no text for the language, the raw warning type is shown, so a notice is
    // never left without text.
    return map { warning ->
        NoticeUi(
            icon = CommunityMaterial.Icon.cmd_alert_outline,
            text = warning.message.pickFor(language) ?: warning.type,
            warning = true,
            blocking = warning.type == "INSUFFICIENT_TOKENS_PREVIEW",
        )
    }
}

/**
 * Formats the token count with locale grouping and inserts it into the balance format string used
 * by every line of the charge summary.
 */
@Composable
private fun tokens(value: Long): String =
    stringResource(R.string.online_db_user_balance_format, NumberFormat.getIntegerInstance().format(value))

/**
 * Builds a fixed purchase confirmation for the previews, targeting plan id 4 from a current plan
 * with id 3. With insufficient set, it adds the one blocking warning type and a zero figure in the
 * changes, so the preview shows Confirm disabled.
 */
internal fun previewPurchase(insufficient: Boolean): SubscriptionConfirmation.Purchase {
    val target = Sub(
        4L, "pro", "Про",
        pricePerDayTokens = 600L,
    )
    val current = Sub(
        3L, "business3", "Бизнес 3",
        pricePerDayTokens = 250L,
    )
    // Without insufficient there are no warnings, so the purchase preview shows only the charge
    // summary and any date notice.
    val warnings = if (insufficient) {
        listOf(
            SubWarning(
                "INSUFFICIENT_TOKENS_PREVIEW",
                SimplifiedLocalizedString(mapOf("rus" to "Недостаточно токенов: нужно 600, на балансе 350")),
            ),
        )
    } else {
        emptyList()
    }
    val request = PurchaseRequest(4L, true, true)
    val preview = PurchasePreviewResponse(
        target,
        UserSub(UUID.randomUUID(), current, LocalDateTime.of(2026, 9, 6, 0, 0)),
        PurchaseChanges(
            LocalDateTime.of(2026, 9, 10, 0, 0),
            600L,
            600L,
            if (insufficient) 0L else 97900L,
        ),
        warnings,
        false,
    )
    // The kind is PURCHASE and the target price is non-zero, so this preview shows the plan card
    // with its checkboxes.
    return SubscriptionConfirmation.Purchase(request, preview, SubscriptionConfirmKind.PURCHASE)
}

/**
 * Builds a fixed cancellation confirmation for the previews. Its single warning is not of the
 * blocking type, so the fallback message is replaced and Confirm stays enabled.
 */
internal fun previewCancel(): SubscriptionConfirmation.CancelAutoRenew {
    val current = Sub(
        3L, "business3", "Бизнес 3",
        pricePerDayTokens = 250L,
    )
    // The date notice for this preview is filtered against the current clock in notices, so it
    // appears only while the fixed end time is still ahead.
    val preview = CancelPreviewResponse(
        UserSub(UUID.randomUUID(), current, LocalDateTime.of(2026, 9, 6, 0, 0)),
        LocalDateTime.of(2026, 9, 6, 0, 0),
        true,
        false,
        listOf(
            SubWarning(
                "SUBSCRIPTION_WILL_EXPIRE",
                SimplifiedLocalizedString(
                    mapOf("rus" to "06.09.2026 подписка закончится, аккаунт перейдёт на «Бесплатный»"),
                ),
            ),
        ),
    )
    return SubscriptionConfirmation.CancelAutoRenew(preview)
}

/**
 * Each preview renders only the content composable inside IkeyTheme with no-op callbacks, so no
 * view model is needed.
 */
@Preview
@Composable
private fun SubscriptionConfirmPurchasePreview() {
    IkeyTheme {
        SubscriptionConfirmContent(
            confirmation = previewPurchase(insufficient = false),
            busy = false,
            onFlagsChange = { _, _ -> },
            onConfirm = {},
            onBack = {},
        )
    }
}

@Preview
@Composable
private fun SubscriptionConfirmInsufficientPreview() {
    IkeyTheme {
        SubscriptionConfirmContent(
            confirmation = previewPurchase(insufficient = true),
            busy = false,
            onFlagsChange = { _, _ -> },
            onConfirm = {},
            onBack = {},
        )
    }
}

@Preview
@Composable
private fun SubscriptionConfirmCancelPreview() {
    IkeyTheme {
        SubscriptionConfirmContent(
            confirmation = previewCancel(),
            busy = false,
            onFlagsChange = { _, _ -> },
            onConfirm = {},
            onBack = {},
        )
    }
}
