/*
 * Draws one settings list row in Compose: a tinted icon, a title with an optional subtitle, then
 * an optional count badge, value text, and a trailing slot or chevron. Icon bitmaps come from
 * IconicsDrawable through BitmapUtils.toRowPainter and are remembered across recompositions. Tap
 * handling takes the first callback present among onClick, switchRowOnClick and onLongClick. The
 * active state greys the colours and disables every clickable. SettingsCountBadge is the pill
 * drawn for positive counts.
 */
package ru.sylarix.express.ui.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.IconicsDrawable
import com.mikepenz.iconics.typeface.IIcon
import ru.sylarix.express.utils.BitmapUtils
import ru.sylarix.express.view.icon.Icons

/**
 * Where the title starts when startIndent is zero: 16dp start padding plus the 18dp icon plus its
 * 12dp end padding gives 46dp.
 */
val SettingsRowTextInset = 46.dp

/**
 * [SettingsRowTextInset] under the name the settings screens use.
 */
@get:JvmName("settingsRowTextInsetOf")
val settingsRowTextInset: Dp get() = SettingsRowTextInset

/**
 * At most one row-wide click modifier is applied. onClick wins, then switchRowOnClick, then a bare
 * onLongClick. onTextClick is separate and covers only the title.
 */
@Composable
fun SettingsRow(
    title: String,
    icon: IIcon,
    selected: Boolean = true,
    onClick: (() -> Unit)? = null,
    count: Long = 0L,
    subtitle: String? = null,
    maxLines: Int = 1,
    onTextClick: (() -> Unit)? = null,
    modifier: Modifier = Modifier,
    contentPadding: Dp = 0.dp,
    trailing: (@Composable () -> Unit)? = null,
    subtitleMaxLines: Int = Int.MAX_VALUE,
    switchRowOnClick: (() -> Unit)? = null,
    startIndent: Dp = 0.dp,
    enabled: Boolean = true,
    value: String? = null,
    onLongClick: (() -> Unit)? = null,
    lineSpacing: Dp = 0.dp,
) {
    // enabled is the callers' other name for selected: a row off by either is grey and ignores taps.
    val active = selected && enabled
    val context = LocalContext.current
    // Keyed on context alone, because its colour and 12dp size never change.
    val chevron = remember(context) {
        BitmapUtils.toRowPainter(
            IconicsDrawable(context, CommunityMaterial.Icon.cmd_chevron_right)
                .color(Icons.COLOR_GREY)
                .sizeDp(12)
        )
    }
    // Keyed on active as well, so toggling selected or enabled rebuilds the bitmap in the other
    // colour.
    val iconPainter = remember(context, icon, active) {
        BitmapUtils.toRowPainter(
            IconicsDrawable(context, icon)
                .color(if (active) Icons.COLOR_MAIN else Icons.COLOR_GREY)
                .sizeDp(18)
        )
    }
    // The clickable modifiers come before heightIn and padding, so the whole 44dp-minimum row,
    // padding included, takes the tap.
    val rowModifier = modifier
        .fillMaxWidth()
        .then(if (onClick != null) Modifier.combinedClickable(enabled = active, onLongClick = onLongClick, onClick = onClick) else Modifier)
        // A row with a switch and its own handler: taps on the row go to that handler, the
        // switch keeps its own.
        .then(if (onClick == null && switchRowOnClick != null) Modifier.combinedClickable(enabled = active, onLongClick = onLongClick, onClick = switchRowOnClick) else Modifier)
        // A long press with no tap action still reaches its handler.
        .then(if (onClick == null && switchRowOnClick == null && onLongClick != null) Modifier.combinedClickable(enabled = active, onLongClick = onLongClick, onClick = {}) else Modifier)
        .heightIn(min = 44.dp)
        .padding(start = 16.dp + startIndent, end = 8.dp)

    Row(
        modifier = rowModifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Image(
            painter = iconPainter,
            contentDescription = null,
            modifier = Modifier.padding(end = 12.dp).size(18.dp)
        )
        // weight(1f) gives the text column all width left over, which pushes the badge, value and
        // trailing content to the end. The 8dp vertical padding appears only with a subtitle,
        // giving two-line rows room.
        Column(
            modifier = Modifier.weight(1f).padding(vertical = if (subtitle == null) 0.dp else 8.dp),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // With lineSpacing 4.dp and a font scale of 1, toSp yields 4sp, so the line height
            // becomes 18sp. A larger font scale shrinks the sp added.
            Text(
                text = title,
                color = if (active) Color(Icons.COLOR_MAIN) else Color(Icons.COLOR_GREY),
                fontSize = 14.sp,
                fontWeight = FontWeight.Medium,
                overflow = TextOverflow.Ellipsis,
                maxLines = maxLines,
                // lineSpacing adds to the 14sp line height, for titles that wrap.
                style = if (lineSpacing > 0.dp) tightLineStyle.copy(lineHeight = (14f + with(LocalDensity.current) { lineSpacing.toSp() }.value).sp) else tightLineStyle,
                modifier = Modifier
                    .then(
                        if (onTextClick != null) Modifier.clickable(enabled = active, onClick = onTextClick)
                        else Modifier
                    )
                    .padding(vertical = contentPadding)
            )
            if (subtitle != null) {
                Text(
                    text = subtitle,
                    color = Color(Icons.COLOR_GREY),
                    fontSize = 12.sp,
                    maxLines = subtitleMaxLines,
                    overflow = TextOverflow.Ellipsis,
                    style = tightLineStyle,
                    modifier = Modifier.padding(top = 3.dp)
                )
            }
        }
        // Zero, the default, and negative counts draw no badge.
        if (count > 0) SettingsCountBadge(count = count, selected = active)
        // The current value of the setting, shown before the chevron.
        if (value != null) {
            Text(
                text = value,
                color = Color(Icons.COLOR_GREY),
                fontSize = 12.sp,
                maxLines = 1,
                overflow = TextOverflow.Ellipsis,
                style = tightLineStyle,
                modifier = Modifier.padding(start = 8.dp)
            )
        }
        // A trailing composable replaces the chevron. Without one, the chevron shows only when
        // onClick is set, so switch rows and long-press-only rows get none.
        if (trailing != null) trailing()
        else if (onClick != null) {
            Image(
                painter = chevron,
                contentDescription = null,
                modifier = Modifier.padding(start = 8.dp).size(12.dp)
            )
        }
    }
}

@Composable
private fun SettingsCountBadge(count: Long, selected: Boolean) {
    // The 9dp corner radius is half the 18dp minimum height, which rounds a one-digit badge into a
    // pill. Longer counts widen it, since the text is never cut. Accent colour marks an active
    // row, grey an inactive one.
    Text(
        text = count.toString(),
        color = Color.White,
        fontSize = 11.sp,
        fontWeight = FontWeight.Bold,
        maxLines = 1,
        style = tightLineStyle,
        modifier = Modifier
            .background(
                color = Color(if (selected) Icons.COLOR_ACCENT else Icons.COLOR_GREY),
                shape = RoundedCornerShape(9.dp)
            )
            .heightIn(min = 18.dp)
            .padding(horizontal = 7.dp, vertical = 3.dp)
    )
}
