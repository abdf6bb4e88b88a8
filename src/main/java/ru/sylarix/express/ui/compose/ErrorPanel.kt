/*
 * Renders a full-width error banner with an icon, a message cut to a line limit and, only when a
 * click handler is given, a trailing chevron and a clickable row. The default icon is a font icon
 * turned into a painter and remembered per context, so recomposition does not rebuild it. Colors
 * default to app resources, so a caller only has to pass a message.
 */
package ru.sylarix.express.ui.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mikepenz.fontawesome_typeface_library.FontAwesome
import com.mikepenz.iconics.IconicsDrawable
import ru.sylarix.express.R
import ru.sylarix.express.utils.BitmapUtils
import ru.sylarix.express.view.icon.Icons

/**
 * onClick controls both whether the row is clickable and whether the chevron is shown; null leaves
 * a plain, inert banner.
 */
@Composable
fun ErrorPanel(
    message: String,
    modifier: Modifier = Modifier,
    maxLines: Int = 2,
    icon: Painter = defaultErrorIcon(),
    backgroundColor: Color = colorResource(R.color.colorRedAlert),
    onClick: (() -> Unit)? = null,
) {
    // heightIn keeps the row at least 48 dp tall even for one short line. The then() call adds
    // clickable only when onClick is non-null; otherwise it adds an empty Modifier, which leaves
    // the chain unchanged.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .heightIn(min = 48.dp)
            .background(backgroundColor)
            .then(if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // The null contentDescription marks the icon as decorative, so accessibility services rely
        // on the message text alone.
        Image(painter = icon, contentDescription = null, modifier = Modifier.padding(start = 6.dp).size(24.dp))
        // weight(1f) gives the text whatever width the icon and chevron leave free, so a long
        // message is cut with an ellipsis after maxLines (2 by default) instead of pushing the
        // chevron out of the row.
        Text(
            text = message,
            modifier = Modifier.weight(1f).padding(start = 6.dp, top = 2.dp, end = 2.dp, bottom = 2.dp),
            color = colorResource(R.color.colorWhite),
            fontSize = 14.sp,
            fontWeight = FontWeight.Medium,
            fontFamily = FontFamily.SansSerif,
            overflow = TextOverflow.Ellipsis,
            maxLines = maxLines,
            style = tightLineStyle,
        )
        // Chevron hints that the panel is clickable
        if (onClick != null) {
            // The chevron painter comes from a composition local, so its image depends on what the
            // enclosing tree provides.
            Image(
                painter = LocalRequirementChevron.current,
                contentDescription = null,
                modifier = Modifier.padding(start = 6.dp, end = 9.dp).size(12.dp),
            )
        }
    }
}

@Composable
private fun defaultErrorIcon(): Painter {
    val context = LocalContext.current
    // Keying remember on the context rebuilds the drawable only when the context changes;
    // otherwise every recomposition would allocate a new IconicsDrawable and painter.
    return remember(context) {
        // The drawable is sized at 24 dp, the same as the Image slot in ErrorPanel, so the icon is
        // drawn without rescaling.
        BitmapUtils.toRowPainter(
            IconicsDrawable(context, FontAwesome.Icon.faw_exclamation_triangle).color(Icons.COLOR_WHITE).sizeDp(24)
        )
    }
}
