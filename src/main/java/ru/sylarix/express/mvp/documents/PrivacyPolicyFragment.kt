/*
 * A Markdown screen for the privacy policy page. A back press first steps back through the
 * documentation history and, once that history is exhausted, returns to main menu item 1L through
 * the activity hook. It ignores any arguments.
 */
package ru.sylarix.express.mvp.documents

import android.os.Bundle

import ru.sylarix.express.R
import ru.sylarix.express.mvp.abs.IIKeyPersistentFragment
import ru.sylarix.express.mvp.documents.markdown.MarkdownDocumentFragment
import ru.sylarix.express.utils.ext.ExpressExtensions.getIkeyActivityHook

class PrivacyPolicyFragment : MarkdownDocumentFragment(), IIKeyPersistentFragment {

    override val pageName: String
        get() = PRIVACY_POLICY_NAME

    override fun onBackPressed() {
        if (goBackInDocumentation()) {
            return
        }
        getIkeyActivityHook()?.setMainMenuFragment(1L)
    }

    /**
     * Returns true, so back presses are handled by onBackPressed here.
     */
    override fun shouldOnBackPressBeProcessedByFragment(): Boolean = true

    /**
     * This fragment keeps no argument-driven state, so there is nothing to reset.
     */
    override fun resetArguments(params: Bundle) {
        // empty by design
    }

    override fun getFragmentTitle(): Int = R.string.wv_privacy_policy

    companion object {
        private const val PRIVACY_POLICY_NAME = "privacy_policy"
    }
}
