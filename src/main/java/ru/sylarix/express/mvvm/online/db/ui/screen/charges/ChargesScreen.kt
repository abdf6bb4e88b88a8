/*
 * Draws a paged log of token write-offs below a filter bar. ChargesScreen collects four flows from
 * ChargesViewModel and passes them to the stateless ChargesContent, which also backs the previews.
 * ChargesContent shows FilterBar, then either an empty-state message or a LazyColumn of ChargeRow
 * items. Scrolling close to the end asks for the next page through onLoadMore. Filter menu choices
 * first close the menu and then go to the view-model setters. A custom period goes through
 * AppBridge.pickDateRange, and its millisecond bounds become local dates before they reach
 * setWindow.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.charges

import androidx.annotation.ColorInt
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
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
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.SubWriteOff
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.WriteOffResult
import ru.sylarix.express.mvvm.online.db.data.remote.dto.subscription.WriteOffSource
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.Sub
import ru.sylarix.express.mvvm.online.db.data.remote.dto.user.displayName
import ru.sylarix.express.mvvm.online.db.ui.AppBridge
import ru.sylarix.express.mvvm.online.db.ui.component.PlanTimeline
import ru.sylarix.express.ui.compose.IkeyIconButton
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.utils.BitmapUtils
import ru.sylarix.express.view.icon.Icons
import java.text.NumberFormat
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.UUID

/**
 * Экран списаний токенов: страничный лог [ChargesViewModel.entries] в окне
 * [ChargesViewModel.filter], подгрузка следующей страницы по прокрутке.
 */
@Composable
fun ChargesScreen(viewModel: ChargesViewModel, appBridge: AppBridge) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED, so these
    // values only update while the screen is visible.
    val entries by viewModel.entries.collectAsStateWithLifecycle()
    val loaded by viewModel.loaded.collectAsStateWithLifecycle()
    val hasMore by viewModel.hasMore.collectAsStateWithLifecycle()
    val filter by viewModel.filter.collectAsStateWithLifecycle()
    // The custom-period picker returns epoch milliseconds. Both bounds are turned into dates in
    // the device zone and wrapped in ChargesWindow.Custom, so the view model gets a date range and
    // never sees raw timestamps.
    ChargesContent(
        entries = entries,
        loaded = loaded,
        hasMore = hasMore,
        filter = filter,
        onWindow = viewModel::setWindow,
        onPickCustom = {
            appBridge.pickDateRange { startMs, endMs ->
                viewModel.setWindow(ChargesWindow.Custom(startMs.toLocalDate(), endMs.toLocalDate()))
            }
        },
        onHideZero = viewModel::setHideZero,
        onLoadMore = viewModel::loadMore,
    )
}

/**
 * Converts epoch milliseconds to a calendar date in the system default zone, so the result depends
 * on the device zone. For example, 0L is 1970-01-01 at UTC but 1969-12-31 at UTC−5.
 */
private fun Long.toLocalDate(): LocalDate =
    Instant.ofEpochMilli(this).atZone(ZoneId.systemDefault()).toLocalDate()

// Подгружаем следующую страницу, когда до конца списка остаётся столько строк.
private const val PREFETCH_ROWS = 5

/**
 * Day-first timestamp with a 24-hour clock. The preview's chargedAt of 14:22 on 10 September 2026
 * prints as 10.09.2026 14:22.
 */
private val DATE_TIME_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy HH:mm")

/**
 * Used only for the custom-period title, which then reads like 01.09.2026 – 10.09.2026.
 */
private val DATE_FORMAT: DateTimeFormatter = DateTimeFormatter.ofPattern("dd.MM.yyyy")

/**
 * These wrap the same ARGB ints that glyphPainter receives, so a text colour and the icon tint
 * next to it stay identical.
 */
private val MainColor = Color(Icons.COLOR_MAIN)
private val AccentColor = Color(Icons.COLOR_ACCENT)
private val ErrorColor = Color(Icons.COLOR_ERROR)
/**
 * A fixed colour that does not follow the Material theme. It is used for every secondary text on
 * this screen.
 */
private val MutedTextColor = Color(0xFF8F8781)

/**
 * Сам Compose-экран, отделённый от [ChargesViewModel], чтобы его можно было
 * показывать в превью с готовыми данными.
 */
@Composable
internal fun ChargesContent(
    entries: List<SubWriteOff>,
    loaded: Boolean,
    hasMore: Boolean,
    filter: ChargesFilter,
    onWindow: (ChargesWindow) -> Unit,
    onPickCustom: () -> Unit,
    onHideZero: (Boolean) -> Unit,
    onLoadMore: () -> Unit,
) {
    // Эффект перезапускается при новой странице (смена размера списка), чтобы
    // сравнивать индекс последней видимой строки с актуальной длиной.
    val listState = rememberLazyListState()
    // The keys restart the effect when hasMore flips or a page changes the list size, so the
    // threshold below always uses the current length. When hasMore is false, the effect returns at
    // once and nothing more is requested.
    LaunchedEffect(listState, hasMore, entries.size) {
        if (!hasMore) return@LaunchedEffect
        // The index is -1 when nothing is laid out. The load fires once the last visible index
        // reaches size − PREFETCH_ROWS. With 20 entries the threshold is 15, so seeing row 15
        // triggers a load. With an empty list the threshold is −5 and −1 already passes, so the
        // first page request fires immediately. distinctUntilChanged lets each new index at or
        // past the threshold call onLoadMore again until the effect restarts.
        snapshotFlow { listState.layoutInfo.visibleItemsInfo.lastOrNull()?.index ?: -1 }
            .distinctUntilChanged()
            .filter { index -> index >= entries.size - PREFETCH_ROWS }
            .collect { onLoadMore() }
    }

    // Fills the screen with the theme background, behind both the empty state and the list.
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = MaterialTheme.colorScheme.background,
    ) {
        Column(
            modifier = Modifier.fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The filter bar stays above both branches, so the user can widen the filter from an
            // empty result.
            FilterBar(filter, onWindow, onPickCustom, onHideZero)
            // The message appears only after a load has finished. Before that, an empty entries
            // list falls into the LazyColumn branch and shows a blank list instead of an "empty"
            // text.
            if (loaded && entries.isEmpty()) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    contentAlignment = Alignment.Center,
                ) {
                    // The message variant is picked by filter.isActive(). One string is used when
                    // a filter narrowed the results, the other when there is nothing at all.
                    Text(
                        text = stringResource(
                            if (filter.isActive()) R.string.online_db_charges_empty_filtered
                            else R.string.online_db_charges_empty
                        ),
                        color = MutedTextColor,
                        fontSize = 14.sp,
                        style = tightLineStyle,
                    )
                }
            } else {
                // weight(1f) gives the list all the height left under the filter bar. The shared
                // listState is what the prefetch effect above observes.
                LazyColumn(
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    state = listState,
                ) {
                    // LazyColumn needs a unique key for every item, and a repeated key throws.
                    // Entries without an id get -1, -2, … by position, for example index 4 → -5.
                    // Rows with an even index are shaded, so index 0 is tinted and index 1 is
                    // white.
                    itemsIndexed(
                        // Ключ — id списания; без id — отрицательный ключ от индекса.
                        items = entries,
                        key = { index, entry -> entry.id ?: -(index + 1L) },
                    ) { index, entry ->
                        ChargeRow(entry, zebra = index % 2 == 0)
                    }
                }
            }
        }
    }
}

/**
 * The menu's open state is local to this composable and uses remember, not rememberSaveable, so a
 * configuration change closes the menu.
 */
@Composable
private fun FilterBar(
    filter: ChargesFilter,
    onWindow: (ChargesWindow) -> Unit,
    onPickCustom: () -> Unit,
    onHideZero: (Boolean) -> Unit,
) {
    var menuVisible by remember { mutableStateOf(false) }
    // Краткое описание текущего фильтра: окно и, если включено, скрытие нулевых.
    val title = buildList {
        // The title is the window label, plus the short hide-zero label when that flag is set,
        // joined with " · ".
        add(filter.window.title())
        if (filter.hideZero) add(stringResource(R.string.online_db_charges_filter_hide_zero_short))
    }.joinToString(" · ")
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(start = 12.dp, end = 2.dp),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        // weight(1f) takes all the free width, which pushes the button to the end. A long custom
        // date range is cut with an ellipsis instead of wrapping.
        Text(
            text = title,
            color = MutedTextColor,
            fontSize = 13.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            modifier = Modifier.weight(1f),
            style = tightLineStyle,
        )
        // Меню привязано к кнопке фильтра через общий `Box`.
        Box(contentAlignment = Alignment.TopStart) {
            // The button only opens the menu. Every choice inside it closes the menu again.
            IkeyIconButton(
                icon = CommunityMaterial.Icon.cmd_filter_variant,
                onClick = { menuVisible = true },
                size = 40.dp,
                iconSize = 22.dp,
            )
            // Each wrapper sets menuVisible to false before forwarding. For the custom period,
            // this closes the dropdown before the date picker opens.
            ChargesFilterMenu(
                expanded = menuVisible,
                filter = filter,
                onWindow = { window ->
                    menuVisible = false
                    onWindow(window)
                },
                onPickCustom = {
                    menuVisible = false
                    onPickCustom()
                },
                onHideZero = { value ->
                    menuVisible = false
                    onHideZero(value)
                },
                onDismiss = { menuVisible = false },
            )
        }
    }
}

/**
 * Меню фильтра: предустановленные окна, произвольный период и переключатель
 * скрытия нулевых списаний.
 */
@Composable
private fun ChargesFilterMenu(
    expanded: Boolean,
    filter: ChargesFilter,
    onWindow: (ChargesWindow) -> Unit,
    onPickCustom: () -> Unit,
    onHideZero: (Boolean) -> Unit,
    onDismiss: () -> Unit,
) {
    // A checked or empty checkbox glyph shows the current hideZero value.
    val hideZeroIcon = if (filter.hideZero) {
        CommunityMaterial.Icon.cmd_checkbox_marked_outline
    } else {
        CommunityMaterial.Icon.cmd_checkbox_blank_outline
    }
    DropdownMenu(
        expanded = expanded,
        onDismissRequest = onDismiss,
        containerColor = Color.White,
    ) {
        // A preset is highlighted when it equals the current filter.window. Tapping it applies the
        // preset straight away.
        for (windowOption in ChargesWindow.PRESETS) {
            WindowRow(windowOption.title(), windowOption == filter.window) { onWindow(windowOption) }
        }
        // This row is highlighted for any custom range, whatever its dates. Tapping it always
        // opens the picker again and never reapplies the old range.
        WindowRow(
            stringResource(R.string.online_db_charges_filter_custom),
            selected = filter.window is ChargesWindow.Custom,
            onClick = onPickCustom,
        )
        // Разделитель между выбором периода и скрытием нулевых.
        HorizontalDivider(
            color = colorResource(R.color.ikey_sheet_dialog_background),
        )
        // The toggle sends the opposite of the current flag. Its icon tint switches to the accent
        // colour while hiding is on.
        DropdownMenuItem(
            text = {
                Text(stringResource(R.string.online_db_charges_filter_hide_zero), style = tightLineStyle)
            },
            onClick = { onHideZero(!filter.hideZero) },
            leadingIcon = {
                Image(
                    painter = glyphPainter(
                        hideZeroIcon,
                        if (filter.hideZero) Icons.COLOR_ACCENT else Icons.COLOR_MAIN,
                        20,
                    ),
                    contentDescription = null,
                )
            },
        )
    }
}

@Composable
private fun WindowRow(title: String, selected: Boolean, onClick: () -> Unit) {
    // The selected row is drawn bold in the accent colour, and the others are drawn in the main
    // colour.
    DropdownMenuItem(
        text = {
            Text(
                title,
                color = if (selected) AccentColor else MainColor,
                fontWeight = if (selected) FontWeight.Bold else FontWeight.Normal,
                style = tightLineStyle,
            )
        },
        onClick = onClick,
    )
}

@Composable
private fun ChargesWindow.title(): String = when (this) {
    ChargesWindow.All -> stringResource(R.string.online_db_charges_filter_all)
    is ChargesWindow.LastDays -> when (days) {
        7L -> stringResource(R.string.online_db_charges_filter_7)
        30L -> stringResource(R.string.online_db_charges_filter_30)
        else -> stringResource(R.string.online_db_charges_filter_90)
    }
    is ChargesWindow.Custom -> "${first.format(DATE_FORMAT)} – ${last.format(DATE_FORMAT)}"
}

@Composable
internal fun ChargeRow(entry: SubWriteOff, zebra: Boolean) {
    // A declined row uses the error colour for its source icon and source title, and gets an extra
    // warning line at the bottom.
    val declined = entry.result == WriteOffResult.INSUFFICIENT_TOKENS
    // Чередование фона строк.
    val rowBackground = if (zebra) {
        colorResource(R.color.ikey_sheet_dialog_background)
    } else {
        Color.White
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .background(rowBackground)
            .padding(horizontal = 12.dp, vertical = 8.dp),
        verticalArrangement = Arrangement.spacedBy(4.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // Источник списания и время — отдельной строкой над тарифом.
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(6.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Image(
                painter = glyphPainter(entry.source.icon(), if (declined) Icons.COLOR_ERROR else Icons.COLOR_MAIN, 14),
                contentDescription = null,
                modifier = Modifier.size(14.dp),
            )
            Text(
                text = stringResource(entry.source.title()),
                color = if (declined) ErrorColor else MutedTextColor,
                fontSize = 12.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.weight(1f),
                style = tightLineStyle,
            )
            Text(
                text = entry.chargedAt.format(DATE_TIME_FORMAT),
                color = MutedTextColor,
                fontSize = 12.sp,
                maxLines = 1,
                style = tightLineStyle,
            )
        }
        // A previous plan counts as a change only when it is present and its id differs from the
        // current plan's id. A same-id previousSub is treated as no change. In the preview, entry
        // 2 has previous id 102 against current id 2, so it shows the "from → to" timeline.
        val previous = entry.previousSub?.takeIf { it.id != entry.sub.id }
        if (previous != null) {
            // Смена тарифа — «от → в»: прежний тариф приглушённым, новый жирным.
            PlanTimeline(
                { PlanName(previous.displayName(), MutedTextColor, FontWeight.Normal) },
                { PlanName(entry.sub.displayName(), MainColor, FontWeight.Bold) },
            )
        } else {
            PlanName(entry.sub.displayName(), color = MainColor, weight = FontWeight.Bold)
        }
        // The line is omitted whenever detailsText returns null, which is every source except
        // PURCHASE with known flags.
        entry.detailsText()?.let { details ->
            Text(
                text = details,
                color = MutedTextColor,
                fontSize = 12.sp,
                maxLines = 2,
                overflow = TextOverflow.Ellipsis,
                style = tightLineStyle,
            )
        }
        // Only a positive charge gets the three-column table, and any value of zero or below shows
        // just the balance line. The table shows balanceBefore as stored and does not recompute
        // it. For preview entry 20, 743,800 − 43,800 = 700,000.
        if (entry.tokensCharged > 0) {
            FinanceTable(
                before = entry.balanceBefore,
                charged = entry.tokensCharged,
                after = entry.balanceAfter,
            )
        } else {
            // Без списания — таблицы нет, только баланс после операции.
            Text(
                text = stringResource(R.string.online_db_charges_no_charge_balance, grouped(entry.balanceAfter)),
                color = MainColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                modifier = Modifier.padding(top = 2.dp),
                style = tightLineStyle,
            )
        }
        // The warning is added on top of the normal balance display, not instead of it.
        if (declined) {
            Text(
                stringResource(R.string.online_db_charges_insufficient),
                color = ErrorColor,
                fontSize = 12.sp,
                style = tightLineStyle,
            )
        }
    }
}

/**
 * «Баланс до − списано = баланс после» в три колонки [FinanceCell] с
 * [FinanceOperator] между ними.
 */
@Composable
private fun FinanceTable(before: Long, charged: Long, after: Long) {
    // The three cells share the width equally, and the operators keep their own width between
    // them. Bottom alignment lines up the operators with the values rather than with the smaller
    // labels.
    Row(
        modifier = Modifier.fillMaxWidth().padding(top = 2.dp),
        verticalAlignment = Alignment.Bottom,
        horizontalArrangement = Arrangement.Start,
    ) {
        // Only the charged amount uses the accent colour. Both balances use the main colour.
        FinanceCell(R.string.online_db_charges_fin_before, grouped(before), MainColor, Modifier.weight(1f))
        FinanceOperator("−")
        FinanceCell(R.string.online_db_charges_fin_charged, grouped(charged), AccentColor, Modifier.weight(1f))
        FinanceOperator("=")
        FinanceCell(R.string.online_db_charges_fin_after, grouped(after), MainColor, Modifier.weight(1f))
    }
}

/**
 * Один столбец таблицы: мелкая приглушённая подпись заглавными буквами и
 * значение крупнее, оба по центру.
 */
@Composable
private fun FinanceCell(label: Int, value: String, color: Color, modifier: Modifier = Modifier) {
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(2.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Kotlin's uppercase() is locale-independent. The label is cut at one line because the
        // cell is only a third of the row.
        Text(
            text = stringResource(label).uppercase(),
            color = MutedTextColor,
            fontSize = 10.sp,
            letterSpacing = 0.3.sp,
            maxLines = 1,
            style = tightLineStyle,
        )
        // The value is limited to one line so that all three cells keep the same height.
        Text(
            text = value,
            color = color,
            fontSize = 15.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            style = tightLineStyle,
        )
    }
}

/** Знак операции между двумя [FinanceCell]. */
@Composable
private fun FinanceOperator(text: String) {
    // The horizontal padding is the only gap between an operator and its neighbouring cells.
    Text(
        text = text,
        color = MutedTextColor,
        fontSize = 15.sp,
        fontWeight = FontWeight.Bold,
        modifier = Modifier.padding(horizontal = 4.dp),
        style = tightLineStyle,
    )
}

// Целое число с разделителями разрядов по локали платформы.
private fun grouped(amount: Long): String =
    NumberFormat.getIntegerInstance().format(amount)

/**
 * Пояснение к операции под названием тарифа. Есть только у покупки — по
 * флагам автопродления и момента применения; для остальных источников null.
 */
@Composable
private fun SubWriteOff.detailsText(): String? = when (source) {
    // The order of the checks matters because sameTime is also true whenever someTime is. The four
    // cases are: autoRenew true with applyImmediately false gives "renewing next"; autoRenew true
    // with applyImmediately true or null gives "renewing"; autoRenew false gives "once" whatever
    // applyImmediately is; autoRenew null gives no text.
    WriteOffSource.PURCHASE -> {
        val someTime = autoRenew == true && applyImmediately == false
        val sameTime = autoRenew == true
        when {
            someTime -> stringResource(R.string.online_db_charges_purchase_renewing_next)
            sameTime -> stringResource(R.string.online_db_charges_purchase_renewing)
            autoRenew == false -> stringResource(R.string.online_db_charges_purchase_once)
            // Флаги не переданы — пояснения нет.
            else -> null
        }
    }
    // Scheduler charges get no explanation line.
    WriteOffSource.SCHEDULER -> null
    // Grants and revocations also return null, so their rows show only the source, the plan and
    // the balance.
    WriteOffSource.GRANT, WriteOffSource.REVOKE -> null
}

@Composable
private fun PlanName(name: String, color: Color, weight: FontWeight) {
    // A plan name may wrap to two lines before it is cut with an ellipsis.
    Text(
        text = name,
        color = color,
        fontSize = 15.sp,
        fontWeight = weight,
        maxLines = 2,
        overflow = TextOverflow.Ellipsis,
        style = tightLineStyle,
    )
}

/** Строковый ресурс заголовка строки по источнику списания. */
private fun WriteOffSource.title(): Int = when (this) {
    // There is no else branch, so this when compiles only while it covers every WriteOffSource
    // value. A new source forces a label to be added here.
    WriteOffSource.PURCHASE -> R.string.online_db_charges_source_purchase
    WriteOffSource.SCHEDULER -> R.string.online_db_charges_source_scheduler
    WriteOffSource.GRANT -> R.string.online_db_charges_source_grant
    WriteOffSource.REVOKE -> R.string.online_db_charges_source_revoke
}

/**
 * Also exhaustive, with no else branch. The icon is tinted by the caller, not here.
 */
private fun WriteOffSource.icon(): IIcon = when (this) {
    WriteOffSource.PURCHASE -> CommunityMaterial.Icon.cmd_cart_outline
    WriteOffSource.SCHEDULER -> CommunityMaterial.Icon.cmd_autorenew
    WriteOffSource.GRANT -> CommunityMaterial.Icon.cmd_file_document_outline
    WriteOffSource.REVOKE -> CommunityMaterial.Icon.cmd_file_cancel_outline
}

/**
 * Painter иконки Iconics заданного цвета и размера; пересоздаётся только при
 * смене контекста или аргументов.
 */
@Composable
internal fun glyphPainter(icon: IIcon, @ColorInt color: Int, sizeDp: Int): Painter {
    // Reading LocalContext makes the context one of the remember keys below, so a new context
    // rebuilds the painter.
    val context = LocalContext.current
    // The drawable and painter are rebuilt only when one of the four keys changes. Callers pass
    // the size in dp, for example 14 for row icons and 20 for the menu checkbox.
    return remember(context, icon, color, sizeDp) {
        BitmapUtils.toRowPainter(IconicsDrawable(context, icon).color(color).sizeDp(sizeDp))
    }
}

/**
 * Builds sample rows for the previews. By default the result is OK when tokens were charged and
 * FREE_NO_CHARGE otherwise. A previous plan gets id + 100, so it always differs from the current
 * plan and shows as a change. The value balanceAfter + tokensCharged is passed next to the charge
 * and the remaining balance, for example 60,000 charged with 640,000 left gives 700,000. Every
 * call draws a fresh random UUID and uses the same fixed timestamps.
 */
private fun previewEntry(
    id: Long,
    plan: String,
    previousPlan: String?,
    source: WriteOffSource,
    tokensCharged: Long,
    balanceAfter: Long,
    result: WriteOffResult = if (tokensCharged > 0) WriteOffResult.OK else WriteOffResult.FREE_NO_CHARGE,
    applyImmediately: Boolean? = null,
    autoRenew: Boolean? = null,
) = SubWriteOff(
    id,
    UUID.randomUUID(),
    Sub(id, plan.lowercase(), plan),
    previousPlan?.let { Sub(id + 100, it.lowercase(), it) },
    LocalDateTime.of(2026, 9, 10, 14, 22),
    LocalDateTime.of(2026, 9, 10, 0, 0),
    LocalDateTime.of(2026, 9, 11, 0, 0),
    balanceAfter + tokensCharged,
    tokensCharged,
    balanceAfter,
    result,
    source,
    applyImmediately,
    autoRenew,
)

@Preview
@Composable
private fun ChargesPreview() {
    // The samples cover every source, all three purchase flag combinations, plan changes,
    // zero-charge rows and a declined row, so each branch of ChargeRow and detailsText is drawn.
    val list = listOf(
        previewEntry(
            id = 1, plan = "PRO",
            previousPlan = null,
            source = WriteOffSource.PURCHASE,
            tokensCharged = 0, balanceAfter = 700_000, result = WriteOffResult.FREE_NO_CHARGE,
            applyImmediately = false, autoRenew = true,
        ),
        previewEntry(
            id = 2, plan = "PRO",
            previousPlan = "Plus",
            source = WriteOffSource.PURCHASE,
            tokensCharged = 0, balanceAfter = 700_000, result = WriteOffResult.FREE_NO_CHARGE,
            applyImmediately = true, autoRenew = true,
        ),
        previewEntry(
            id = 20, plan = "Starter",
            previousPlan = "Free",
            source = WriteOffSource.PURCHASE,
            tokensCharged = 43_800, balanceAfter = 700_000,
            applyImmediately = true, autoRenew = false,
        ),
        previewEntry(
            id = 3, plan = "Plus",
            previousPlan = null,
            source = WriteOffSource.SCHEDULER,
            tokensCharged = 60_000, balanceAfter = 640_000,
        ),
        previewEntry(
            id = 4, plan = "PRO",
            previousPlan = null,
            source = WriteOffSource.PURCHASE,
            tokensCharged = 95_000, balanceAfter = 605_000,
            applyImmediately = true, autoRenew = true,
        ),
        previewEntry(
            id = 5, plan = "Plus",
            previousPlan = null,
            source = WriteOffSource.PURCHASE,
            tokensCharged = 60_000, balanceAfter = 510_000,
            applyImmediately = false, autoRenew = true,
        ),
        previewEntry(
            id = 6, plan = "Plus",
            previousPlan = null,
            source = WriteOffSource.PURCHASE,
            tokensCharged = 0, balanceAfter = 5_000, result = WriteOffResult.INSUFFICIENT_TOKENS,
            applyImmediately = false, autoRenew = false,
        ),
        previewEntry(id = 7, plan = "PRO", previousPlan = null, source = WriteOffSource.GRANT, tokensCharged = 0, balanceAfter = 510_000, result = WriteOffResult.FREE_NO_CHARGE),
        previewEntry(id = 8, plan = "PRO", previousPlan = null, source = WriteOffSource.REVOKE, tokensCharged = 0, balanceAfter = 510_000, result = WriteOffResult.FREE_NO_CHARGE),
    )
    // hasMore is true here, so the prefetch effect runs, but onLoadMore does nothing in the
    // preview.
    IkeyTheme {
        ChargesContent(
            entries = list,
            loaded = true,
            hasMore = true,
            filter = ChargesFilter(ChargesWindow.LastDays(30)),
            onWindow = {},
            onPickCustom = {},
            onHideZero = {},
            onLoadMore = {},
        )
    }
}

/** Пустой результат при активном фильтре — сообщение о том, что ничего не найдено. */
@Preview
@Composable
private fun ChargesEmptyPreview() {
    // loaded is true and the list is empty, so the empty-state branch is drawn. hasMore is false,
    // so the prefetch effect returns at once.
    IkeyTheme {
        ChargesContent(
            entries = emptyList(),
            loaded = true,
            hasMore = false,
            filter = ChargesFilter(ChargesWindow.LastDays(30), hideZero = true),
            onWindow = {},
            onPickCustom = {},
            onHideZero = {},
            onLoadMore = {},
        )
    }
}
