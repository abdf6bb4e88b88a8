/*
 * Renders the subscription screen: a token balance bar, a card for the user's current plan, a
 * scrollable row of plan tiles and, when one exists, a hint about a plan that can be resumed.
 * SubscriptionScreen collects state and one-off events from SubscriptionViewModel and passes plain
 * values and callbacks to SubscriptionContent, so everything below it can be previewed without a
 * view model. SubscriptionContent builds the merged, price-sorted plan list. PlanRail gives each
 * tile a TileRole, and PlanTile turns that role into colours, click behaviour and a footer. The
 * preview builders at the end put together sample overviews for each of the card's branches.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.subscription

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.mikepenz.community_material_typeface_library.CommunityMaterial.Icon
import com.mikepenz.community_material_typeface_library.CommunityMaterial.Icon2
import com.mikepenz.iconics.typeface.IIcon
import java.text.NumberFormat
import java.time.LocalDateTime
import java.util.Locale
import java.util.UUID
import kotlinx.coroutines.launch
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.SubWriteOff
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.WriteOffResult
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.WriteOffSource
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.Sub
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.User
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.UserRole
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.UserState
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.UserSub
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.UserSubPending
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.displayName
import ru.sylarix.express.mvvm.online.db.domain.subscription.SubscriptionOverview
import ru.sylarix.express.mvvm.online.db.ui.AppBridge
import ru.sylarix.express.mvvm.online.db.ui.component.IkeyTextAction
import ru.sylarix.express.mvvm.online.db.ui.component.ownHorizontalTouch
import ru.sylarix.express.mvvm.online.db.ui.component.TokenBalanceBar
import ru.sylarix.express.mvvm.online.db.ui.component.tokenBalanceText
import ru.sylarix.express.mvvm.online.db.ui.screen.user.SubscriptionPanel
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.ui.compose.IkeyToast
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.view.icon.Icons

/**
 * Tile geometry shared by PlanTile and PlanRail; offsetOf assumes every tile is exactly TileWidth
 * wide and spaced by TileGap, so these values must stay in step with the Row layout.
 */
private val TileShape = RoundedCornerShape(12.dp)
private val TileWidth = 196.dp
private val TileGap = 10.dp

/** Compose host for the subscription screen. */
@Composable
fun SubscriptionScreen(
    viewModel: SubscriptionViewModel,
    appBridge: AppBridge,
    onOpenConfirmation: (SubscriptionConfirmKind) -> Unit,
) {
    // All three flows are collected with lifecycle awareness, so collection pauses while the
    // screen is below the started state.
    val overview by viewModel.overview.collectAsStateWithLifecycle()
    val refreshing by viewModel.refreshing.collectAsStateWithLifecycle()
    val busy by viewModel.busy.collectAsStateWithLifecycle()
    val context = LocalContext.current

    // Each effect is keyed on viewModel and restarts its collector if a different view model
    // instance is passed; messages become short toasts.
    LaunchedEffect(viewModel) {
        viewModel.messages.collect { message ->
            IkeyToast.short(context, message)
        }
    }
    // Confirmation requests are forwarded to the navigation callback instead of being handled
    // here.
    LaunchedEffect(viewModel) {
        viewModel.openConfirmation.collect { onOpenConfirmation(it) }
    }

    // Adding tokens needs the host Activity from appBridge; the other callbacks are method
    // references on the view model.
    SubscriptionContent(
        overview = overview,
        refreshing = refreshing,
        busy = busy,
        onAddTokens = { viewModel.navigateLegacyAcquiring(appBridge.activity()) },
        onRefresh = viewModel::refresh,
        onDisableAutoRenew = viewModel::disableAutoRenew,
        onBuy = viewModel::buy,
        onEnableAutoRenew = viewModel::enableAutoRenew,
        onOpenContract = { url -> openContract(context, url) },
    )
}

/**
 * Opens the contract URL in any app that handles ACTION_VIEW. NEW_TASK lets startActivity work
 * when context is not an Activity, and any exception, such as no matching app, is turned into a
 * toast.
 */
private fun openContract(context: Context, url: String) {
    runCatching {
        context.startActivity(
            Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }.onFailure {
        IkeyToast.short(context, R.string.online_db_sub_contract_open_failed)
    }
}

/**
 * Stateless body of the screen. With a null overview it shows only the balance bar in its loading
 * form; otherwise it adds the plan card, the plan rail and hints in a LazyColumn that fills the
 * space under the bar.
 */
@Composable
internal fun SubscriptionContent(
    overview: SubscriptionOverview?,
    refreshing: Boolean,
    busy: Boolean,
    onAddTokens: () -> Unit,
    onRefresh: () -> Unit,
    onDisableAutoRenew: () -> Unit,
    onBuy: (Sub) -> Unit,
    onEnableAutoRenew: (Sub) -> Unit,
    onOpenContract: (String) -> Unit,
) {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background,
    ) {
        Column(modifier = Modifier.fillMaxSize()) {
            // With no overview yet the balance falls back to 0, and the second tokenBalanceText
            // argument is true whenever data is missing or a refresh is running.
            val tokens = overview?.user?.tokens ?: 0L
            TokenBalanceBar(
                tokenBalanceText(tokens, refreshing || overview == null),
                onAddTokens,
                onRefresh,
                !busy,
            )
            // Stops here while overview is null, so nothing below the balance bar is composed
            // until data arrives.
            val data = overview ?: return@Column
            val current = data.user.activeSub?.sub
            // The pending plan counts as bought only when it is not the default fallback and
            // differs from the active plan; a pending copy of the current plan is not marked
            // twice.
            val pendingPlan = data.user.pendingSub?.sub.takeUnless {
                data.user.pendingSubIsDefault || it?.id == current?.id
            }
            val resumable = data.resumablePlan
            // Recomputed only when data changes. Starting from the offered plans, it adds the
            // default, current, pending and resumable plans when their ids are not already
            // present, then sorts by daily price (null treated as 0) and then by id. Example from
            // the resumable preview: prices 0, 50, 250, 600 plus resumable 120 give ids 1, 2, 5,
            // 3, 4.
            val plans = remember(data) {
                data.plans.toMutableList().apply {
                    if (none { it.id == data.defaultPlan.id }) add(data.defaultPlan)
                    if (current != null && none { it.id == current.id }) add(current)
                    if (pendingPlan != null && none { it.id == pendingPlan.id }) add(pendingPlan)
                    if (resumable != null && none { it.id == resumable.id }) add(resumable)
                }.sortedWith(compareBy<Sub> { it.pricePerDayTokens ?: 0L }.thenBy { it.id })
            }
            // weight(1f) gives the list the height left after the balance bar, so the list scrolls
            // instead of pushing the bar off screen.
            LazyColumn(
                modifier = Modifier
                    .fillMaxWidth()
                    .weight(1f)
                    .padding(vertical = 2.dp),
                contentPadding = PaddingValues(bottom = 4.dp),
                verticalArrangement = Arrangement.spacedBy(4.dp),
            ) {
                item {
                    CurrentPlanCard(
                        user = data.user,
                        defaultPlan = data.defaultPlan,
                        resumableId = resumable?.id,
                        busy = busy,
                        onDisableAutoRenew = onDisableAutoRenew,
                        onEnableAutoRenew = onEnableAutoRenew,
                        onOpenContract = onOpenContract,
                        modifier = Modifier.fillMaxWidth(),
                    )
                }
                item {
                    Hint(
                        text = stringResource(R.string.online_db_sub_plans_hint),
                        modifier = Modifier.padding(start = 6.dp, top = 12.dp, bottom = 8.dp),
                    )
                }
                item {
                    // threshold is the current plan's daily price, or 0 with no active plan, so
                    // every paid tile then counts as dearer.
                    PlanRail(
                        list = plans,
                        currentId = current?.id,
                        boughtId = pendingPlan?.id,
                        boughtTime = data.user.pendingSub?.activeFrom,
                        resumableId = resumable?.id,
                        threshold = current?.pricePerDayTokens ?: 0L,
                        busy = busy,
                        onSelect = onBuy,
                    )
                }
                // The resume hint is added only when the overview reports a resumable plan.
                if (resumable != null) {
                    item {
                        // The hint text is built only for a positive daily price, formatted with
                        // grouping for the default locale; for a free or unpriced plan the Hint is
                        // still composed, with an empty string.
                        val text = resumable.pricePerDayTokens?.takeIf { it > 0 }?.let { price ->
                            stringResource(
                                R.string.online_db_sub_resume_hint,
                                displayName(resumable),
                                NumberFormat.getIntegerInstance().format(price),
                            )
                        }.orEmpty()
                        Hint(
                            text = text,
                            modifier = Modifier.padding(start = 6.dp, top = 12.dp),
                        )
                    }
                }
            }
        }
    }
}

/**
 * Card for the active subscription. Which action it offers depends on whether the plan is
 * exclusive, paid, renewing, archived, or only queued. It ends with the plan's limits whenever
 * there is an active subscription.
 */
@Composable
internal fun CurrentPlanCard(
    user: User,
    defaultPlan: Sub,
    resumableId: Long?,
    busy: Boolean,
    onDisableAutoRenew: () -> Unit,
    onEnableAutoRenew: (Sub) -> Unit,
    onOpenContract: (String) -> Unit,
    modifier: Modifier = Modifier,
) {
    val sub = user.activeSub
    // Auto-renewal is on exactly when the queued next plan is not the default fallback.
    val renewal = !user.pendingSubIsDefault
    val exclusive = sub?.sub?.exclusive == true
    // A disabled plan counts as archived unless it is the resumable plan; an archived plan cannot
    // have renewal switched back on.
    val archived = sub?.sub?.let { it.enabled == false && it.id != resumableId } == true
    val paid = (sub?.sub?.pricePerDayTokens ?: 0L) > 0L
    val expiry = sub?.activeUntil
    // A queued plan that is non-default and has a positive daily price; this drives the cancel
    // action when the active plan itself is free.
    val queuedPaid = user.pendingSub?.sub?.takeUnless {
        user.pendingSubIsDefault || (it.pricePerDayTokens ?: 0L) <= 0L
    }

    Card(
        modifier = modifier,
        shape = RoundedCornerShape(2.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        Column(
            modifier = Modifier.padding(horizontal = 2.dp),
            verticalArrangement = Arrangement.spacedBy(8.dp),
        ) {
            SubscriptionPanel(user, null, Modifier.padding(start = 2.dp, top = 6.dp, end = 2.dp))

            // Exclusive plans never show renewal actions, only the contract download when a
            // non-blank contractRef exists, followed by an explanatory hint.
            if (exclusive) {
                val contract = sub?.sub?.contractRef?.takeIf { it.isNotBlank() }
                if (contract != null) {
                    CardAction(R.string.online_db_sub_download_contract, Icon.cmd_file_document_outline, !busy) {
                        onOpenContract(contract)
                    }
                }
                Hint(stringResource(R.string.online_db_sub_exclusive_hint))
            } else if (sub != null && paid) {
                if (renewal) {
                    CardAction(R.string.online_db_sub_cancel_autorenew, Icon2.cmd_sync_off, !busy, onDisableAutoRenew)
                } else if (!archived) {
                    CardAction(R.string.online_db_sub_enable_autorenew, Icon.cmd_autorenew, !busy) {
                        onEnableAutoRenew(sub.sub)
                    }
                }
                if (!renewal && expiry != null) {
                    Hint(stringResource(R.string.online_db_sub_expiry_hint, expiry.format(DATE_FORMAT), displayName(defaultPlan)))
                }
            } else if (queuedPaid != null) {
                CardAction(R.string.online_db_sub_cancel_autorenew, Icon2.cmd_sync_off, !busy, onDisableAutoRenew)
            }

            sub?.let {
                PlanLimitStrip(it.sub, Modifier.padding(bottom = 8.dp))
            }
        }
    }
}

/**
 * A full-width text action set off by a 1 dp hairline above and below; while busy it is shown
 * disabled.
 */
@Composable
private fun CardAction(title: Int, icon: IIcon, enabled: Boolean, onClick: () -> Unit) {
    Column(modifier = Modifier.fillMaxWidth().padding(horizontal = 2.dp)) {
        Box(Modifier.fillMaxWidth().height(1.dp).background(HairlineColor))
        IkeyTextAction(title, icon, onClick, Modifier.fillMaxWidth(), enabled)
        Box(Modifier.fillMaxWidth().height(1.dp).background(HairlineColor))
    }
}

@Composable
internal fun Hint(text: String, modifier: Modifier = Modifier) {
    // The 6 dp horizontal inset is added after the caller's modifier, so callers' paddings stack
    // with it.
    Text(
        text = text,
        modifier = modifier.padding(horizontal = 6.dp),
        color = MutedTextColor,
        fontSize = 12.sp,
        style = tightLineStyle,
    )
}

/**
 * Horizontal, scrollable row of plan tiles. It scrolls to the resumable or current plan on first
 * show and classifies each tile against the current, bought and resumable ids and the price
 * threshold.
 */
@Composable
internal fun PlanRail(
    list: List<Sub>,
    currentId: Long?,
    boughtId: Long?,
    boughtTime: LocalDateTime?,
    resumableId: Long?,
    threshold: Long,
    busy: Boolean,
    onSelect: (Sub) -> Unit,
) {
    val scope = rememberCoroutineScope()
    val scroll = rememberScrollState()
    val density = LocalDensity.current

    // Pixel scroll offset of a tile's leading edge; for example index 2 is (196 + 10) * 2 = 412
    // dp, which is 824 px at density 2.0.
    fun offsetOf(index: Int): Int = with(density) {
        ((TileWidth + TileGap) * index).roundToPx()
    }

    // Bring the resumable plan into view, otherwise the current one.
    val scrollTo = list.indexOfFirst { resumableId != null && it.id == resumableId && it.id != currentId }
        .takeIf { it >= 0 }
        ?: list.indexOfFirst { it.id == currentId }

    // Rerun when the target index or list size changes; index 0 needs no scroll and -1, meaning no
    // current plan in the list, is skipped.
    LaunchedEffect(scrollTo, list.size) {
        if (scrollTo > 0) {
            scroll.scrollTo(offsetOf(scrollTo))
        }
    }

    // IntrinsicSize.Max together with each tile's fillMaxHeight gives all tiles the height of the
    // tallest one.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .ownHorizontalTouch()
            .horizontalScroll(scroll)
            .height(IntrinsicSize.Max)
            .padding(horizontal = 4.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(TileGap),
    ) {
        list.forEachIndexed { index, plan ->
            val price = plan.pricePerDayTokens ?: 0L
            // Order matters: the current plan wins over bought and resumable, and a disabled
            // current plan becomes ARCHIVED. Example with threshold 250: an unrelated 600 plan is
            // UPGRADE and a 50 plan is NEUTRAL.
            val role = when {
                plan.id == currentId && plan.enabled == false -> TileRole.ARCHIVED
                plan.id == currentId -> TileRole.CURRENT
                boughtId != null && plan.id == boughtId -> TileRole.BOUGHT
                plan.id == resumableId -> TileRole.RESUMABLE
                price > threshold -> TileRole.UPGRADE
                else -> TileRole.NEUTRAL
            }
            // Tapping a non-purchasable tile animates the rail to it; the order date goes only to
            // the BOUGHT tile.
            PlanTile(
                plan = plan,
                role = role,
                dearer = price > threshold,
                busy = busy,
                onSelect = onSelect,
                onScroll = { scope.launch { scroll.animateScrollTo(offsetOf(index)) } },
                orderedAt = boughtTime.takeIf { role == TileRole.BOUGHT },
            )
        }
    }
}

/**
 * One plan card. Its role selects background, outline and footer, and decides whether a tap buys
 * the plan or only scrolls to it.
 */
@Composable
private fun PlanTile(
    plan: Sub,
    role: TileRole,
    dearer: Boolean,
    busy: Boolean,
    onSelect: (Sub) -> Unit,
    onScroll: () -> Unit,
    orderedAt: LocalDateTime? = null,
) {
    val price = plan.pricePerDayTokens ?: 0L
    val free = price == 0L
    // Current and archived tiles are fixed: they cannot be bought and only scroll the rail when
    // tapped.
    val fixed = role == TileRole.CURRENT || role == TileRole.ARCHIVED
    val purchasable = !fixed
    // Resumable and bought tiles use the paid colours only when they cost more than the current
    // plan; upgrade tiles always do.
    val pricier = role == TileRole.UPGRADE ||
        (role == TileRole.RESUMABLE && dearer) ||
        (role == TileRole.BOUGHT && dearer)
    val surface = when {
        fixed -> Color.White
        pricier -> PaidTileColor
        else -> colorResource(R.color.ikey_sheet_dialog_background)
    }
    val outline = when {
        fixed -> MainColor
        pricier -> PaidTileFrameColor
        else -> FreeTileFrameColor
    }
    // Fixed tiles stay clickable while busy because a tap only scrolls; purchase taps are blocked
    // while busy.
    Column(
        modifier = Modifier
            .width(TileWidth)
            .fillMaxHeight()
            .clip(TileShape)
            .background(surface)
            .border(1.dp, outline, TileShape)
            .clickable(enabled = fixed || !busy) { if (purchasable) onSelect(plan) else onScroll() }
            .padding(14.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp),
    ) {
        Text(
            text = displayName(plan),
            color = TileTextColor,
            fontSize = 15.sp,
            fontWeight = FontWeight.SemiBold,
            minLines = 2,
            maxLines = 2,
            overflow = TextOverflow.Ellipsis,
            style = tightLineStyle,
        )
        // A null price is treated as 0 and shown with the free label instead of a number.
        if (free) {
            Text(
                text = stringResource(R.string.online_db_sub_free_price),
                color = MainColor,
                fontSize = 18.sp,
                fontWeight = FontWeight.Bold,
                style = tightLineStyle,
            )
        } else {
            Row(verticalAlignment = Alignment.Bottom, horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                Text(
                    text = NumberFormat.getIntegerInstance().format(price),
                    color = AccentColor,
                    fontSize = 24.sp,
                    fontWeight = FontWeight.Bold,
                    style = tightLineStyle,
                )
                Text(
                    text = stringResource(R.string.online_db_sub_per_day),
                    modifier = Modifier.padding(bottom = 2.dp),
                    color = MutedTextColor,
                    fontSize = 11.sp,
                    style = tightLineStyle,
                )
            }
        }
        // Each limit row hides itself when the value is 0.
        Column(verticalArrangement = Arrangement.spacedBy(5.dp)) {
            LimitRow(Icon.cmd_database, plan.maxDatabases, R.string.online_db_sub_limit_databases)
            LimitRow(Icon2.cmd_key_variant, plan.maxKeysPerDatabase, R.string.online_db_sub_limit_keys)
            LimitRow(Icon.cmd_account_multiple_outline, plan.maxExternalUsers, R.string.online_db_sub_limit_external)
            LimitRow(Icon.cmd_cellphone_link, plan.maxSessions, R.string.online_db_sub_limit_sessions)
        }
        // Takes up the spare height so the caption or link sits at the bottom of every
        // equal-height tile.
        Spacer(Modifier.weight(1f))
        // A resumable tile shows the archived caption above its purchase link.
        if (role == TileRole.RESUMABLE) {
            TileCaption(R.string.online_db_sub_archived_plan)
        }
        // Exhaustive over TileRole: fixed roles get a muted caption, BOUGHT gets a dated or
        // "tomorrow" link, and the rest get a switch link when free or a buy link when paid.
        when (role) {
            TileRole.CURRENT -> TileCaption(R.string.online_db_sub_current_plan)
            TileRole.ARCHIVED -> TileCaption(R.string.online_db_sub_archived_plan)
            TileRole.BOUGHT -> TileLink(
                title = if (orderedAt != null) R.string.online_db_sub_bought_from else R.string.online_db_sub_bought_tomorrow,
                icon = Icon.cmd_cart_outline,
                date = orderedAt?.format(DATE_FORMAT),
            )
            TileRole.RESUMABLE, TileRole.UPGRADE, TileRole.NEUTRAL -> TileLink(
                title = if (free) R.string.online_db_sub_switch else R.string.online_db_sub_buy,
                icon = if (free) Icon.cmd_check_circle_outline else Icon.cmd_cart_outline,
            )
        }
    }
}

@Composable
private fun TileLink(title: Int, icon: IIcon, date: String? = null) {
    Row(
        modifier = Modifier.heightIn(min = 32.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(5.dp),
    ) {
        Image(
            painter = glyphPainter(icon, Icons.COLOR_ACCENT, 14),
            contentDescription = null,
            modifier = Modifier.size(14.dp),
        )
        Text(
            text = (date?.let { stringResource(title, it) } ?: stringResource(title)).uppercase(Locale.ROOT),
            color = AccentColor,
            fontSize = 12.sp,
            fontWeight = FontWeight.Bold,
            letterSpacing = 0.6.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = tightLineStyle,
        )
    }
}

@Composable
private fun TileCaption(title: Int) {
    Text(
        text = stringResource(title).uppercase(Locale.ROOT),
        modifier = Modifier.heightIn(min = 32.dp).wrapContentHeight(),
        color = MutedTextColor,
        fontSize = 12.sp,
        fontWeight = FontWeight.Bold,
        letterSpacing = 0.6.sp,
        style = tightLineStyle,
    )
}

@Composable
private fun LimitRow(icon: IIcon, value: Long?, title: Int) {
    if (value == 0L) return
    Row(
        modifier = Modifier.fillMaxWidth().heightIn(min = 20.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Image(
            painter = glyphPainter(icon, Icons.COLOR_MAIN, 16),
            contentDescription = null,
            modifier = Modifier.size(16.dp),
        )
        Text(
            text = stringResource(title),
            modifier = Modifier.weight(1f),
            color = MainColor,
            fontSize = 13.sp,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = tightLineStyle,
        )
        LimitValue(value, TileTextColor, 13.sp, 16)
    }
}

/**
 * Builds a sample plan for previews; subAppId is the lower-cased name.
 */
private fun previewPlan(
    id: Long,
    name: String,
    price: Long?,
    databases: Long?,
    keys: Long?,
    external: Long?,
    sessions: Long?,
): Sub = Sub(
    id = id,
    subAppId = name.lowercase(),
    subName = name,
    maxSessions = sessions,
    maxDatabases = databases,
    maxKeysPerDatabase = keys,
    maxExternalUsers = external,
    pricePerDayTokens = price,
)

/**
 * Sample overview: a paid active plan that renews when autoRenew is true. queued swaps in a free
 * active plan with the paid plan pending, and resumable adds a write-off for a disabled plan so it
 * appears as resumable.
 */
private fun previewOverview(
    autoRenew: Boolean,
    resumable: Boolean = false,
    queued: Boolean = false,
): SubscriptionOverview {
    val userId = UUID.randomUUID()
    val free = previewPlan(1, "Бесплатный", 0L, 1L, 200L, 0L, 1L)
    val local = previewPlan(3, "Бизнес 3", 250L, 10L, 20_000L, 3L, 5L)
    var user = User(
        id = userId,
        createdAt = LocalDateTime.of(2026, 1, 1, 0, 0),
        tokens = 98_500L,
        role = UserRole.REGULAR,
        state = UserState.REGULAR,
        phoneVerified = false,
        emailVerified = false,
        activeSub = UserSub(userId, local, LocalDateTime.of(2026, 9, 6, 0, 0)),
        pendingSubIsDefault = !autoRenew,
    )
    user = if (queued) {
        user.copy(
            activeSub = UserSub(userId, free, null),
            pendingSub = UserSubPending(userId = userId, sub = local),
            pendingSubIsDefault = false,
        )
    } else user
    return SubscriptionOverview(
        user,
        listOf(
            free,
            previewPlan(2, "Старт", 50L, 3L, 2_000L, 1L, 2L),
            local,
            previewPlan(4, "Про", 600L, null, null, 10L, null),
        ),
        free,
        resumable.takeIf { it }?.let {
            SubWriteOff(
                id = 77L,
                userId = userId,
                sub = previewPlan(5, "Промо 2026", 120L, 5L, 5_000L, 2L, 3L).copy(enabled = false),
                chargedAt = LocalDateTime.of(2026, 9, 1, 0, 0),
                activeUntil = LocalDateTime.of(2026, 9, 2, 0, 0),
                balanceBefore = 300L,
                tokensCharged = 120L,
                balanceAfter = 180L,
                result = WriteOffResult.OK,
                source = WriteOffSource.SCHEDULER,
            )
        },
    )
}

/**
 * Each preview feeds SubscriptionContent one sample overview with no-op callbacks; this one shows
 * the cancel auto-renew action.
 */
@Preview(showBackground = true)
@Composable
private fun SubscriptionRenewingPreview() = IkeyTheme {
    SubscriptionContent(
        previewOverview(autoRenew = true),
        refreshing = false,
        busy = false,
        onAddTokens = {},
        onRefresh = {},
        onDisableAutoRenew = {},
        onBuy = {},
        onEnableAutoRenew = {},
        onOpenContract = {},
    )
}

/**
 * With auto-renew off, the card offers re-enabling and shows the expiry hint that names the
 * default plan.
 */
@Preview(showBackground = true)
@Composable
private fun SubscriptionNotRenewingPreview() = IkeyTheme {
    SubscriptionContent(
        previewOverview(autoRenew = false),
        refreshing = false,
        busy = false,
        onAddTokens = {},
        onRefresh = {},
        onDisableAutoRenew = {},
        onBuy = {},
        onEnableAutoRenew = {},
        onOpenContract = {},
    )
}

/**
 * Active free plan with a paid plan queued: the rail marks plan 3 as BOUGHT without a date, since
 * the pending entry has no activeFrom.
 */
@Preview(showBackground = true)
@Composable
private fun SubscriptionBoughtPreview() = IkeyTheme {
    SubscriptionContent(
        previewOverview(autoRenew = false, queued = true),
        refreshing = false,
        busy = false,
        onAddTokens = {},
        onRefresh = {},
        onDisableAutoRenew = {},
        onBuy = {},
        onEnableAutoRenew = {},
        onOpenContract = {},
    )
}

/**
 * The disabled plan 5 is added to the rail, the rail scrolls to it, and the resume hint appears
 * below.
 */
@Preview(showBackground = true)
@Composable
private fun SubscriptionResumablePreview() = IkeyTheme {
    SubscriptionContent(
        previewOverview(autoRenew = false, resumable = true),
        refreshing = false,
        busy = false,
        onAddTokens = {},
        onRefresh = {},
        onDisableAutoRenew = {},
        onBuy = {},
        onEnableAutoRenew = {},
        onOpenContract = {},
    )
}
