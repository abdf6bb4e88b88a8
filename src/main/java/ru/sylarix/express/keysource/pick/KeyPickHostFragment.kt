/*
 * Parses a key-pick request from the fragment arguments, loads the available source options once
 * in a coroutine, and then either opens a single picker directly or shows a Compose bottom sheet
 * of the allowed kinds. The options flow links the loading coroutine in onCreate to the sheet
 * composable: while it is null, the sheet draws nothing. A pick either posts a LastRead result
 * through KeyPickContract or dismisses the host and shows a picker dialog in the parent fragment
 * manager. The dialog window is stretched to full screen, made transparent and left undimmed, so
 * only the sheet is visible.
 */
package ru.sylarix.express.keysource.pick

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
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.res.colorResource
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.keysource.abs.KeySourceKind
import ru.sylarix.express.keysource.abs.KeySourceRef
import ru.sylarix.express.keysource.pick.bookmark.BookmarkPickFragment
import ru.sylarix.express.keysource.pick.local.LocalDatabasePickFragment
import ru.sylarix.express.keysource.pick.online.OnlineDatabasePickFragment
import ru.sylarix.express.ui.compose.IkeyTheme

/**
 * Хост выбора источника ключа. Без запроса в аргументах сразу закрывается.
 *
 * Роутер: список источников загружается ОДИН раз в [options]; один разрешённый вид → сразу его
 * пикер, иначе — bottom sheet со строками разрешённых видов. При выборе строки хост закрывается
 * и показывает пикер выбранного вида.
 */
class KeyPickHostFragment : DialogFragment() {

    /**
     * Stays uninitialized when the arguments hold no request, which is why KeyPickSheet checks
     * isInitialized before touching it.
     */
    private lateinit var request: KeyPickRequest
    /**
     * Null until the loader finishes; it stays null when a single kind is opened directly, so the
     * sheet never appears in that case.
     */
    private val options = MutableStateFlow<KeyPickOptions?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A frameless style with theme 0 leaves all visible chrome to the Compose
        // ModalBottomSheet.
        setStyle(STYLE_NO_FRAME, 0)
        val parsed = KeyPickContract.requestOf(arguments)
        if (parsed == null) {
            // Без запроса выбирать нечего — диалог сразу закрывается.
            dismissAllowingStateLoss()
            return
        }
        request = parsed
        lifecycleScope.launch {
            val opts = IkeyExpressApplication.getOnlineDbComponent().keyPickOptionsLoader().load(request)
            // withStarted suspends until the lifecycle is at least STARTED, so opening a picker or
            // updating the sheet state happens only while the fragment is started.
            lifecycle.withStarted { if (!openSingleKindDirectly(opts)) options.value = opts }
        }
    }

    /**
     * Один разрешённый вид с непустой видимостью ⇒ пикер сразу, sheet не показывается.
     * Возвращает, обработан ли ввод (false ⇒ показать sheet).
     */
    private fun openSingleKindDirectly(opts: KeyPickOptions): Boolean {
        // For example, kinds [BOOKMARKS, LAST_READ] give null here, the method returns false, and
        // the sheet lets the user choose.
        val only = request.kinds.singleOrNull() ?: return false
        when (only) {
            KeySourceKind.ONLINE_DATABASE -> {
                // With two online databases, singleOrNull is null and the sheet is shown so the
                // user can pick one.
                val online = opts.onlineDatabases.singleOrNull()
                if (online == null || !opts.onlineVisible) return false
                openPicker(OnlineDatabasePickFragment.newInstance(request, online.databaseId, online.name))
            }
            KeySourceKind.LOCAL_DATABASE -> {
                if (!opts.localConnected) return false
                openPicker(LocalDatabasePickFragment.newInstance(request))
            }
            // Bookmarks open without checking any loaded option.
            KeySourceKind.BOOKMARKS -> openPicker(BookmarkPickFragment.newInstance(request))
            KeySourceKind.LAST_READ -> {
                if (opts.lastRead == null) return false
                deliverLastRead()
            }
        }
        // Reached only after a picker was opened or LastRead was delivered.
        return true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent { IkeyTheme { KeyPickSheet() } }
        }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setDimAmount(0f)
        }
    }

    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun KeyPickSheet() {
        val opts by options.collectAsStateWithLifecycle()
        // When onCreate returned early, the view can still be created, so the host dismisses
        // itself from an effect rather than during composition.
        if (!::request.isInitialized) {
            LaunchedEffect(Unit) { dismissAllowingStateLoss() }
            return
        }
        val current = opts ?: return // первый кадр до загрузки — ничего
        // skipPartiallyExpanded makes the sheet open straight to its full height.
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        ModalBottomSheet(
            onDismissRequest = { dismissAllowingStateLoss() },
            sheetState = sheetState,
            containerColor = colorResource(R.color.ikey_sheet_dialog_background),
        ) {
            KeyPickContent(
                options = current,
                onDismiss = { dismissAllowingStateLoss() },
                onPickOnlineDatabase = { open -> openPicker(OnlineDatabasePickFragment.newInstance(request, open.databaseId, open.name)) },
                onPickLocalDatabase = { openPicker(LocalDatabasePickFragment.newInstance(request)) },
                onPickBookmarks = { openPicker(BookmarkPickFragment.newInstance(request)) },
                onPickLastRead = { deliverLastRead() },
            )
        }
    }

    /**
     * Последнее прочитанное — вызывающему сразу, после чего диалог закрывается.
     */
    private fun deliverLastRead() {
        KeyPickContract.postResult(
            parentFragmentManager,
            request.requestKey,
            KeySourceRef.LastRead(request.minAccess),
        )
        dismissAllowingStateLoss()
    }

    /**
     * Закрывает хост и показывает переданный пикер в родительском FragmentManager.
     */
    private fun openPicker(picker: DialogFragment) {
        // The manager is taken before dismissing, so the picker is shown in the same manager the
        // host belonged to.
        val fm = parentFragmentManager
        dismissAllowingStateLoss()
        // The tag is the picker's simple class name, so each picker type gets its own tag.
        picker.show(fm, picker.javaClass.simpleName)
    }

    companion object {
        const val TAG = "KeyPickHostFragment"

        /** Режим выбора источника; по результату — [KeyPickContract]. */
        fun newInstance(request: KeyPickRequest): KeyPickHostFragment =
            KeyPickHostFragment().apply { arguments = KeyPickContract.requestArgs(request) }
    }
}
