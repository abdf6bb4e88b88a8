/*
 * Turns address rows into grouped street lists and draws them as a searchable Compose list with
 * sticky letter headers. groupStreets removes duplicate (city, street) pairs, puts streets without
 * a city before streets with one, and buckets them by first letter. The view model's groups and
 * query states flow into StreetsContent. StreetsContent shows the search field and picks one of
 * three bodies below it: the caller's empty-database content, an empty or not-found message, or
 * StreetsList. StreetsScreen also overlays an add menu that each addBarClicks emission opens,
 * while StreetsPickScreen shows only the list.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.streets

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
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
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import ru.sylarix.express.R
import ru.sylarix.express.mvvm.online.db.data.db.AddressEntity
import ru.sylarix.express.mvvm.online.db.ui.component.AddContentMenu
import ru.sylarix.express.mvvm.online.db.ui.component.DbSearchField
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.utils.BitmapUtils
import ru.sylarix.express.view.icon.Icons

/**
 * Группирует уникальные пары (город, улица): сначала улицы без города по первой букве, затем улицы
 * с городом по «Город · Буква». Внутри — сортировка без учёта регистра.
 */
fun groupStreets(addresses: List<AddressEntity>): List<StreetGroup> {
    // The set drops duplicate pairs, so several addresses on the same street of the same city give
    // one row. Insertion order does not matter here, because both halves are sorted below.
    val pairs = LinkedHashSet<Pair<String?, String>>()
    for (entity in addresses) {
        // A null or blank city becomes null. Streets with "" or "  " as the city therefore join
        // the no-city letter groups instead of producing a header with an empty city name.
        val city = entity.city.takeUnless { it.isNullOrBlank() }
        pairs.add(city to entity.street)
    }
    // Uppercasing with Locale.ROOT makes the order case-insensitive and independent of the device
    // locale. sortedBy is stable, so names that differ only in case keep their input order.
    val noCity = pairs.filter { it.first == null }
        .sortedBy { it.second.uppercase(Locale.ROOT) }
    val withCity = pairs.filter { it.first != null }
        .sortedWith(compareBy({ it.first!!.uppercase(Locale.ROOT) }, { it.second.uppercase(Locale.ROOT) }))
    val result = ArrayList<StreetGroup>()
    // groupBy keeps keys in first-seen order, so group order follows the sort. mapTo appends to
    // result, which places every no-city letter group before any city group.
    noCity.groupBy { letterOf(it.second) }
        .mapTo(result) { (letter, streets) -> StreetGroup(letter, streets.map { it.toStreetUi() }) }
    withCity.groupBy { it.first!! to letterOf(it.second) }
        .mapTo(result) { (key, streets) ->
            val (city, letter) = key
            // Cityless headers are a single letter or "#", while these always contain the middle
            // dot, so no two groups share a header. This matters because the header text doubles
            // as the sticky-header key in StreetsList.
            StreetGroup("$city  \u00b7  $letter", streets.map { it.toStreetUi() })
        }
    return result
}

/** Заглавная первая буква улицы или «#», если название пустое. */
private fun letterOf(street: String): String =
    street.trim().firstOrNull()?.uppercaseChar()?.toString() ?: "#"

private fun Pair<String?, String>.toStreetUi(): StreetUi =
    StreetUi((first ?: "") + "\u0000" + second, first, second)

/**
 * Дерево улиц: список с липкими заголовками-буквами и поиском. Тап по улице передаётся в
 * [onOpenStreet]; нажатие в [addBarClicks] открывает меню добавления адреса.
 */
@Composable
fun StreetsScreen(
    viewModel: StreetsViewModel,
    onOpenStreet: (StreetUi) -> Unit,
    addBarClicks: Flow<Unit>,
    onCreateAddress: () -> Unit,
    onImportAddress: () -> Unit,
    emptyDatabaseContent: (@Composable () -> Unit)? = null,
) {
    val groups by viewModel.groups.collectAsStateWithLifecycle()
    val query by viewModel.query.collectAsStateWithLifecycle()
    // The list state is remembered here rather than inside StreetsList, so the scroll position
    // survives switches between the list and the empty branches.
    val listState = rememberLazyListState()

    // The menu's open flag is local to this screen. Only onDismiss sets it back to false.
    val addMenuOpen = remember { mutableStateOf(false) }
    // Keyed on the flow instance, so passing a new flow restarts collection. Every emission sets
    // the flag to true, and taps that arrive while the menu is already open leave it open.
    LaunchedEffect(addBarClicks) {
        addBarClicks.collect { addMenuOpen.value = true }
    }

    Box(Modifier.fillMaxSize()) {
        StreetsContent(
            groups = groups,
            query = query.raw,
            listState = listState,
            onQueryChange = viewModel::onQueryChange,
            onOpenStreet = onOpenStreet,
            emptyDatabaseContent = emptyDatabaseContent,
        )
        // The menu sits in the top-end corner of the outer Box and is drawn above the list.
        Box(Modifier.align(Alignment.TopEnd)) {
            AddContentMenu(
                expanded = addMenuOpen.value,
                createTitle = R.string.ie_create_key_db_list_menu,
                importTitle = R.string.ie_import_key_from_bin,
                onCreate = onCreateAddress,
                onImport = onImportAddress,
                onDismiss = { addMenuOpen.value = false },
            )
        }
    }
}

/**
 * Режим выбора улицы: тот же список с поиском, но без меню добавления.
 */
@Composable
fun StreetsPickScreen(
    viewModel: StreetsViewModel,
    onOpenStreet: (StreetUi) -> Unit,
) {
    // Pick mode collects the same view-model state but keeps its own list state and opens no menu.
    val groups by viewModel.groups.collectAsStateWithLifecycle()
    val query by viewModel.query.collectAsStateWithLifecycle()
    val listState = rememberLazyListState()
    StreetsContent(
        groups = groups,
        query = query.raw,
        listState = listState,
        onQueryChange = viewModel::onQueryChange,
        onOpenStreet = onOpenStreet,
    )
}

/**
 * Общий контент списка улиц для [StreetsScreen] и [StreetsPickScreen]: поле поиска, а под ним
 * либо [emptyDatabaseContent], либо заглушка, либо сам список.
 */
@Composable
private fun StreetsContent(
    groups: List<StreetGroup>,
    query: String,
    listState: LazyListState,
    onQueryChange: (String) -> Unit,
    onOpenStreet: (StreetUi) -> Unit,
    emptyDatabaseContent: (@Composable () -> Unit)? = null,
) {
    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        Column(Modifier.fillMaxSize()) {
            DbSearchField(
                query = query,
                onQueryChange = onQueryChange,
                hint = stringResource(R.string.online_db_streets_search_hint),
            )
            // Branch order matters. Non-null emptyDatabaseContent wins even when groups is
            // non-empty. With no groups, a non-blank query shows the not-found text and a blank
            // query shows the empty text. The search field above stays visible in every branch.
            when {
                emptyDatabaseContent != null -> emptyDatabaseContent()
                groups.isEmpty() -> EmptyStreets(notFound = query.isNotBlank())
                else -> StreetsList(groups, listState, onOpenStreet)
            }
        }
    }
}

/**
 * Draws each group as a sticky header followed by its street cards, spaced 6dp apart.
 */
@Composable
private fun StreetsList(
    groups: List<StreetGroup>,
    listState: LazyListState,
    onOpenStreet: (StreetUi) -> Unit,
) {
    val context = LocalContext.current
    // The chevron painter is built once per context instead of on every recomposition, and all
    // rows share it.
    val chev = remember(context) {
        iconPainter(context, CommunityMaterial.Icon.cmd_chevron_right, 12, Icons.COLOR_GREY)
    }
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
        contentPadding = PaddingValues(vertical = 6.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) {
        for (group in groups) {
            // Header keys start with "h:" and street keys always contain a NUL character, so the
            // two kinds of item keys never collide.
            stickyHeader(key = "h:" + group.header) { StreetHeader(group.header) }
            items(group.streets, key = { it.key }) { street ->
                StreetRow(street, chev) { onOpenStreet(street) }
            }
        }
    }
}

/**
 * Заголовок-разделитель «А» / «Мурманск · А»: крупный белый текст на полупрозрачном фоне, в одну
 * строку с многоточием.
 */
@Composable
internal fun StreetHeader(text: String) {
    // The header has a fixed height of 48dp and a translucent background.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(48.dp)
            .background(HeaderBackground)
            .padding(horizontal = 8.dp),
        contentAlignment = Alignment.CenterStart,
    ) {
        // A single non-wrapping line with an ellipsis cuts a long city name instead of letting the
        // header grow.
        Text(
            text = text,
            color = Color.White,
            fontSize = 28.sp,
            fontWeight = FontWeight.Bold,
            maxLines = 1,
            softWrap = false,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/** Улица: текст основного цвета на белой карточке со шевроном, тап → [onClick]. */
@Composable
internal fun StreetRow(street: StreetUi, chev: Painter, onClick: () -> Unit) {
    // The clickable modifier comes after the padding, so the 4dp side margins do not respond to
    // taps.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp)
            .clickable(onClick = onClick),
        shape = RoundedCornerShape(5.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp)
                .padding(start = 16.dp, end = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start,
        ) {
            // weight(1f) gives the name all the width the chevron does not use, so the chevron
            // stays at the right edge and long names are ellipsized.
            Text(
                text = street.name,
                color = MainColor,
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                modifier = Modifier.weight(1f),
                maxLines = 1,
                softWrap = false,
                overflow = TextOverflow.Ellipsis,
                style = tightLineStyle,
            )
            // The chevron is decorative, so its content description is null and accessibility
            // services skip it.
            Image(
                painter = chev,
                contentDescription = null,
                modifier = Modifier.padding(start = 8.dp).size(12.dp),
            )
        }
    }
}

/**
 * Centered grey message. notFound picks the "not found" string over the "empty" one.
 */
@Composable
private fun EmptyStreets(notFound: Boolean) {
    Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
        Text(
            text = stringResource(
                if (notFound) R.string.online_db_streets_not_found else R.string.online_db_streets_empty,
            ),
            modifier = Modifier.padding(24.dp),
            color = Color(Icons.COLOR_GREY),
            fontSize = 14.sp,
            style = tightLineStyle,
        )
    }
}

/**
 * Иконка Iconics как [Painter] через [BitmapUtils.toRowPainter].
 */
private fun iconPainter(context: Context, icon: IIcon, sizeDp: Int, color: Int = Icons.COLOR_MAIN): Painter =
    BitmapUtils.toRowPainter(IconicsDrawable(context, icon).color(color).sizeDp(sizeDp))

/**
 * Sample groups are written by hand in the shape groupStreets produces. Their keys are arbitrary
 * and do not follow the NUL-separated format.
 */
@Preview
@Composable
private fun StreetsContentPreview() {
    // Пример группировки: улицы без города по букве и «Город · Буква».
    val groups = listOf(
        StreetGroup("А", listOf(StreetUi("a1", null, "Авеню"), StreetUi("a2", null, "Аллея"))),
        StreetGroup("Мурманск  ·  А", listOf(StreetUi("m1", "Мурманск", "Александрова"))),
        StreetGroup("Мурманск  ·  Б", listOf(StreetUi("m2", "Мурманск", "Бредова"))),
        StreetGroup("Оленегорск  ·  В", listOf(StreetUi("o1", "Оленегорск", "Восточная"))),
    )
    IkeyTheme {
        val listState = rememberLazyListState()
        StreetsContent(groups = groups, query = "", listState = listState, onQueryChange = {}, onOpenStreet = {})
    }
}

/** Полупрозрачный фон заголовка-разделителя. */
private val HeaderBackground = Color(0x446D5A54)

/** Цвет текста названий улиц — основной цвет. */
private val MainColor = Color(Icons.COLOR_MAIN)
