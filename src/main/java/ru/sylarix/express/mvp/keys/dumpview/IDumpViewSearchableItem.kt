/*
 * Matches a line against a filter: a null or blank filter always matches, otherwise it searches
 * the content case-insensitively.
 */
package ru.sylarix.express.mvp.keys.dumpview

interface IDumpViewSearchableItem {
    val lineValuableContent: String
    val filterString: String?
    val shouldHideIfFilterNotMatched: Boolean

    fun containsFilter(filter: CharSequence?) =
        filter.isNullOrBlank() || lineValuableContent.contains(filter, true)
}
