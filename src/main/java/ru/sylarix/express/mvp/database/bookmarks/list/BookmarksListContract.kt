package ru.sylarix.express.mvp.database.bookmarks.list

import ru.sylarix.express.ikeysql.internal.BookmarkKeyModel
import ru.sylarix.express.ikeysql.external.KeysModel
import ru.sylarix.express.mvp.BaseContract
import ru.sylarix.express.mvp.states.LastSentKeyLiveData

/**
 * The bookmarks: the keys kept by the user, each with its places on the map.
 */
class BookmarksListContract {
    interface View : BaseContract.View {
        /**
         * The bookmarks that pass the key filter, in priority order.
         */
        fun showBookmarks(bookmarks: List<BookmarkKeyModel>)

        fun showLoadError(message: String)

        /**
         * Marks the bookmark last sent or emulated; null clears the mark.
         */
        fun applyHighlight(lastSent: LastSentKeyLiveData.Model?)

        /**
         * A key filter is set, so the list may miss bookmarks.
         */
        fun showFilterActive(active: Boolean)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun loadBookmarks()

        fun deleteBookmark(id: Long)

        /**
         * Makes the bookmark the default one (the one the smart key uses), or no bookmark when
         * default is false.
         */
        fun setDefault(bookmark: BookmarkKeyModel, default: Boolean)

        /**
         * Stores the order given as the bookmarks' priority.
         */
        fun updatePriority(bookmarks: List<BookmarkKeyModel>)

        fun sendKey(key: KeysModel)

        fun emulateKey(key: KeysModel)

        fun isSmkeyConnectedAndReady(): Boolean

        fun checkIMFWritePossibility(key: KeysModel, onRequestSuccess: (Boolean) -> Unit, onFail: (String) -> Unit)

        fun onDestroy()
    }
}
