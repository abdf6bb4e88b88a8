/*
 * Draws a scrollable list of S-key rows with Jetpack Compose. SKeyList passes each SKeyUi to the
 * private SKeyRow inside a LazyColumn keyed by id, and hands the row-click and delete callbacks
 * through unchanged. Each row takes its painters from LocalSKeyRowIcons, so a provider must wrap
 * SKeyList or composition throws. The rest of a row's look comes only from SKeyUi fields: active
 * picks the key icon, validExpired turns the date red, a null prohibitionsText drops that line,
 * and showDelete adds the delete button.
 */
package ru.sylarix.express.mvp.database.external.tools.skey_manager

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import ru.sylarix.express.R
import ru.sylarix.express.ui.compose.tightLineStyle

// key= задаёт стабильную идентичность строки между перекомпозициями.

// -1 — id фейкового ключа-заглушки
const val SKEY_FAKE_ID = -1L

/**
 * CompositionLocal для иконок строки S-ключа.
 *
 * Иконки передаются через provider, а не параметрами SKeyRow.
 */
val LocalSKeyRowIcons = staticCompositionLocalOf<SKeyRowIcons> {
    // This factory runs only when no provider is in scope, so a missing provider throws
    // IllegalStateException at the first read in SKeyRow rather than drawing rows without icons.
    error("LocalSKeyRowIcons not provided")
}

/**
 * Список строк S-ключей в LazyColumn.
 *
 * key= = id ключа: каждый ключ уникально идентифицируется по id.
 *
 * @param items список ui-моделей строк
 * @param listState состояние прокрутки, передаётся снаружи
 * @param onRowClick нажатие на строку
 * @param onDelete нажатие на иконку удаления
 */
@Composable
fun SKeyList(
    items: List<SKeyUi>,
    listState: LazyListState,
    onRowClick: (SKeyUi) -> Unit,
    onDelete: (SKeyUi) -> Unit
) {
    // The scroll state is hoisted, so the scroll position lasts as long as the caller keeps
    // listState, and the caller can also scroll the list itself.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        state = listState
    ) {
        // Keys must be unique within one list, because LazyColumn throws on a repeated key. Two
        // rows both using SKEY_FAKE_ID would therefore crash. Keyed item state follows the key
        // when rows are reordered, inserted or removed.
        items(
            items,
            key = { it.id }
        ) { ui ->
            SKeyRow(ui, onRowClick, onDelete)
        }
    }
}

/**
 * Строка S-ключа: иконка, название, срок действия, запреты и,
 * если разрешено, иконка удаления.
 */
@Composable
private fun SKeyRow(
    ui: SKeyUi,
    onRowClick: (SKeyUi) -> Unit,
    onDelete: (SKeyUi) -> Unit
) {
    // A static local makes every composable under the provider recompose when the provided icons
    // change, not only the readers here.
    val icons = LocalSKeyRowIcons.current

    // colorResource is resolved during composition from the current resources, so a configuration
    // change picks up new colors on recomposition.
    val darkColor = colorResource(R.color.colorPrimaryDark)
    val redColor = colorResource(R.color.colorRedAlert)

    // Padding comes before clickable in the modifier chain, so the outer 2dp margin around each
    // card does not react to taps. Only the card area itself calls onRowClick.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 2.dp, vertical = 2.dp)
            // клик по строке
            .clickable { onRowClick(ui) },
        shape = RoundedCornerShape(2.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp)
    ) {
        // The 48dp floor matches the icon slot: 24dp of image plus 12dp of vertical padding on
        // each side gives 48dp. Even a short text column cannot make the row smaller than that.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .heightIn(min = 48.dp),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // иконка зависит от активности ключа
            Image(
                painter = if (ui.active) icons.keyActive else icons.keyInactive,
                contentDescription = null,
                modifier = Modifier
                    .padding(horizontal = 15.dp, vertical = 12.dp)
                    .size(24.dp)
            )

            // Название + дата/просрочка + запреты
            Column(
                modifier = Modifier
                    .weight(1f)
                    .padding(vertical = 4.dp),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                // одна строка с многоточием при переполнении
                Text(
                    text = ui.nameText,
                    color = darkColor,
                    fontSize = 14.sp,
                    fontWeight = FontWeight.Medium,
                    fontFamily = FontFamily.SansSerif,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = tightLineStyle
                )
                // дата действия
                Text(
                    text = ui.validText,
                    // красный, если срок истёк
                    color = if (ui.validExpired) redColor else darkColor,
                    fontSize = 14.sp,
                    fontFamily = FontFamily.SansSerif,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = tightLineStyle
                )
                // запреты — только если заданы
                ui.prohibitionsText?.let { prohibitions ->
                    Text(
                        text = prohibitions,
                        color = darkColor,
                        fontSize = 14.sp,
                        fontFamily = FontFamily.SansSerif,
                        style = tightLineStyle
                    )
                }
            }

            // иконка удаления — только если showDelete
            if (ui.showDelete) {
                // This clickable sits inside the card's clickable and takes the tap first.
                // Pressing the delete icon therefore calls only onDelete, never onRowClick.
                Box(modifier = Modifier.clickable { onDelete(ui) }, contentAlignment = Alignment.TopStart) {
                    // The padding sits inside the clickable Box, so the tappable delete area is
                    // 54dp wide (24 + 2×15) and 48dp tall (24 + 2×12), not just the 24dp icon.
                    Image(
                        painter = icons.delete,
                        contentDescription = null,
                        modifier = Modifier
                            .padding(horizontal = 15.dp, vertical = 12.dp)
                            .size(24.dp)
                    )
                }
            }
        }
    }
}
