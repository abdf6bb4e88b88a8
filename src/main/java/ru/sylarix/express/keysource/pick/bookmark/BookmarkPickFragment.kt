/*
 * Shows the user's stored bookmark keys in a dialog, narrows them with a search box, and hands the
 * tapped key back to whoever asked. On start, a one-time database query fills the bookmarks flow
 * on the IO dispatcher. PickerContent collects that flow and rebuilds the visible rows through
 * matches and toUi whenever the list or the query changes. Tapping a row turns its model into a
 * key source reference at the request's minimum access and passes it to deliver. newInstance
 * attaches the request as fragment arguments.
 */
package ru.sylarix.express.keysource.pick.bookmark

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ru.sylarix.express.IkeyExpressApplication
import ru.sylarix.express.R
import ru.sylarix.express.ikeysql.internal.BookmarkKeyMapper
import ru.sylarix.express.ikeysql.internal.BookmarkKeyModel
import ru.sylarix.express.keysource.abs.KeySourceRefMapper
import ru.sylarix.express.keysource.pick.KeyPickContract
import ru.sylarix.express.keysource.pick.KeyPickRequest
import ru.sylarix.express.keysource.pick.KeyPickerDialogFragment
import ru.sylarix.express.keysource.pick.KeyPickerFrame
import ru.sylarix.express.keysource.pick.PickerEmptyNote
import ru.sylarix.express.mvp.database.bookmarks.list.BookmarkList
import ru.sylarix.express.mvp.database.bookmarks.list.BookmarkMenuState
import ru.sylarix.express.mvp.database.bookmarks.list.BookmarkRowActions
import ru.sylarix.express.mvp.database.bookmarks.list.BookmarkRowIcons
import ru.sylarix.express.mvp.database.bookmarks.list.BookmarkUi
import ru.sylarix.express.mvp.database.bookmarks.list.LocalBookmarkRowIcons
import ru.sylarix.express.mvvm.online.db.ui.component.DbSearchField
import ru.sylarix.express.utils.BitmapUtils
import ru.sylarix.express.utils.UIKeyUtils
import ru.sylarix.express.utils.ext.DateUtils
import ru.sylarix.express.view.model.database.filter.Filter
import androidx.compose.runtime.CompositionLocalProvider
import kotlin.comparisons.compareByDescending
import kotlin.comparisons.thenByDescending

/**
 * Plain selector over the user's bookmark keys: a search field above the bookmark
 * rows; tapping a row hands that key back to the requester.
 */
class BookmarkPickFragment : KeyPickerDialogFragment() {

    /** `null` until the query comes back; the initial state shows nothing. */
    private val bookmarks = MutableStateFlow<List<BookmarkKeyModel>?>(null)

    /**
     * Lazy, so the application component is looked up only when matches or toUi first needs key
     * type names or readable key text during composition.
     */
    private val uiKeyUtils: UIKeyUtils by lazy {
        IkeyExpressApplication.getAppComponent().provideKeyConstants()
    }

    override fun onStart() {
        super.onStart()
        // The null check makes the query run once per fragment instance. Later onStart calls keep
        // the stored list, even an empty one, instead of reloading it.
        if (bookmarks.value == null) {
            lifecycleScope.launch {
                // The query runs on the IO dispatcher. The result is written back inside
                // lifecycleScope, so the coroutine is cancelled if the fragment is destroyed
                // before the query finishes.
                bookmarks.value = withContext(Dispatchers.IO) { loadBookmarks() }
            }
        }
    }

    private fun loadBookmarks(): List<BookmarkKeyModel> {
        val mapper = IkeyExpressApplication.getAppComponent()
            .provideExpressDatabase()
            .getMapper(BookmarkKeyModel::class.java) as BookmarkKeyMapper
        // Uses the default filter, so the picker ignores any filter the user set on the main
        // bookmark screen. A null key type is sent to the mapper as -1.
        val filter = Filter.defaultFilter()
        val rows = mapper.getBookmarksFilteredPriorityAscending(
            filter.keyType ?: -1,
            filter.hexCode(),
            filter.searchIn,
            filter.hexDump(),
            filter.dateRange?.from(),
            filter.dateRange?.to(),
        )
        // The rows are re-sorted newest modification first, with ties broken by larger id. A null
        // date or id counts as 0. Example: (date 200, id 3), (date 200, id 7), (date null, id 9)
        // become id 7, id 3, id 9.
        return rows.sortedWith(
            compareByDescending<BookmarkKeyModel> { it.modificationDate ?: 0L }
                .thenByDescending { it.id ?: 0L },
        )
    }

    @Composable
    override fun PickerContent() {
        val loaded by bookmarks.collectAsStateWithLifecycle()
        // rememberSaveable keeps the typed query across configuration changes. The loaded list
        // itself lives in the fragment field, not in composition state.
        var query by rememberSaveable { mutableStateOf("") }
        // Resolved here during composition, so toUi can use the placeholder without needing a
        // Context.
        val unnamed = stringResource(R.string.bm_list_item_unnamed)

        // Build the row content + actions once — only the visible item list depends on state.
        val icons = remember {
            // Painters are built only when this composable first enters composition, because
            // remember has no keys.
            val uiIcons = IkeyExpressApplication.getUIComponent().uiIcons()
            BookmarkRowIcons(
                defaultBookmark = BitmapUtils.toRowPainter(uiIcons.bookmarkIcons.defaultBookmark()),
                bookmark = BitmapUtils.toRowPainter(uiIcons.bookmarkIcons.bookmark()),
                overflow = BitmapUtils.toRowPainter(uiIcons.commonIcons.verticalDots()),
                comment = BitmapUtils.toRowPainter(uiIcons.commonIcons.comment()),
                date = BitmapUtils.toRowPainter(uiIcons.commonIcons.bmModificationDate()),
            )
        }
        // Only the first action delivers the tapped key; every other row action is a no-op here.
        val actions = remember {
            // The lambda reads request.minAccess at tap time. ui.model is the BookmarkKeyModel
            // that toUi stored in the row.
            BookmarkRowActions(
                { ui ->
                    deliver(with(KeySourceRefMapper) { ui.model.toKeySourceRef(request.minAccess) })
                },
                {}, {}, {}, {},
                {}, {}, {}, {},
                {}, {}, {}, {},
                {}, {}, {}, {},
            )
        }

        // Recomputed only when the loaded list or the query changes. While loading, null is
        // treated as empty, so ui is empty but the when below shows nothing rather than an empty
        // note.
        val ui = remember(loaded, query) {
            (loaded ?: emptyList())
                .filter { matches(it, query) }
                .map { toUi(it, unnamed) }
        }

        val listState = rememberLazyListState()

        KeyPickerFrame(title = pickerTitle(stringResource(R.string.keypick_bookmarks_title)), onCancel = ::cancel) {
            Surface(modifier = Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
                Column(modifier = Modifier.fillMaxSize()) {
                    DbSearchField(
                        query = query,
                        onQueryChange = { query = it },
                        hint = stringResource(R.string.bm_filter_hint),
                    )
                    // Branch order matters. A null list means the query is still running, so
                    // nothing is shown. An empty result is then split into no bookmarks at all or
                    // nothing matching the query.
                    when {
                        loaded == null -> Unit
                        // loaded is non-null here because the first branch already caught null.
                        ui.isEmpty() -> PickerEmptyNote(
                            if (loaded!!.isEmpty()) stringResource(R.string.bm_no_bookmarks_warning)
                            else stringResource(R.string.keypick_nothing_found),
                        )
                        else -> CompositionLocalProvider(LocalBookmarkRowIcons provides icons) {
                            // readOnly together with no-op move and drag handlers and the fixed
                            // NO_MENU state keeps the shared bookmark list display-only here.
                            BookmarkList(
                                bookmarks = ui,
                                selectedId = null,
                                highlighted = false,
                                listState = listState,
                                actions = actions,
                                resolveMenuState = { NO_MENU },
                                onMove = { _, _ -> },
                                onDragStopped = {},
                                readOnly = true,
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Local-catalogue filter: name/comment/type substring, or `filter_query:id:<id>`
     * matching the bookmark id (an unparsable id matches everything).
     */
    private fun matches(bookmark: BookmarkKeyModel, filter: String): Boolean {
        // An empty query keeps every row.
        if (filter.isEmpty()) return true
        // Example: "filter_query:id:42" keeps only id 42, " 42 " is trimmed first, and
        // "filter_query:id:x" keeps every row. Any other prefixed form, such as
        // "filter_query:name:x", falls through to false.
        if (filter.startsWith("filter_query:")) {
            val raw = filter.removePrefix("filter_query:")
            if (raw.startsWith("id:")) {
                val needle = raw.removePrefix("id:").trim().toLongOrNull()
                if (needle == null || bookmark.id == needle) return true
            }
        } else {
            val name = bookmark.name ?: ""
            // Case-insensitive substring checks run on the name, then the comment, then the key
            // type name. A null name or comment becomes "", which cannot match because an empty
            // query already returned.
            if (name.contains(filter, true)) return true
            val comment = bookmark.comment ?: ""
            if (comment.contains(filter, true)) return true
            val typeName = uiKeyUtils.keyNameForKeyType(bookmark.keyType)
            if (typeName.contains(filter, true)) return true
        }
        return false
    }

    /** Maps a local bookmark row onto the shared row's value type. */
    private fun toUi(bookmark: BookmarkKeyModel, unnamed: String): BookmarkUi {
        // A null, empty or whitespace-only name, such as "  ", is shown as the unnamed
        // placeholder.
        val name = bookmark.name?.takeIf { it.isNotBlank() } ?: unnamed
        // Format is "<type name>: <readable key>", both taken from UIKeyUtils.
        val subtitle = "${uiKeyUtils.keyNameForKeyType(bookmark.keyType)}: ${uiKeyUtils.bookmarkToHumanReadable(bookmark)}"
        // A missing modification date shows as empty text.
        val date = bookmark.modificationDate?.let { DateUtils.timestampToFullDateAndTime(it) } ?: ""
        return BookmarkUi(
            id = bookmark.id!!,
            model = bookmark,
            nameText = name,
            keyText = subtitle,
            comment = bookmark.comment,
            dateText = date,
            // The default key is shown as the applied row.
            isDefault = bookmark.isDefaultKey,
        )
    }

    /**
     * Holds the shared, fixed menu state and the factory for this picker.
     */
    companion object {
        /** Menu state for the never-opened popup. */
        private val NO_MENU = BookmarkMenuState(
            ultralightShown = false, dumpShown = false,
            emulateShown = false, imfShown = false, isDefault = false,
        )

        /**
         * Builds the fragment with the request packed into its arguments by KeyPickContract.
         */
        fun newInstance(request: KeyPickRequest): BookmarkPickFragment =
            BookmarkPickFragment().apply {
                arguments = KeyPickContract.requestArgs(request)
            }
    }
}
