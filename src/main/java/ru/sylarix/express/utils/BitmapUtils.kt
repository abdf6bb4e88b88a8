package ru.sylarix.express.utils

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter

/**
 * Drawables as bitmaps and as Compose painters.
 */
class BitmapUtils {
    companion object {

        /**
         * Draws [drawable] at its intrinsic size (1 px where it has none) into a new bitmap; a
         * [BitmapDrawable] gives its own bitmap.
         */
        @JvmStatic
        fun drawableToBitmap(drawable: Drawable): Bitmap {
            if (drawable is BitmapDrawable && drawable.bitmap != null) return drawable.bitmap
            val w = drawable.intrinsicWidth.takeIf { it > 0 } ?: 1
            val h = drawable.intrinsicHeight.takeIf { it > 0 } ?: 1
            val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
            return bitmap
        }

        /**
         * A painter of [drawable] for a Compose list row.
         */
        @JvmStatic
        fun toRowPainter(drawable: Drawable): Painter = BitmapPainter(drawableToBitmap(drawable).asImageBitmap())

        @JvmName("toRowPainterExt")
        fun Drawable.toRowPainter(): Painter = toRowPainter(this)
    }
}
