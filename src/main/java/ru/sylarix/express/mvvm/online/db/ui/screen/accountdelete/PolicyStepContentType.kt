/*
 * Content-type lookup for policy paragraphs: reads the paragraph at index, then returns null.
 */
package ru.sylarix.express.mvvm.online.db.ui.screen.accountdelete

private class PolicyStepContentType(
    private val paragraphs: List<String>,
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        paragraphs[index]
        return null
    }
}
