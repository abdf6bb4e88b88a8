/*
 * Screen state for a documentation page. Defaults mean loading is true, with no page, no rows,
 * nothing expanded, no failure and zero scroll values.
 */
package ru.sylarix.express.mvp.documents.markdown

data class DocumentationUiState(
    val page: DocumentationPage? = null,
    val rows: List<DocumentationBlock> = emptyList(),
    val expanded: Set<Int> = emptySet(),
    val loading: Boolean = true,
    val failed: Boolean = false,
    val scrollTarget: Int = 0,
    val scrollRequest: Long = 0,
)
