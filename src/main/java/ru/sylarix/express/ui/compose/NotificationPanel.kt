/*
 * Renders a full-width dark notification bar as a Compose row with three parts: a leading icon, a
 * message that takes the remaining width, and an optional underlined link label at the end. A
 * click handler, when one is passed, is attached to the whole row, so the link label has no
 * handler of its own. When no icon is given, a default painter is built from a font icon and
 * remembered for each context.
 */
package ru.sylarix.express.ui.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mikepenz.fontawesome_typeface_library.FontAwesome
import com.mikepenz.iconics.IconicsDrawable
import ru.sylarix.express.R
import ru.sylarix.express.utils.BitmapUtils
import ru.sylarix.express.view.icon.Icons

/**
 * Тёмная панель-уведомление с иконкой, сообщением и опциональной ссылкой.
 * С [onClick] вся панель кликабельна, без [onClick] — не кликабельна.
 */
@Composable
fun NotificationPanel(
    message: String,
    modifier: Modifier = Modifier,
    maxLines: Int = 2,
    icon: Painter = defaultNotificationIcon(),
    linkText: String? = null,
    onClick: (() -> Unit)? = null,
) {
    // Passing the empty Modifier when onClick is null leaves the row without click semantics or
    // ripple, while the 48dp minimum keeps a one-line bar at full height.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .background(colorResource(R.color.ikey_brown_dark))
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // With a null contentDescription, accessibility services skip the icon and read only the
        // texts.
        Image(
            painter = icon,
            contentDescription = null,
            modifier = Modifier
                .padding(start = 6.dp)
                .size(24.dp),
        )
        // weight(1f) gives the message only the width left after the icon and the link, so a long
        // message is cut off instead of pushing the link out of the row. For example, with the
        // default maxLines of 2, text that would need a third line ends in an ellipsis.
        Text(
            text = message,
            modifier = Modifier
                .weight(1f)
                .padding(start = 6.dp, top = 2.dp, end = 2.dp, bottom = 2.dp),
            color = colorResource(R.color.colorWhite),
            fontSize = 14.sp,
            fontFamily = FontFamily.SansSerif,
            fontWeight = FontWeight.Medium,
            overflow = TextOverflow.Ellipsis,
            maxLines = maxLines,
            style = tightLineStyle,
        )
        // With a null linkText nothing is added, and the message reaches the row's end with only
        // its 2dp end padding.
        if (linkText != null) {
            // The link is unweighted, so it is measured at its own width before the message gets
            // the rest. The 18dp end padding keeps it away from the edge.
            Text(
                text = linkText,
                modifier = Modifier.padding(start = 6.dp, end = 18.dp),
                color = colorResource(R.color.colorWhite),
                fontSize = 12.sp,
                fontFamily = FontFamily.SansSerif,
                fontWeight = FontWeight.Medium,
                textDecoration = TextDecoration.Underline,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = tightLineStyle,
            )
        }
    }
}

/** Иконка по умолчанию: белая `faw_info_circle` 24dp. */
@Composable
private fun defaultNotificationIcon(): Painter {
    val context = LocalContext.current
    // Keyed on the context, so the drawable and painter are rebuilt only when the context changes,
    // not on every recomposition.
    return remember(context) {
        val icon = IconicsDrawable(context, FontAwesome.Icon.faw_info_circle)
            .color(Icons.COLOR_WHITE)
            .sizeDp(24)
        BitmapUtils.toRowPainter(icon)
    }
}
