/*
 * Lists three icon sources for a menu row: a vector resource with a size scale, a font glyph, or a
 * ready drawable.
 */
package ru.sylarix.express.view.menu

import android.graphics.drawable.Drawable

import androidx.annotation.DrawableRes

import com.mikepenz.iconics.typeface.IIcon

sealed interface MenuIcon {

    data class Vector(
        @DrawableRes val res: Int,
        val scale: Float = 1f,
    ) : MenuIcon

    data class Glyph(val icon: IIcon) : MenuIcon

    data class Raw(val drawable: Drawable) : MenuIcon
}
