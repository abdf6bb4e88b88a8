/*
 * Turns a per-block content-type function into an index-based one by reading items[index].
 */
package ru.sylarix.express.mvp.documents.markdown

internal class DocumentationItemContentTypes(
    private val contentType: (DocumentationBlock) -> Any?,
    private val items: List<DocumentationBlock>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
