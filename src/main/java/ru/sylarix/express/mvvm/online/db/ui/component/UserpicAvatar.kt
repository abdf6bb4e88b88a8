/*
 * Draws a rounded-corner avatar: the given bitmap cropped to fill the box, or, when the bitmap is
 * null, a grey account icon of iconSize centred in it. UserpicAvatar builds one modifier chain for
 * size, clipping, optional click and frame, then picks the image source. accountPainter turns the
 * icon drawable into a Painter and caches it per context and icon size.
 */
package ru.sylarix.express.mvvm.online.db.ui.component

import android.graphics.Bitmap
import androidx.compose.foundation.Image
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.mikepenz.community_material_typeface_library.CommunityMaterial
import com.mikepenz.iconics.IconicsDrawable
import ru.sylarix.express.utils.BitmapUtils
import ru.sylarix.express.view.icon.Icons

/**
 * Colour of the 1 dp frame drawn around every avatar.
 */
private val AvatarFrameColor = Color(0xFFD9D2CC)

@Composable
fun UserpicAvatar(
    bitmap: Bitmap?,
    size: Dp,
    iconSize: Dp,
    modifier: Modifier = Modifier,
    cornerRadius: Dp = 10.dp,
    onClick: (() -> Unit)? = null,
) {
    val shape = RoundedCornerShape(cornerRadius)
    // Clipping comes before clickable so the press ripple is cut to the rounded shape instead of
    // filling the square bounds.
    val clickModifier = modifier
        .size(size)
            .clip(shape)
        .let {
            // A null onClick leaves the avatar with no click handling and no ripple.
            if (onClick != null) it.clickable(onClick = onClick) else it
        }
            .border(width = 1.dp, color = AvatarFrameColor, shape = shape)
    Box(modifier = clickModifier, contentAlignment = Alignment.Center) {
            if (bitmap != null) {
                // Crop scales the bitmap to cover the whole box and cuts off the overflow, so
                // non-square pictures leave no empty bands.
                Image(
                    bitmap = bitmap.asImageBitmap(),
                    contentDescription = null,
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.Crop,
                )
            } else {
                Image(
                    painter = accountPainter(iconSize),
                    contentDescription = null,
                    modifier = Modifier.size(iconSize),
                )
            }
    }
}

@Composable
private fun accountPainter(size: Dp): Painter = run {
    val context = LocalContext.current
    // Keyed on context and size, so the drawable is rebuilt only when either changes; sizeDp gets
    // the dp value truncated to an int, e.g. 24.5.dp becomes 24.
    remember(context, size) {
        BitmapUtils.toRowPainter(
            IconicsDrawable(context, CommunityMaterial.Icon.cmd_account)
                .color(Icons.COLOR_GREY)
                .sizeDp(size.value.toInt()),
        )
    }
}
