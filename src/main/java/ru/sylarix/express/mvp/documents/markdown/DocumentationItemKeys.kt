/*
 * Turns a per-block key function into an index-based one by reading items[index].
 */
package ru.sylarix.express.mvp.documents.markdown

internal class DocumentationItemKeys(
    private val key: (DocumentationBlock) -> Any,
    private val items: List<DocumentationBlock>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
