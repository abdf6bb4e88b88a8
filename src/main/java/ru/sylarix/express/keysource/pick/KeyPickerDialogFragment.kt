package ru.sylarix.express.keysource.pick

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.stringResource
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import ru.sylarix.express.R
import ru.sylarix.express.keysource.abs.KeySourceRef
import ru.sylarix.express.ui.compose.IkeyTheme

/**
 * Base DialogFragment that renders a picker as a Compose dialog. The request is read from [KeyPickContract]'s
 * arguments; the concrete screen is drawn by [PickerContent]. On confirm the selected [KeySourceRef] goes to
 * [KeyPickRequest.requestKey] via the Fragment Result API; back is first offered to [onBackStep], otherwise the
 * dialog closes.
 */
abstract class KeyPickerDialogFragment : DialogFragment() {

    protected lateinit var request: KeyPickRequest
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Frameless style; theme 0 lets DialogFragment pick the default theme for that style.
        setStyle(STYLE_NO_FRAME, 0)
        val parsed = KeyPickContract.requestOf(arguments)
        // Unparsable arguments leave request uninitialized, so the dialog dismisses itself instead
        // of later throwing on first access.
        if (parsed == null) {
            dismissAllowingStateLoss()
            return
        }
        request = parsed
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        object : Dialog(requireContext(), theme) {
            // Back is offered to onBackStep first; the dialog closes only when that returns false.
            @Suppress("DEPRECATION")
            override fun onBackPressed() {
                if (!onBackStep()) {
                    dismissAllowingStateLoss()
                }
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View = ComposeView(requireContext()).apply {
        // Composition is disposed with the fragment's view lifecycle, not on window detach.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            IkeyTheme {
                // Skips content when the request failed to parse and dismissal is still pending.
                if (::request.isInitialized) PickerContent()
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            // Set in onStart, after the dialog exists, so full-screen size and background replace
            // the window defaults.
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ContextCompat.getDrawable(requireContext(), R.color.ikey_sheet_dialog_background))
        }
    }

    /** The screen to draw, provided by the concrete subclass. */
    @Composable
    protected abstract fun PickerContent()

    /**
     * Handles back inside the current step. Returns true if consumed; otherwise the dialog closes.
     */
    protected open fun onBackStep(): Boolean = false

    /** Resolved title: the string resource from [KeyPickRequest.titleRes] if set, else [default]. */
    @Composable
    protected fun pickerTitle(default: String): String = request.titleRes?.let { stringResource(it) } ?: default

    /** Returns the selected key source and closes the dialog; the selection goes to [KeyPickRequest.requestKey]. */
    protected fun deliver(ref: KeySourceRef) {
        // The result is posted before dismissing, so the selection is not lost when the dialog
        // closes.
        KeyPickContract.postResult(parentFragmentManager, request.requestKey, ref)
        dismissAllowingStateLoss()
    }

    /** Closes without a selection. */
    fun cancel() = dismissAllowingStateLoss()
}
