package ru.sylarix.express.mvvm.online.db.ui.screen.keys

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import ru.sylarix.express.R
import ru.sylarix.express.ui.compose.IkeyIconButton
import ru.sylarix.express.ui.compose.tightLineStyle
import ru.sylarix.express.view.icon.Icons

private val MainColor = Color(Icons.COLOR_MAIN)
private val GreyColor = Color(Icons.COLOR_GREY)

/**
 * Card for one key address: a header with the title and optional details, an optional comment row,
 * then a footer with the server id tag and the date. With readOnly set, the edit/delete menu is
 * not shown at all, so onEdit and onDelete are never called.
 */
@Composable
private fun KeyAddressCard(
    ui: KeyAddressHeaderUi,
    icons: KeyIcons,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    readOnly: Boolean = false,
) {
    // Menu state is remembered per card, so opening one card's menu leaves the others closed.
    var menuOpen by remember { mutableStateOf(false) }
    Card(
        modifier = Modifier.fillMaxWidth().padding(horizontal = 4.dp, vertical = 4.dp),
        shape = RoundedCornerShape(2.dp),
        colors = CardDefaults.cardColors(containerColor = Color.White),
        elevation = CardDefaults.cardElevation(defaultElevation = 2.dp),
    ) {
        Column(modifier = Modifier.padding(vertical = 2.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth().heightIn(min = 48.dp).padding(start = 8.dp, top = 4.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Image(painter = icons.home, contentDescription = null, modifier = Modifier.size(32.dp, 32.dp))
                Column(modifier = Modifier.weight(1f).padding(start = 6.dp, end = 6.dp)) {
                    Text(
                        text = ui.title,
                        color = colorResource(id = R.color.colorPrimaryDark),
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Medium,
                        maxLines = 1,
                        overflow = TextOverflow.Ellipsis,
                        style = tightLineStyle,
                    )
                    // An empty details string drops the second line, and the title stays centred
                    // against the 48dp minimum row height.
                    if (ui.details.isNotEmpty()) {
                        Text(
                            text = ui.details,
                            color = MainColor,
                            fontSize = 13.sp,
                            fontStyle = FontStyle.Italic,
                            maxLines = 1,
                            overflow = TextOverflow.Ellipsis,
                            style = tightLineStyle,
                        )
                    }
                }
                // The menu button is left out entirely rather than disabled, so a read-only card
                // has no trailing space for it.
                if (!readOnly) {
                    // The Box holds the button and the DropdownMenu together so the menu opens
                    // next to the dots button.
                    Box(contentAlignment = Alignment.TopStart) {
                        IkeyIconButton(
                            icon = CommunityMaterial.Icon.cmd_dots_vertical,
                            onClick = { menuOpen = true },
                            buttonSize = 40.dp,
                            size = 24.dp,
                        )
                        DropdownMenu(
                            expanded = menuOpen,
                            onDismissRequest = { menuOpen = false },
                            containerColor = Color.White,
                        ) {
                            // Each action closes the menu before calling back, so the menu does
                            // not stay open if the callback changes the screen.
                            KeyActionMenuRow(
                                icon = icons.edit,
                                label = stringResource(R.string.action_edit),
                                onClick = {
                                    menuOpen = false
                                    onEdit()
                                },
                            )
                            KeyActionMenuRow(
                                icon = icons.delete,
                                label = stringResource(R.string.action_remove),
                                iconWidth = 22.dp,
                                iconHeight = 26.dp,
                                onClick = {
                                    menuOpen = false
                                    onDelete()
                                },
                            )
                        }
                    }
                }
            }
            // Only null hides this row. An empty comment still shows the icon with blank text,
            // unlike details, which is skipped when empty.
            if (ui.comment != null) {
                Row(
                    modifier = Modifier.fillMaxWidth().padding(start = 8.dp, end = 8.dp, bottom = 2.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Image(painter = icons.comment, contentDescription = null, modifier = Modifier.size(14.dp))
                    Text(
                        text = ui.comment,
                        modifier = Modifier.padding(start = 6.dp),
                        color = GreyColor,
                        fontSize = 13.sp,
                        fontStyle = FontStyle.Italic,
                        maxLines = 2,
                        overflow = TextOverflow.Ellipsis,
                        style = tightLineStyle,
                    )
                }
            }
            Row(
                modifier = Modifier.fillMaxWidth().padding(start = 8.dp, end = 8.dp, bottom = 2.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                ServerIdTag(ui.serverId, Modifier.padding(start = 6.dp))
                // A null date shows "-". weight(1f) lets the text take the leftover width, which
                // keeps the tag on the left and the date icon at the right edge.
                Text(
                    text = ui.dateText ?: "-",
                    modifier = Modifier.padding(start = 6.dp).weight(1f),
                    color = GreyColor,
                    fontSize = 13.sp,
                    fontStyle = FontStyle.Italic,
                    maxLines = 2,
                    overflow = TextOverflow.Ellipsis,
                    textAlign = TextAlign.End,
                    style = tightLineStyle,
                )
                // The Box adds padding on both sides of the 12dp icon, keeping it clear of the
                // text and the card edge.
                Box(modifier = Modifier.padding(horizontal = 6.dp)) {
                    Image(painter = icons.date, contentDescription = null, modifier = Modifier.size(12.dp))
                }
            }
        }
    }
}
