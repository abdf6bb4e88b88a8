/*
 * Fluent builder for a tinted, square drawable loaded from a resource id. The with methods change
 * the color (default black) and size (default 48 dp) and return the same builder. Calling build
 * then loads the drawable, applies the tint and sets its bounds.
 */
package ru.sylarix.express.utils

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import com.mikepenz.iconics.utils.Utils

class VectorDrawableBuilder(private val resource: Int) {

    private var color = BLACK
    private var dp = 48

    fun withColor(@ColorInt color: Int): VectorDrawableBuilder {
        this.color = color
        return this
    }

    fun withDP(dp: Int): VectorDrawableBuilder {
        this.dp = dp
        return this
    }

    fun build(context: Context): Drawable {
        // The !! turns a null lookup result into a NullPointerException.
        val drawable = AppCompatResources.getDrawable(context, resource)!!
        DrawableCompat.setTint(drawable, color)

        val px = Utils.convertDpToPx(context, dp.toFloat())
        // Bounds are square, px by px, both taken from the single dp value.
        drawable.setBounds(0, 0, px, px)
        drawable.invalidateSelf()
        return drawable
    }

    companion object {
        @ColorInt
        private val BLACK = Color.parseColor("#000000")
    }
}
