/*
 * Draws a scrollable list of address cards and wires each card's taps and menus to a
 * HouseRowActions callback set. HousesList passes every HouseUi to HouseRow inside a LazyColumn
 * and highlights the entry whose id equals selectedId. HouseRow keeps remembered per-row state:
 * whether each menu is open, and which write/emulate options to offer. Every menu choice closes
 * its menu and then forwards the row's HouseUi to the matching action. Icons come from the
 * LocalHouseRowIcons composition local rather than from parameters, so a provider must wrap these
 * composables before they compose. The preview container further down sets one up that way.
 */
package ru.sylarix.express.mvp.database.external.house

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.InlineTextContent
import androidx.compose.foundation.text.appendInlineContent
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.ColorPainter
import androidx.compose.ui.text.Placeholder
import androidx.compose.ui.text.PlaceholderVerticalAlign
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.tooling.preview.PreviewLightDark
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.sylarix.express.ikeysql.common.AddressDetails
import ru.sylarix.express.ikeysql.common.AddressView
import ru.sylarix.express.ui.compose.IkeyTheme
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.view.icon.Icons

/**
 * Строка дома и список домов: адрес + ключи + необязательные комментарий и дата, меню строки.
 */

// Цвета строки (Icons.COLOR_ACCENT / COLOR_MAIN).
private val AccentColor = Color(Icons.COLOR_ACCENT)
/**
 * Used unchanged for the comment and date rows, and for the address and keys caption when the row
 * is not highlighted.
 */
private val MainColor = Color(Icons.COLOR_MAIN)

/**
 * Набор иконок строки дома. Приложение предоставляет его через
 * `CompositionLocalProvider(LocalHouseRowIcons provides ...)`; без провайдера чтение падает
 * с ошибкой.
 */
val LocalHouseRowIcons = staticCompositionLocalOf<HouseRowIcons> {
    // The lambda runs only when the local is read with no provider above it, so a missing provider
    // fails at first composition of a row, not at startup.
    error("LocalHouseRowIcons not provided")
}

/**
 * Строка дома — Material 3 `Card` (радиус 5dp, тень 2dp) с `Row` высотой 48dp и отступом 3dp:
 * слева иконка геолокации (меню [HouseGeoMenu]), затем иконка дома 16x19 и адрес (14sp italic
 * medium, одна строка с многоточием), под ним подпись [HouseDescription]; справа — кнопка меню
 * [HouseMainMenu]. Ниже — строка комментария (start 17dp, end 12dp, bottom 4dp) и строка даты
 * (end 18dp, bottom 4dp).
 *
 * [ui] — уже разрезолвенные поля (см. [HouseUi]); [highlighted] — подсветка строки акцентным
 * цветом; [showDates] — показывать ли дату; [readOnly] — без меню и зон нажатия у иконок.
 */
@Composable
internal fun HouseRow(
    ui: HouseUi,
    highlighted: Boolean,
    showDates: Boolean,
    actions: HouseRowActions,
    resolveWriteEmulate: (HouseUi) -> WriteEmulateState,
    readOnly: Boolean = false,
) {
    // Reading the local here throws if no LocalHouseRowIcons provider encloses this row.
    val icons = LocalHouseRowIcons.current
    // Only the address text and the keys caption switch colour with highlighting. The comment and
    // date rows stay MainColor either way.
    val accent = if (highlighted) AccentColor else MainColor
    // Inside HousesList the items are keyed by id, so these remembered flags follow a house when
    // the list reorders, rather than staying at a list position.
    var geoMenuOpen by remember { mutableStateOf(false) }
    var mainMenuOpen by remember { mutableStateOf(false) }
    // Starts as HIDDEN and is overwritten on each tap of the overflow button just before the menu
    // opens. The menu therefore shows the state computed at open time and does not refresh while
    // it stays open.
    var writeEmulate by remember { mutableStateOf(WriteEmulateState.HIDDEN) }
    // A tap anywhere on the card opens the address. The geo badge and overflow button have their
    // own clickable, which consumes their taps. In read-only mode the geo badge has no clickable,
    // so a tap there reaches this card handler instead.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp)
            .clickable { actions.onOpenAddress(ui) },
        shape = RoundedCornerShape(5.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .height(48.dp)
                .padding(horizontal = 3.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Геолокационный бейдж; в режиме read-only — без зоны нажатия и без меню.
            Box(
                modifier = if (readOnly) Modifier
                else Modifier.clickable {
                    // This only flips the flag; HouseGeoMenu below reads it through expanded.
                    geoMenuOpen = true
                },
            ) {
                // Both badges take 24dp plus 9dp of padding on each side, so 42dp each. Together
                // with 3dp of row padding per side, that is the fixed width taken before the
                // middle column gets the rest.
                Image(
                    painter = if (ui.coordinatesSet) icons.geoSet else icons.geoNotSet,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(horizontal = 9.dp)
                        .size(24.dp),
                )
                // In read-only mode nothing sets geoMenuOpen, and the menu is not composed at all.
                if (!readOnly) {
                    HouseGeoMenu(
                        expanded = geoMenuOpen,
                        coordinatesSet = ui.coordinatesSet,
                        onDismiss = { geoMenuOpen = false },
                        onUpdateFromGps = { geoMenuOpen = false
                            actions.onUpdateLocationFromGps(ui) },
                        onUpdateFromMap = { geoMenuOpen = false
                            actions.onUpdateLocationFromMap(ui) },
                        onDeleteLocation = { geoMenuOpen = false
                            actions.onDeleteLocation(ui) },
                    )
                }
            }
            // weight(1f) gives this column all width left after the two badges. Without it the
            // address could push the overflow button off the card.
            Column(modifier = Modifier.weight(1f)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Image(
                        painter = if (highlighted) icons.homeActive else icons.home,
                        contentDescription = null,
                        modifier = Modifier.size(width = 16.dp, height = 19.dp),
                    )
                    // Without weight(1f) inside this inner row, a long address would not be
                    // bounded by the icon's neighbour width, and the single-line ellipsis would
                    // not apply where intended.
                    Text(
                        text = ui.addressText,
                        modifier = Modifier
                            .weight(1f)
                            .padding(start = 5.dp),
                        maxLines = 1,
                        softWrap = false,
                        overflow = TextOverflow.Ellipsis,
                        fontSize = 14.sp,
                        fontStyle = FontStyle.Italic,
                        fontWeight = FontWeight.Medium,
                        fontFamily = FontFamily.SansSerif,
                        color = accent,
                        style = tightLineStyle,
                    )
                }
                // Whether the caption shows a search count depends only on matchCount, not on
                // highlighted.
                HouseDescription(keysText = ui.keysText, matchCount = ui.matchCount, color = accent)
            }
            // Меню строки: варианты записи/эмуляции вычисляются при открытии; в режиме
            //   read-only меню не показывается.
            if (!readOnly) {
                Box(
                    modifier = Modifier.clickable {
                        // resolveWriteEmulate runs in the click handler, before mainMenuOpen is
                        // set. The first frame of the open menu thus already has the computed
                        // state, and the resolver runs only when the user opens the menu.
                        writeEmulate = resolveWriteEmulate(ui)
                        mainMenuOpen = true
                    },
                ) {
                    Image(
                        painter = icons.overflow,
                        contentDescription = null,
                        modifier = Modifier
                            .padding(horizontal = 9.dp)
                            .size(24.dp),
                    )
                    // Gets the same location and delete callbacks as the geo menu, plus write,
                    // emulate and edit. Every one closes the menu before forwarding.
                    HouseMainMenu(
                        expanded = mainMenuOpen,
                        coordinatesSet = ui.coordinatesSet,
                        writeEmulate = writeEmulate,
                        onDismiss = { mainMenuOpen = false },
                        onWrite = { mainMenuOpen = false
                            actions.onWrite(ui) },
                        onEmulate = { mainMenuOpen = false
                            actions.onEmulate(ui) },
                        onEdit = { mainMenuOpen = false
                            actions.onEdit(ui) },
                        onUpdateFromGps = { mainMenuOpen = false
                            actions.onUpdateLocationFromGps(ui) },
                        onUpdateFromMap = { mainMenuOpen = false
                            actions.onUpdateLocationFromMap(ui) },
                        onDeleteLocation = { mainMenuOpen = false
                            actions.onDeleteLocation(ui) },
                        onDeleteAddress = { mainMenuOpen = false
                            actions.onDeleteAddress(ui) },
                    )
                }
            }
        }
        // A null, empty or whitespace-only comment hides the whole row. For example, " " is
        // treated like no comment.
        ui.comment?.takeIf { it.isNotBlank() }?.let { comment ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 17.dp, end = 12.dp, bottom = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The 16dp comment icon sits 17dp from the card's start edge. The 12dp end padding
                // lets long comments ellipsize before the card edge.
                Image(
                    painter = icons.comment,
                    contentDescription = null,
                    modifier = Modifier.size(16.dp),
                )
                Text(
                    text = comment,
                    modifier = Modifier.padding(start = 5.dp),
                    maxLines = 1,
                    softWrap = false,
                    overflow = TextOverflow.Ellipsis,
                    fontSize = 14.sp,
                    fontStyle = FontStyle.Italic,
                    fontFamily = FontFamily.SansSerif,
                    color = MainColor,
                    style = tightLineStyle,
                )
            }
        }
        // The date row appears only when showDates is true and dateText is non-null. If either
        // fails, nothing is composed and the card ends after the comment row.
        ui.dateText?.takeIf { showDates }?.let { date ->
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(end = 18.dp, bottom = 4.dp),
                horizontalArrangement = Arrangement.End,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The row is end-aligned, so the text and the 12dp icon after it hug the right
                // side with 18dp end padding.
                Text(
                    text = date,
                    modifier = Modifier.padding(start = 5.dp),
                    maxLines = 1,
                    softWrap = false,
                    overflow = TextOverflow.Ellipsis,
                    fontSize = 11.sp,
                    fontStyle = FontStyle.Italic,
                    fontFamily = FontFamily.SansSerif,
                    color = MainColor,
                    style = tightLineStyle,
                )
                // The 6dp start padding separates the icon from the date text placed before it.
                Image(
                    painter = icons.date,
                    contentDescription = null,
                    modifier = Modifier
                        .padding(start = 6.dp)
                        .size(12.dp),
                )
            }
        }
    }
}

/**
 * Подпись строки: без совпадений — просто [keysText]; с совпадениями — [keysText] и число
 * [matchCount] рядом с inline-иконкой лупы.
 */
@Composable
private fun HouseDescription(keysText: String, matchCount: Int, color: Color) {
    // Zero or a negative count takes this plain path, which needs no annotated string, inline
    // content or remember.
    if (matchCount <= 0) {
        Text(
            text = keysText,
            maxLines = 1,
            softWrap = false,
            overflow = TextOverflow.Ellipsis,
            fontSize = 14.sp,
            fontFamily = FontFamily.SansSerif,
            color = color,
            style = tightLineStyle,
        )
        // The early return keeps the annotated-string branch below from running for rows without
        // matches.
        return
    }
    // Keyed on both inputs, so the string is rebuilt only when either changes. With keysText
    // "Ключей: 5" and matchCount 3, the result is "Ключей: 5 (", then the inline icon, then " 3)".
    val builder = remember(keysText, matchCount) {
        buildAnnotatedString {
            append(keysText)
            append(" (")
            // Иконка лупы подставляется через inlineContent по ключу "search".
            appendInlineContent("search", "[s]")
            // The leading space separates the count from the icon placeholder.
            append(" $matchCount)")
        }
    }
    // Taken from the local here in the composable body, then captured by the inline content lambda
    // below.
    val searchIcon = LocalHouseRowIcons.current.searchMatch
    // The "search" key must equal the id passed to appendInlineContent above, or the placeholder
    // would not get this icon.
    val inline = mapOf(
        "search" to InlineTextContent(
            Placeholder(14.sp, 14.sp, PlaceholderVerticalAlign.TextCenter),
        ) {
            Image(
                painter = searchIcon,
                contentDescription = null,
                modifier = Modifier.fillMaxSize(),
            )
        },
    )
    // Same styling as the plain branch, so a row keeps its look whether or not it has matches.
    Text(
        text = builder,
        maxLines = 1,
        softWrap = false,
        overflow = TextOverflow.Ellipsis,
        fontSize = 14.sp,
        fontFamily = FontFamily.SansSerif,
        color = color,
        inlineContent = inline,
        style = tightLineStyle,
    )
}

/**
 * Список домов: LazyColumn со стабильными ключами по [HouseUi.id].
 */
@Composable
fun HousesList(
    houses: List<HouseUi>,
    selectedId: Long?,
    showDates: Boolean,
    listState: LazyListState,
    actions: HouseRowActions,
    resolveWriteEmulate: (HouseUi) -> WriteEmulateState,
    readOnly: Boolean = false,
) {
    // Rows get 4dp between them, and the list gets 4dp before the first and after the last row.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState,
        verticalArrangement = Arrangement.spacedBy(4.dp),
        contentPadding = PaddingValues(vertical = 4.dp),
    ) {
        // Ids in houses must be unique, because LazyColumn rejects a key used twice. The same id
        // also drives highlighting through selectedId.
        items(
            houses,
            key = { it.id },
        ) { house ->
            HouseRow(
                ui = house,
                highlighted = house.id == selectedId,
                showDates = showDates,
                actions = actions,
                resolveWriteEmulate = resolveWriteEmulate,
                readOnly = readOnly,
            )
        }
    }
}


/**
 * Gives the previews a themed white surface and a LocalHouseRowIcons provider, without which
 * HouseRow would fail on its first read.
 */
@Composable
private fun HousePreviewContainer(content: @Composable () -> Unit) {
    IkeyTheme {
        // Every icon is a flat ColorPainter in MainColor or AccentColor, so previews show coloured
        // blocks in place of real artwork.
        val main = ColorPainter(MainColor)
        val icons = HouseRowIcons(
            main,
            ColorPainter(AccentColor),
            main,
            ColorPainter(AccentColor),
            main,
            main,
            ColorPainter(AccentColor),
            main,
        )
        // Everything passed as content composes under this provider, and so can read
        // LocalHouseRowIcons.
        CompositionLocalProvider(LocalHouseRowIcons provides icons) {
            Surface(color = Color.White) {
                content()
            }
        }
    }
}

/**
 * The four samples cover a plain row with a date, a row with matches and a comment, a row without
 * coordinates, and an address long enough to need the ellipsis.
 */
private val previewHouses: List<HouseUi> = listOf(
    previewHouse(
        id = 1L,
        addressText = "ул. Ангарская, д. 12",
        keysText = "Ключей: 2",
        dateText = "Изменён: 12.10.22 10:20",
    ),
    previewHouse(
        id = 2L,
        addressText = "пр. Ленина, д. 1, кв. 45",
        keysText = "Ключей: 5",
        matchCount = 3,
        comment = "Домофон сбоку",
    ),
    previewHouse(
        id = 3L,
        addressText = "Адрес не задан",
        keysText = "Нет ключей",
        coordinatesSet = false,
    ),
    previewHouse(
        id = 4L,
        addressText = "ул. Очень Длинная Для Проверки Переполнения Текста, д. 100500",
        keysText = "Ключей: 1",
    ),
)

/**
 * The id is reused for both the HouseUi and its LocalDatabase address. Keys stay empty because the
 * row draws only the prepared text fields.
 */
private fun previewHouse(
    id: Long,
    addressText: String,
    keysText: String,
    matchCount: Int = 0,
    coordinatesSet: Boolean = true,
    comment: String? = null,
    dateText: String? = null,
): HouseUi = HouseUi(
    id = id,
    address = AddressView.LocalDatabase(
        id = id,
        databasePath = "/preview.ib2",
        details = AddressDetails(addressText),
    ),
    keys = emptyList(),
    addressText = addressText,
    keysText = keysText,
    matchCount = matchCount,
    coordinatesSet = coordinatesSet,
    comment = comment,
    dateText = dateText,
)

/**
 * Every action is a no-op, so taps in a preview change only the local menu state.
 */
private val previewActions = HouseRowActions(
    onOpenAddress = {},
    onUpdateLocationFromGps = {},
    onUpdateLocationFromMap = {},
    onDeleteLocation = {},
    onEdit = {},
    onWrite = {},
    onEmulate = {},
    onDeleteAddress = {},
)

/**
 * Offers write enabled and emulate shown but disabled, so an opened preview menu has both an
 * active and an inactive entry.
 */
private val previewResolveWriteEmulate: (HouseUi) -> WriteEmulateState =
    { WriteEmulateState(writeShown = true, writeEnabled = true, emulateShown = true, emulateEnabled = false) }

@PreviewLightDark
@Composable
private fun HouseRowBasePreview() {
    // Uses the first sample, unhighlighted and without dates. Its date text therefore stays hidden
    // even though it is set.
    HousePreviewContainer {
        HouseRow(
            ui = previewHouses.first(),
            highlighted = false,
            showDates = false,
            actions = previewActions,
            resolveWriteEmulate = previewResolveWriteEmulate,
        )
    }
}

@PreviewLightDark
@Composable
private fun HouseRowRichPreview() {
    // Uses the sample with a comment and matches, highlighted, so the accent colour and search
    // caption both appear.
    HousePreviewContainer {
        HouseRow(
            ui = previewHouses[1],
            highlighted = true,
            showDates = true,
            actions = previewActions,
            resolveWriteEmulate = previewResolveWriteEmulate,
        )
    }
}

@PreviewLightDark
@Composable
private fun HousesListPreview() {
    // Selects id 2 so exactly one row in the list is highlighted, with dates on.
    HousePreviewContainer {
        val state = rememberLazyListState()
        HousesList(
            houses = previewHouses,
            selectedId = 2L,
            showDates = true,
            listState = state,
            actions = previewActions,
            resolveWriteEmulate = previewResolveWriteEmulate,
        )
    }
}

@PreviewLightDark
@Composable
private fun HousesListDatesOffPreview() {
    // With no selection and dates off, every row uses MainColor and no date row shows.
    HousePreviewContainer {
        val state = rememberLazyListState()
        HousesList(
            houses = previewHouses,
            selectedId = null,
            showDates = false,
            listState = state,
            actions = previewActions,
            resolveWriteEmulate = previewResolveWriteEmulate,
        )
    }
}

@PreviewLightDark
@Composable
private fun HousesListEmptyPreview() {
    // An empty list composes no rows, leaving only the 4dp content padding.
    HousePreviewContainer {
        val state = rememberLazyListState()
        HousesList(
            houses = emptyList(),
            selectedId = null,
            showDates = false,
            listState = state,
            actions = previewActions,
            resolveWriteEmulate = previewResolveWriteEmulate,
        )
    }
}
