/*
 * A Markdown documentation screen for the about-app page. A back press first tries to step back
 * within the documentation history, and otherwise asks the activity hook to open main menu item
 * 7L.
 */
package ru.sylarix.express.mvp.documents

import android.os.Bundle

import ru.sylarix.express.R
import ru.sylarix.express.mvp.abs.IIKeyPersistentFragment
import ru.sylarix.express.mvp.documents.markdown.MarkdownDocumentFragment
import ru.sylarix.express.utils.ext.ExpressExtensions.getIkeyActivityHook

class AboutAppSettingsFragment : MarkdownDocumentFragment(), IIKeyPersistentFragment {

    override val pageName: String
        get() = ABOUT_APP

    override fun onBackPressed() {
        if (goBackInDocumentation()) {
            return
        }
        // The hook is nullable, so if no activity hook is found the back press does nothing.
        getIkeyActivityHook()?.setMainMenuFragment(7L)
    }

    /**
     * Arguments are ignored, so handing this fragment a new Bundle leaves the shown page
     * unchanged.
     */
    override fun resetArguments(b: Bundle) {
        // empty by design
    }

    override fun getFragmentTitle(): Int = R.string.wv_about_app

    companion object {
        private const val ABOUT_APP = "about_app"
    }
}
