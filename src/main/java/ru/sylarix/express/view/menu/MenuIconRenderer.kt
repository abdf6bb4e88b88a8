/*
 * Turns any MenuIcon into a tinted drawable of a fixed size. It builds the icon through the
 * matching library, then draws it into a square bitmap. Each call builds and rasterizes the icon
 * again.
 */
package ru.sylarix.express.view.menu

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable

import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat

import com.mikepenz.iconics.IconicsDrawable

import ru.sylarix.express.utils.VectorDrawableBuilder

class MenuIconRenderer(private val context: Context) {

    fun render(icon: MenuIcon, @ColorInt color: Int, sizeDp: Int): Drawable {
        // Only Vector applies its scale, and the result is truncated. For example, 32 dp at scale
        // 0.75 gives 24 dp, while the other kinds keep sizeDp.
        val effectiveSize = if (icon is MenuIcon.Vector) {
            (sizeDp * icon.scale).toInt()
        } else {
            sizeDp
        }

        // Glyph is sized with sizeDp, which for that kind equals effectiveSize.
        val drawable = when (icon) {
            is MenuIcon.Glyph ->
                IconicsDrawable(context)
                    .icon(icon.icon)
                    .color(color)
                    .sizeDp(sizeDp)
            is MenuIcon.Vector ->
                VectorDrawableBuilder(icon.res)
                    .withColor(color)
                    .withDP(effectiveSize)
                    .build(context)
            is MenuIcon.Raw ->
                icon.drawable.mutate().also { DrawableCompat.setTint(it, color) }
        }

        // The returned drawable is a bitmap copy at effectiveSize, not the built drawable itself.
        return scaledCopy(drawable, effectiveSize)
    }

    // Rasterizes the drawable into a square bitmap of the given size in dp.
    private fun scaledCopy(src: Drawable, sizeDp: Int): Drawable {
        // Converts dp to pixels by screen density and keeps at least 1 pixel so the bitmap is
        // never empty. For example, 24 dp at density 2.0 gives 48 px.
        val px = (sizeDp * context.resources.displayMetrics.density)
            .toInt()
            .coerceAtLeast(1)
        val bmp = Bitmap.createBitmap(px, px, Bitmap.Config.ARGB_8888)
        src.setBounds(0, 0, px, px)
        src.draw(Canvas(bmp))
        return BitmapDrawable(context.resources, bmp)
    }
}
