/*
 * Pairs a page number with its label; toString returns the label for display.
 */
package ru.sylarix.express.mvp.keys.item

class PageSpinnerItem(
    private val pageName: String,
    val page: Int
) {

    override fun toString(): String {
        return pageName
    }
}
