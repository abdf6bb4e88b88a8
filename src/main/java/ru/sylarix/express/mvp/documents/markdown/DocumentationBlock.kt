package ru.sylarix.express.mvp.documents.markdown

/** A markdown block with its anchor, ancestor block ids and details flag. */
data class DocumentationBlock(
    val id: Int,
    val markdown: String,
    val anchor: String? = null,
    val ancestors: List<Int> = emptyList(),
    val details: Boolean = false,
)
