/*
 * Shows a markdown document page in a Compose view and routes taps on its links. Subclasses supply
 * the page name and may choose cache loading or a base URL. onCreate injects dependencies, which
 * the view model delegate needs before onCreateView loads the page for the device language and
 * renders its state. Each tapped link goes to the view model first. Links it does not handle are
 * resolved and opened through the web client, which onResume points at the current activity.
 */
package ru.sylarix.express.mvp.documents.markdown

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.getValue
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.net.URI
import java.util.Locale
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressActivity
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.mvp.abs.IIKeyFragment
import ru.sylarix.express.ui.compose.IkeyToast
import ru.sylarix.express.ui.compose.themedComposeView
import ru.sylarix.express.utils.IKeyWebClient
import ru.sylarix.express.utils.ext.ExpressExtensions

abstract class MarkdownDocumentFragment : Fragment(), IIKeyFragment {

    @Inject
    lateinit var documentationViewModelFactory: DocumentationViewModel.Factory

    @Inject
    internal lateinit var documentationLinks: IKeyWebClient

    protected val documentationViewModel: DocumentationViewModel by viewModels {
        documentationViewModelFactory
    }

    protected abstract val pageName: String

    protected open val fromCache: Boolean = false

    /**
     * Nothing in this class assigns it, so the default getDocumentBaseUrl returns null unless a
     * subclass overrides that method.
     */
    private var documentBaseUrl: String? = null

    protected open fun getDocumentBaseUrl(): String? = documentBaseUrl

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This injection fills the lateinit factory that the viewModels delegate reads on first
        // access, so it must run before any use of documentationViewModel.
        IkeyExpressApplication.getUIComponent().inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // Only the language code is passed, such as "en" rather than a full language and region
        // tag.
        val locale = Locale.getDefault().language
        documentationViewModel.load(pageName, locale, fromCache)
        return themedComposeView {
            val state by documentationViewModel.state.collectAsStateWithLifecycle()
            DocumentationScreen(
                state = state,
                onLinkClick = ::openLink,
                onToggleDetails = documentationViewModel::toggleDetails,
                onRetry = documentationViewModel::retry,
            )
        }
    }

    internal fun openLink(url: String) {
        // A true result means the view model handled the link itself, so nothing else runs.
        if (documentationViewModel.openLink(url)) return
        // An anchor the view model could not resolve has nothing to open, so the user sees a toast
        // instead.
        if (url.startsWith("#")) {
            IkeyToast.short(requireContext(), R.string.documentation_link_not_found)
            return
        }
        val activity = ExpressExtensions.getIkeyActivityHook(this) ?: return
        val target = getDocumentBaseUrl()?.let { runCatching { URI(it).resolve(url).toString() }.getOrNull() } ?: url
        documentationLinks.openLink(activity, target)
    }

    override fun onResume() {
        super.onResume()
        ExpressExtensions.getIkeyActivityHook(this)?.let(documentationLinks::setActivity)
    }

    override fun shouldOnBackPressBeProcessedByFragment(): Boolean = true

    protected fun goBackInDocumentation(): Boolean {
        return documentationViewModel.goBack()
    }
}
