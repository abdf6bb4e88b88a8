package ru.sylarix.express.mvvm.online.db.ui.screen.keys

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import ru.sylarix.express.ui.compose.IkeyIconButton
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.view.icon.Icons

/**
 * Built once per file rather than on every recomposition.
 */
private val MainColor = Color(Icons.COLOR_MAIN)
private val GreyColor = Color(Icons.COLOR_GREY)

// ---------- Строка ключа ----------

/**
 * Карточка одного ключа: номер и имя, описание, меню действий
 * (если не только чтение), id на сервере и дата.
 */
@Composable
private fun KeyRow(
    ui: KeyUi,
    index: Int,
    busy: Boolean,
    actions: KeyRowActions,
    icons: KeyIcons,
    elevation: Dp,
    modifier: Modifier,
    readOnly: Boolean = false
) {
    // Per-row menu flag; it starts closed and survives recomposition of this row.
    val menuOpen = remember { mutableStateOf(false) }
    // Rebuilt only when actions or ui change, so clickable gets the same lambda across
    // recompositions that keep both.
    val onClick = remember(actions, ui) { { actions.onSend(ui) } }

    // The caller's modifier is chained after the card's own width, padding and click handling, so
    // it adds to them rather than replacing them.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 4.dp)
            .clickable(onClick = onClick)
            .then(modifier),
        shape = RoundedCornerShape(5.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = elevation)
    ) {
        Column(modifier = Modifier.padding(vertical = 2.dp)) {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(48.dp)
                    .padding(start = 8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Column(modifier = Modifier.weight(1f)) {
                    // index is zero-based; index 0 shows as "1. <name>".
                    Text(
                        text = "${index + 1}. ${ui.nameText}",
                        color = MainColor,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.Medium,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = tightLineStyle
                    )
                    Text(
                        text = ui.descriptionText,
                        color = GreyColor,
                        fontSize = 13.sp,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = tightLineStyle
                    )
                }
                // In read-only mode no menu button is drawn, so tapping the card (send) is the
                // only action.
                if (!readOnly) {
                    Box {
                        // Unkeyed remember is enough here because menuOpen is the same remembered
                        // state object for the whole life of this row.
                        IkeyIconButton(
                            CommunityMaterial.Icon.cmd_dots_vertical,
                            onClick = remember { { menuOpen.value = true } },
                            size = 40.dp,
                            iconSize = 24.dp
                        )
                        // Kept in the same Box as the button so the menu opens anchored to it;
                        // busy and index pass through to the menu.
                        KeyContextMenu(
                            expanded = menuOpen.value,
                            ui = ui,
                            index = index,
                            busy = busy,
                            icons = icons,
                            actions = actions,
                            onDismiss = remember { { menuOpen.value = false } }
                        )
                    }
                }
            }

            // Id на сервере и дата внизу карточки — только когда есть что показать.
            if (ui.dateText != null || ui.serverId != null) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(start = 8.dp, end = 8.dp, bottom = 2.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Id ключа на сервере слева от даты.
                    ServerIdTag(serverId = ui.serverId, modifier = Modifier.padding(start = 6.dp))
                    // A "-" placeholder when only serverId is present keeps the row layout intact.
                    // weight(1f) with End alignment pushes the date against the icon.
                    Text(
                        text = ui.dateText ?: "-",
                        modifier = Modifier
                            .padding(start = 6.dp)
                            .weight(1f),
                        color = GreyColor,
                        fontSize = 13.sp,
                        fontStyle = FontStyle.Italic,
                        textAlign = TextAlign.End,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 2,
                        style = tightLineStyle
                    )
                    Box(modifier = Modifier.padding(horizontal = 6.dp)) {
                        Image(
                            painter = icons.date,
                            contentDescription = null,
                            modifier = Modifier.size(12.dp)
                        )
                    }
                }
            }
        }
    }
}
