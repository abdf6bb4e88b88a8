package ru.sylarix.express.utils.savekey

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.fragment.app.DialogFragment
import javax.inject.Inject
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.ui.compose.IkeyTheme

/**
 * Compose-based modal bottom sheet that presents the [SaveKeyFacade] options. All button taps
 * dismiss the sheet first and then run the action.
 */
class SaveKeyBottomSheetFragment : DialogFragment() {

  @Inject lateinit var saveKeyFacade: SaveKeyFacade

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // Theme 0 keeps the default dialog theme.
    setStyle(DialogFragment.STYLE_NO_FRAME, 0)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    // Must run before composition, because SaveKeySheet reads the lateinit saveKeyFacade and would
    // throw if it were unset.
    IkeyExpressApplication.getUIComponent().inject(this)
    return ComposeView(requireContext()).apply {
      // Disposes the composition when the fragment's view lifecycle is destroyed, not when the
      // view detaches.
      setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
      setContent { IkeyTheme { SaveKeySheet() } }
    }
  }

  override fun onStart() {
    super.onStart()
    // Compose ModalBottomSheet draws the sheet; this DialogFragment just hosts it.
    // Remove the default dialog backdrop tinting and window background so no rectangle is visible
    // around the top of the sheet.
    dialog?.window?.apply {
      setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
      setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
      setDimAmount(0f)
    }
  }

  @OptIn(ExperimentalMaterial3Api::class)
  @Composable
  private fun SaveKeySheet() {
    // LaunchedEffect runs the dismiss after composition instead of during it. The early return
    // means no sheet is drawn.
    val options = saveKeyFacade.options() ?: run {
      // Nothing to offer — close the sheet silently.
      LaunchedEffect(Unit) { dismissAllowingStateLoss() }
      return
    }
    // skipPartiallyExpanded — the sheet always opens fully expanded.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
    ModalBottomSheet(
      onDismissRequest = { dismissAllowingStateLoss() },
      sheetState = sheetState,
      containerColor = colorResource(R.color.ikey_sheet_dialog_background),
      dragHandle = null,
    ) {
      // onSaveToOnline takes a database id, so dismissThen, which wraps only no-argument actions,
      // cannot be used. It keeps the same dismiss-first order.
      SaveKeyContent(
        options = options,
        onCancel = { dismissAllowingStateLoss() },
        onViewLocalDuplicates = dismissThen(saveKeyFacade::viewLocalDuplicates),
        onViewBookmarkDuplicates = dismissThen(saveKeyFacade::viewBookmarkDuplicates),
        onSaveToLocal = dismissThen(saveKeyFacade::saveToLocal),
        onOpenLocalDatabase = dismissThen(saveKeyFacade::openLocalDatabase),
        onSaveToBookmark = dismissThen(saveKeyFacade::saveToBookmark),
        onSaveToOnline = { databaseId ->
          dismissAllowingStateLoss()
          saveKeyFacade.saveToOnline(databaseId)
        },
      )
    }
  }

  /**
   * Dismisses before running the action. The state-loss-allowing variant does not throw if the
   * fragment's state is already saved.
   */
  private fun dismissThen(action: () -> Unit): () -> Unit = {
    dismissAllowingStateLoss()
    action()
  }

}
