/*
 * A Markdown screen for the EULA page whose back navigation depends on how it was opened. onCreate
 * reads the BACK_TO_EXT_SETTINGS flag from the arguments. When documentation history is exhausted,
 * the flag decides whether back opens AboutAppSettingsFragment or main menu item 1L.
 */
package ru.sylarix.express.mvp.documents

import android.os.Bundle

import ru.sylarix.express.R
import ru.sylarix.express.mvp.abs.IIKeyPersistentFragment
import ru.sylarix.express.mvp.documents.markdown.MarkdownDocumentFragment
import ru.sylarix.express.utils.ext.ExpressExtensions.getIkeyActivityHook

class EulaFragment : MarkdownDocumentFragment(), IIKeyPersistentFragment {
    override val pageName: String get() = EULA_PAGE
    /**
     * Defaults to false, so a fragment opened without the flag returns to the main menu.
     */
    private var goToExtSettings = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read before any back press, so the flag is set when back navigation runs.
        resetArguments(arguments)
    }

    override fun onBackPressed() {
        if (goBackInDocumentation()) {
            return
        }
        if (goToExtSettings) {
            getIkeyActivityHook()?.transactMainFragment(AboutAppSettingsFragment())
        } else {
            getIkeyActivityHook()?.setMainMenuFragment(1L)
        }
    }

    override fun resetArguments(params: Bundle?) {
        // A null Bundle or a missing key keeps the current flag value, rather than resetting it to
        // false.
        if (params?.containsKey(BACK_TO_EXT_SETTINGS) == true) {
            goToExtSettings = params.getBoolean(BACK_TO_EXT_SETTINGS)
        }
    }

    override fun shouldOnBackPressBeProcessedByFragment(): Boolean = true

    override fun getFragmentTitle(): Int = R.string.wv_eula_page

    companion object {
        private const val EULA_PAGE = "eula"
        /**
         * A public argument key that callers put in the fragment's arguments with a Boolean value.
         */
        const val BACK_TO_EXT_SETTINGS = "1"
    }
}
