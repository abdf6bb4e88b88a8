/*
 * Produces a lazy list key for a paragraph from its index and its text, using key.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.accountdelete

private class PolicyStepItemKey(
    private val key: (Int, String) -> Any,
    private val paragraphs: List<String>,
) : (Int) -> Any {
    override fun invoke(index: Int): Any {
        return key(index, paragraphs[index])
    }
}
