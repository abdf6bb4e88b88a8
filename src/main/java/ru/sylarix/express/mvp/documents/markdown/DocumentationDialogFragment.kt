/*
 * Shows a documentation page in a full-screen dialog with no title bar. The Compose content draws
 * the state of a DocumentationViewModel and, if asked for, an action button. newInstance packs the
 * page key, the button text and the action flag into the arguments. onCreate injects the
 * dependencies before onCreateView first touches the view model, starts loading the page in the
 * device language and observes its state. Link taps go to the view model first, then fall back to
 * a toast for anchors or to the injected web client, whose activity onResume keeps current.
 */
package ru.sylarix.express.mvp.documents.markdown

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import java.util.Locale
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.ui.compose.IkeyButton
import ru.sylarix.express.ui.compose.IkeyToast
import ru.sylarix.express.ui.compose.themedComposeView
import ru.sylarix.express.utils.IKeyWebClient
import ru.sylarix.express.utils.ext.ExpressExtensions.getIkeyActivityHook

class DocumentationDialogFragment : DialogFragment() {

    /**
     * Held only in memory, not in the arguments bundle; the action button calls it with the dialog
     * and which set to 0.
     */
    var onAction: DialogInterface.OnClickListener? = null
    @Inject
    internal lateinit var documentationLinks: IKeyWebClient

    @Inject
    lateinit var documentationViewModelFactory: DocumentationViewModel.Factory
    /**
     * The factory is read on first access, so the view model must not be used before the injection
     * in onCreate.
     */
    private val viewModel by viewModels<DocumentationViewModel> { documentationViewModelFactory }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onCreateView, which is where the view model and its injected factory are
        // first used.
        IkeyExpressApplication.getUIComponent().inject(this)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return Dialog(requireContext()).apply {
            // Requested on the plain Dialog before any content is set, so no title bar is drawn.
            requestWindowFeature(Window.FEATURE_NO_TITLE)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Throws if PAGE is missing from the arguments, though newInstance always sets it. Runs on
        // every view creation, so a recreated view loads again.
        viewModel.load(
            requireNotNull(requireArguments().getString(PAGE)),
            Locale.getDefault().language
        )

        return themedComposeView {
            val state by viewModel.state.collectAsStateWithLifecycle()
            Column(
                modifier = Modifier
                    .fillMaxSize()
                    .background(Color.White)
            ) {
                DocumentationScreen(
                    state = state,
                    onLinkClick = ::openLink,
                    onToggleDetails = viewModel::toggleDetails,
                    onRetry = viewModel::retry,
                    modifier = Modifier.weight(1f)
                )
                // The button stays disabled while the page is loading or has failed.
                if (requireArguments().getBoolean(HAS_ACTION)) {
                    IkeyButton(
                        text = requireArguments().getString(BUTTON).orEmpty(),
                        onClick = {
                            onAction?.onClick(requireDialog(), 0)
                        },
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(horizontal = 4.dp, vertical = 6.dp),
                        enabled = !state.loading && !state.failed
                    )
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Stretches the dialog window to fill the screen in both directions.
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }

    override fun onResume() {
        super.onResume()
        // Refreshes the client's activity on each resume. Nothing changes when the hook returns
        // null.
        getIkeyActivityHook()?.let {
            documentationLinks.setActivity(it)
        }
    }

    private fun openLink(link: String) {
        // A true result means the view model handled the link. A "#" link it could not resolve has
        // no target, so the user gets a toast.
        if (viewModel.openLink(link)) return
        if (link.startsWith("#")) {
            IkeyToast.short(requireContext(), R.string.documentation_link_not_found)
            return
        }

        // With no activity hook the link is ignored. The EULA link closes this dialog before it is
        // opened.
        getIkeyActivityHook()?.let { activity ->
            if (link == "native.go.to.eula") {
                dismiss()
            }
            documentationLinks.openLink(activity, link)
        }
    }

    companion object {
        private const val PAGE = "documentation.page"
        private const val BUTTON = "documentation.button"
        private const val HAS_ACTION = "documentation.hasAction"

        /**
         * The cancelable flag is set on the fragment, not in the arguments. A null buttonText
         * shows as an empty label.
         */
        fun newInstance(
            page: String,
            cancelable: Boolean,
            buttonText: String?,
            hasAction: Boolean
        ): DocumentationDialogFragment {
            val fragment = DocumentationDialogFragment()
            val args = Bundle()
            args.putString(PAGE, page)
            args.putString(BUTTON, buttonText)
            args.putBoolean(HAS_ACTION, hasAction)
            fragment.arguments = args
            fragment.isCancelable = cancelable
            return fragment
        }
    }

}
