/*
 * Shows the markdown page get_express_pro_for_reg and handles back navigation from it.
 */
package ru.sylarix.express.mvp.device.online.dummy

import ru.sylarix.express.mvp.documents.markdown.MarkdownDocumentFragment
import ru.sylarix.express.utils.ext.ExpressExtensions.getIkeyActivityHook

class DummySMKeyForRegFragment : MarkdownDocumentFragment() {

    override val pageName = "get_express_pro_for_reg"

    override fun getFragmentTitle() = -1  // see MarkdownDocumentFragment

    /**
     * Steps back through the documentation first, and switches to the main menu fragment only when
     * that call returns false.
     */
    override fun onBackPressed() {
        val b = goBackInDocumentation()
        if (!b) {
            getIkeyActivityHook()?.setMainMenuFragment(1L)
        }
    }
}
