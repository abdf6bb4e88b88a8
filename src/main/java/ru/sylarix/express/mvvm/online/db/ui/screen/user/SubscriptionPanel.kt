/*
 * Renders a user's subscription as a rounded card row. SubscriptionPanel first asks planTransition
 * whether the active plan will be replaced by a different pending plan. If so, it draws
 * TransitionBody through PlanTimeline. Otherwise panelState reduces the user to a PanelState
 * (name, detail, status and a renewing flag), which SinglePlanBody draws beside a coloured stripe.
 * PanelFrame supplies the shared shape, background, optional click handling and chevron, while
 * PlanLine and the price helpers format each plan's name and per-day token price; the remaining
 * functions build fixture users and previews for each branch.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.user

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.foundation.shape.RoundedCornerShape
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.IconicsDrawable
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.Sub
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.User
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.UserRole
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.UserState
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.UserSub
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.UserSubPending
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.displayName
import ru.sylarix.express.mvvm.online.db.ui.component.PlanTimeline
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.utils.BitmapUtils
import ru.sylarix.express.view.icon.Icons
import java.text.NumberFormat
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.UUID

/**
 * Карточка подписки пользователя. Слева — акцентная полоса: цвет акцента
 * при автопродлении, серый — без него.
 *
 * Если текущий тариф сменится другим, переход показывается как таймлайн
 * текущий план → следующий план.
 *
 * @param onClick Если задан — карточка кликабельна и справа показывает
 * шеврон.
 */
@Composable
fun SubscriptionPanel(
    user: User,
    onClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier
) {
    // The transition takes precedence: when planTransition returns non-null, panelState is never
    // called, so its auto-renew logic only applies when there is no distinct pending plan.
    val transition = user.planTransition()
    PanelFrame(onClick = onClick, modifier = modifier) {
        if (transition != null) {
            TransitionBody(transition = transition)
        } else {
            SinglePlanBody(state = panelState(user))
        }
    }
}

/**
 * Shared card container; content runs in RowScope so each body can use weight to take the width
 * left over before the chevron.
 */
@Composable
private fun PanelFrame(
    onClick: (() -> Unit)?,
    modifier: Modifier,
    content: @Composable RowScope.() -> Unit
) {
    // clip precedes background so the fill takes the rounded shape, and clickable follows clip so
    // its indication stays inside it. IntrinsicSize.Min height gives the row a bounded height,
    // letting the stripe's fillMaxHeight match the text column instead of stretching.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .clip(PanelShape)
            .background(colorResource(R.color.ikey_sheet_dialog_background))
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
            .height(IntrinsicSize.Min),
        verticalAlignment = Alignment.CenterVertically
    ) {
        content()
        // The chevron appears only when a click handler exists, so a null onClick yields a plain,
        // non-interactive card.
        if (onClick != null) {
            Image(
                painter = chevronPainter(),
                contentDescription = null,
                modifier = Modifier
                    .padding(end = 8.dp)
                    .size(16.dp)
            )
        }
    }
}

/**
 * Both the stripe colour and the status text colour come from the same renewing flag, so they
 * always agree.
 */
@Composable
private fun RowScope.SinglePlanBody(state: PanelState) {
    // Вертикальная полоса по высоте карточки:
    // акцентная — автопродление, серая — без него.
    Box(
        modifier = Modifier
            .width(3.dp)
            .fillMaxHeight()
            .background(if (state.renewing) AccentColor else GreyColor)
    )

    // weight(1f) fills the width between the stripe and the optional chevron; the 10dp start
    // padding separates the text from the stripe.
    Column(
        modifier = Modifier
            .weight(1f)
            .padding(start = 10.dp, end = 8.dp, top = 8.dp, bottom = 8.dp),
        verticalArrangement = Arrangement.spacedBy(3.dp)
    ) {
        PlanLine(name = state.name, detail = state.detail)
        Text(
            text = state.status,
            fontSize = 12.sp,
            style = tightLineStyle,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            color = if (state.renewing) AccentColor else MutedTextColor
        )
    }
}

/** Переход плана: текущий план и следующий, который его сменит. */
@Composable
private fun RowScope.TransitionBody(transition: PlanTransition) {
    // The from slot describes the current plan and when it ends; the to slot describes the plan
    // that replaces it.
    PlanTimeline(
        modifier = Modifier
            .weight(1f)
            .padding(top = 8.dp, bottom = 8.dp, end = 8.dp),
        from = {
            PlanLine(
                name = displayName(transition.current.sub),
                detail = planPriceText(transition.current.sub)
            )
            Text(
                modifier = Modifier.padding(top = 2.dp),
                text = transition.until?.let {
                    // A dated end shows date and time; a null until, meaning a free plan with no
                    // end date, shows the "now" string instead.
                    stringResource(R.string.online_db_user_sub_until, it.format(DATE_TIME_FORMAT))
                } ?: stringResource(R.string.online_db_user_sub_now),
                fontSize = 12.sp,
                style = tightLineStyle,
                maxLines = 1,
                color = MutedTextColor
            )
        },
        to = {
            PlanLine(
                name = displayName(transition.next),
                detail = planPriceText(transition.next)
            )
            Text(
                modifier = Modifier.padding(top = 2.dp),
                text = when {
                    // Four cases from two inputs: whether until is null (the next plan starts
                    // tomorrow) and whether the next plan is paid. Both null cases are handled
                    // first, so the last two branches rely on Kotlin smart-casting until to
                    // non-null before formatting it with the date-only pattern.
                    transition.until == null && transition.nextRenews ->
                        stringResource(R.string.online_db_user_sub_next_from_tomorrow_renewing)
                    transition.until == null ->
                        stringResource(R.string.online_db_user_sub_next_from_tomorrow)
                    transition.nextRenews ->
                        stringResource(
                            R.string.online_db_user_sub_next_from_renewing,
                            transition.until.format(DATE_FORMAT)
                        )
                    else ->
                        stringResource(
                            R.string.online_db_user_sub_next_from,
                            transition.until.format(DATE_FORMAT)
                        )
                },
                fontSize = 12.sp,
                style = tightLineStyle,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                color = AccentColor
            )
        }
    )
}

/**
 * The name takes weight(1f) so a long name ellipsizes while the price keeps its full width; bottom
 * alignment lines up the 15sp and 13sp texts along their lower edge.
 */
@Composable
private fun PlanLine(name: String, detail: String?) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        verticalAlignment = Alignment.Bottom,
        horizontalArrangement = Arrangement.spacedBy(6.dp)
    ) {
        Text(
            modifier = Modifier.weight(1f),
            text = name,
            fontSize = 15.sp,
            style = tightLineStyle,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            color = MainColor
        )
        // A null detail drops the second text entirely, as in the no-subscription state built by
        // panelState.
        if (detail != null) {
            Text(text = detail, fontSize = 13.sp, maxLines = 1, style = tightLineStyle)
        }
    }
}

/** Цена плана в день; для бесплатного тарифа — отдельный текст. */
@Composable
private fun planPriceText(sub: Sub): String {
    // A null price counts as free: null or 0 gives the free-price string, while 5 goes through the
    // per-day plural text.
    val price = sub.pricePerDayTokens ?: 0L
    return if (price == 0L) stringResource(R.string.online_db_sub_free_price) else pricePerDayText(price)
}

/**
 * Переход на другой план: есть активная подписка и отложенный план,
 * который не дефолтный и отличается от текущего. Иначе null.
 */
private fun User.planTransition(): PlanTransition? {
    // Rejects in order: no active sub, no pending sub, a default pending plan, or a pending plan
    // with the same id as the current one.
    val current = activeSub ?: return null
    val next = pendingSub?.sub ?: return null
    if (pendingSubIsDefault || next.id == current.sub.id) return null
    // Only a free current plan may lack an end date. For example, price 5 with a null activeUntil
    // returns null and the card falls back to the single-plan body, while price 0 or null with no
    // end date yields a transition starting tomorrow.
    val until = current.activeUntil
    // Платный план без даты окончания переходом не показываем.
    if (until == null && (current.sub.pricePerDayTokens ?: 0L) != 0L) return null
    // nextRenews is true only for a positive next price; zero or null makes it false, which
    // selects the non-renewing wording in TransitionBody.
    return PlanTransition(
        current = current,
        until = until,
        next = next,
        nextRenews = (next.pricePerDayTokens ?: 0L) > 0L
    )
}

/** Состояние карточки одного плана (без перехода). */
@Composable
private fun panelState(user: User): PanelState {
    // With no active subscription, the card shows fixed strings, no price and a grey stripe.
    val sub = user.activeSub ?: return PanelState(
        name = stringResource(R.string.online_db_user_sub_none),
        detail = null,
        status = stringResource(R.string.online_db_user_sub_autorenew_off),
        renewing = false
    )
    // Auto-renewal is derived only from pendingSubIsDefault being false; the pending plan itself
    // is not consulted here.
    val renewing = !user.pendingSubIsDefault
    val price = sub.sub.pricePerDayTokens ?: 0L
    return PanelState(
        name = displayName(sub.sub),
        detail = when {
            // When renewing, the detail is always the per-day plural text, even for price 0.
            // Otherwise it shows the end date, or the unlimited string when activeUntil is null.
            renewing -> pricePerDayText(price)
            else -> sub.activeUntil?.let {
                stringResource(R.string.online_db_user_sub_until, it.format(DATE_FORMAT))
            } ?: stringResource(R.string.online_db_user_sub_unlimited)
        },
        status = when {
            // Priority order: renewing wins, then an exclusive plan, then a free plan, and only a
            // paid, non-exclusive, non-renewing plan falls to the auto-renew-off string.
            renewing -> stringResource(R.string.online_db_user_sub_autorenew_on)
            sub.sub.exclusive -> stringResource(R.string.online_db_user_sub_exclusive)
            price == 0L -> stringResource(R.string.online_db_user_sub_no_charges)
            else -> stringResource(R.string.online_db_user_sub_autorenew_off)
        },
        renewing = renewing
    )
}

/** Цена в токенах за день с формой множественного числа по количеству. */
@Composable
private fun pricePerDayText(perDay: Long): String {
    // Resources come from the composition so the plural is resolved against the current
    // configuration.
    val resources = LocalResources.current
    return resources.getQuantityString(
        R.plurals.online_db_user_sub_price_per_day,
        perDay.coerceIn(0L, Int.MAX_VALUE.toLong()).toInt(),
        NumberFormat.getIntegerInstance().format(perDay)
    )
}

@Composable
private fun chevronPainter(): Painter {
    val context = LocalContext.current
    // Keyed on context, so the drawable and painter are rebuilt only when the context changes, not
    // on each recomposition.
    return remember(context) {
        BitmapUtils.toRowPainter(
            IconicsDrawable(context, CommunityMaterial.Icon.cmd_chevron_right)
                .color(Icons.COLOR_GREY)
                .sizeDp(16)
        )
    }
}

/**
 * Palette colours wrap the Icons integer constants so the card matches the icon colours used
 * elsewhere.
 */
private val PanelShape = RoundedCornerShape(4.dp)
private val AccentColor = Color(Icons.COLOR_ACCENT)
private val MainColor = Color(Icons.COLOR_MAIN)
private val GreyColor = Color(Icons.COLOR_GREY)
/**
 * Fixed colour for secondary text, independent of the Icons palette.
 */
private val MutedTextColor = Color(0xFF8F8781)

/**
 * Day-month-year for end dates in the single-plan detail and the next-plan line; DATE_TIME_FORMAT
 * adds hours and minutes for the current plan's end in a transition.
 */
private val DATE_FORMAT = DateTimeFormatter.ofPattern("dd.MM.yyyy")
private val DATE_TIME_FORMAT = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")

/**
 * Everything SinglePlanBody needs, already resolved to strings so the body does no branching
 * beyond colour.
 */
private data class PanelState(
    val name: String,
    val detail: String?,
    val status: String,
    val renewing: Boolean
)

/**
 * Текущий план, его конец и следующий план.
 * `until == null` — текущий план бесплатный и без даты окончания;
 * следующий вступает с завтрашнего дня.
 */
private data class PlanTransition(
    val current: UserSub,
    val until: LocalDateTime?,
    val next: Sub,
    val nextRenews: Boolean
)

/** Фикстуры карточки для превью. */
internal fun previewUser(
    plan: String,
    price: Long?,
    until: LocalDateTime?,
    renewing: Boolean
): User {
    // The random id is shared by the user and its UserSub.userId, keeping the fixture internally
    // consistent.
    val id = UUID.randomUUID()
    // The renewing argument maps inversely onto pendingSubIsDefault, the only flag panelState
    // reads for auto-renewal.
    return User(
        id = id,
        createdAt = LocalDateTime.of(2026, 1, 1, 0, 0),
        role = UserRole.REGULAR,
        state = UserState.REGULAR,
        phoneVerified = false,
        emailVerified = false,
        activeSub = UserSub(
            userId = id,
            sub = Sub(
                subAppId = plan.lowercase(),
                subName = plan,
                pricePerDayTokens = price
            ),
            activeUntil = until
        ),
        pendingSubIsDefault = !renewing
    )
}

/**
 * A long paid plan name without renewal exercises name ellipsis and the dated until detail.
 */
@Composable
@MinimalPreviews
private fun SubscriptionPanelLongPreview() {
    IkeyTheme {
        SubscriptionPanel(
            user = previewUser(
                plan = "Расширенный, на месяц",
                price = 5L,
                until = java.time.LocalDateTime.of(2026, 6, 17, 11, 0),
                renewing = false
            )
        )
    }
}

/**
 * A free plan with renewing shows the per-day text for price 0 and the auto-renew-on status.
 */
@Composable
@MinimalPreviews
private fun SubscriptionPanelFreePreview() {
    IkeyTheme {
        SubscriptionPanel(
            user = previewUser(
                plan = "Бесплатный",
                price = 0L,
                until = null,
                renewing = true
            )
        )
    }
}

/**
 * Фикстура пользователя в переходе плана: текущий план ещё действует,
 * а после него вступит следующий.
 */
internal fun previewTransitionUser(
    plan: String,
    price: Long,
    until: LocalDateTime,
    nextPlan: String,
    nextPrice: Long
): User {
    // renewing = true sets pendingSubIsDefault to false, so planTransition does not reject the
    // pending plan as default.
    val user = previewUser(
        plan = plan,
        price = price,
        until = until,
        renewing = true
    )
    // The pending plan gets an explicit id for planTransition's id comparison against the current
    // plan.
    return user.copy(
        pendingSub = UserSubPending(
            7L,
            user.id,
            Sub(
                id = 99L,
                subAppId = nextPlan.lowercase(),
                subName = nextPlan,
                pricePerDayTokens = nextPrice
            )
        )
    )
}

internal fun previewFreeToPaidUser(
    nextPlan: String,
    nextPrice: Long
): User {
    // A free current plan with no end date passes planTransition's date check, so the next plan is
    // shown as starting tomorrow.
    val user = previewUser(
        plan = "\u0411\u0435\u0441\u043f\u043b\u0430\u0442\u043d\u044b\u0439",
        price = 0L,
        until = null,
        renewing = true
    )
    return user.copy(
        pendingSub = UserSubPending(
            7L,
            user.id,
            Sub(
                id = 99L,
                subAppId = nextPlan.lowercase(),
                subName = nextPlan,
                pricePerDayTokens = nextPrice
            )
        )
    )
}

/**
 * A renewing paid plan: accent stripe, per-day price detail and auto-renew-on status.
 */
@Composable
@MinimalPreviews
private fun SubscriptionPanelOnPreview() {
    IkeyTheme {
        SubscriptionPanel(
            user = previewUser(
                plan = "Базовый",
                price = 1L,
                until = LocalDateTime.of(2027, 11, 7, 0, 0),
                renewing = true
            )
        )
    }
}

/**
 * The same plan without renewal: grey stripe, end-date detail and auto-renew-off status.
 */
@Composable
@MinimalPreviews
private fun SubscriptionPanelOffPreview() {
    IkeyTheme {
        SubscriptionPanel(
            user = previewUser(
                plan = "Базовый",
                price = 1L,
                until = LocalDateTime.of(2027, 11, 7, 0, 0),
                renewing = false
            )
        )
    }
}

/**
 * Covers the null-until branches of TransitionBody.
 */
@Composable
@MinimalPreviews
private fun SubscriptionPanelFreeToPaidPreview() {
    IkeyTheme {
        SubscriptionPanel(user = previewFreeToPaidUser("Базовый", 1L))
    }
}

/**
 * Next price 0 makes nextRenews false, selecting the plain dated "from" wording and the free-price
 * text.
 */
@Composable
@MinimalPreviews
private fun SubscriptionPanelToFreePreview() {
    IkeyTheme {
        SubscriptionPanel(
            previewTransitionUser(
                plan = "Базовый",
                price = 1L,
                until = LocalDateTime.of(2027, 11, 7, 0, 0),
                nextPlan = "Бесплатный",
                nextPrice = 0L
            )
        )
    }
}

/**
 * Paid to paid: nextRenews is true, so the renewing dated wording is used.
 */
@Composable
@MinimalPreviews
private fun SubscriptionPanelTransitionPreview() {
    IkeyTheme {
        SubscriptionPanel(
            user = previewTransitionUser(
                plan = "Базовый",
                price = 1L,
                until = LocalDateTime.of(2027, 11, 7, 0, 0),
                nextPlan = "Расширенный",
                nextPrice = 5L
            )
        )
    }
}
