/*
 * Holds a Context for subclasses and, in the companion, shared icon sizes plus color ints parsed
 * from hex strings once when the companion initializes. The later colors alias earlier ones, so
 * the role colors and CRC status colors follow the base palette.
 */
package ru.sylarix.express.view.icon

import android.content.Context
import android.graphics.Color
import androidx.annotation.ColorInt

/**
 * Base class for icons, with shared icon sizes and colors
 */
open class Icons(val context: Context) {

    companion object {
        const val SMALLEST_ICON = 24
        const val SMALL_ICON = 36
        const val REGULAR_ICON = 48
        const val BIG_SIZE = 256

        // Basic icons colors:
        @ColorInt @JvmField val COLOR_SLATE_GREY = Color.parseColor("#708090")
        @ColorInt @JvmField val COLOR_GREY = Color.parseColor("#B0B0B0")
        @ColorInt @JvmField val COLOR_IKEY_ORANGE = Color.parseColor("#F08122")
        @ColorInt @JvmField val COLOR_IKEY_BROWN = Color.parseColor("#6D5A54")
        @ColorInt @JvmField val COLOR_RED = Color.parseColor("#FF0000")
        @ColorInt @JvmField val COLOR_BLACK = Color.parseColor("#000000")
        @ColorInt @JvmField val COLOR_WHITE = Color.parseColor("#FFFFFF")

        /**
         * Role colors reuse base palette values, so changing a base color also changes each role
         * that aliases it; COLOR_ALERT_RED is the only role parsed separately.
         */
        @ColorInt @JvmField val COLOR_ACCENT = COLOR_IKEY_ORANGE
        @ColorInt @JvmField val COLOR_MAIN = COLOR_IKEY_BROWN
        @ColorInt @JvmField val COLOR_ERROR = COLOR_RED
        @ColorInt @JvmField val COLOR_ALERT_RED = Color.parseColor("#7e202f")


        /**
         * CRC status colors chain through the role colors; for example, COLOR_CRC_OK resolves to
         * COLOR_ACCENT and from there to COLOR_IKEY_ORANGE.
         */
        @ColorInt @JvmField val COLOR_CRC_OK = COLOR_ACCENT
        @ColorInt @JvmField val COLOR_CRC_WRONG = COLOR_ERROR
        @ColorInt @JvmField val COLOR_CRC_STATIC = COLOR_SLATE_GREY
    }
}
