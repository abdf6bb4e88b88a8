/*
 * Holds four dp margins and applies them to any MarginLayoutParams via the supplied dp-to-pixel
 * function, passing start as left and end as right, and returns the same params.
 */
package ru.sylarix.express.utils

import android.view.ViewGroup

class Margins(
    private val marginTopDP: Int,
    private val marginBottomDP: Int,
    private val marginStartDP: Int,
    private val marginEndDP: Int
) {
    fun <E : ViewGroup.MarginLayoutParams> setMargins(lP: E, dpToPxConverter : (Int) -> Int ): E {
        lP.setMargins(
            dpToPxConverter(marginStartDP),
            dpToPxConverter(marginTopDP),
            dpToPxConverter(marginEndDP),
            dpToPxConverter(marginBottomDP)
        )
        return lP
    }
}
