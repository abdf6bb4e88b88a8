/*
 * A Markdown screen for the visit_ikey documentation page. A back press first tries to go back
 * within the documentation history. Once that history is exhausted, it returns to main menu item
 * 1L through the activity hook.
 */
package ru.sylarix.express.mvp.documents

import android.os.Bundle

import ru.sylarix.express.R
import ru.sylarix.express.mvp.abs.IIKeyPersistentFragment
import ru.sylarix.express.mvp.documents.markdown.MarkdownDocumentFragment
import ru.sylarix.express.utils.ext.ExpressExtensions.getIkeyActivityHook

class VisitIkeyRuFragment : MarkdownDocumentFragment(), IIKeyPersistentFragment {

    override val pageName: String
        get() = VISIT_IKEY_PAGE

    override fun onBackPressed() {
        if (goBackInDocumentation()) {
            return
        }
        getIkeyActivityHook()?.setMainMenuFragment(1L)
    }

    /**
     * Arguments are ignored, so the page shown never depends on the Bundle passed in.
     */
    override fun resetArguments(b: Bundle) {
        // empty by design
    }

    override fun getFragmentTitle(): Int = R.string.wv_visit_ikey_page

    companion object {
        private const val VISIT_IKEY_PAGE = "visit_ikey"
    }
}
