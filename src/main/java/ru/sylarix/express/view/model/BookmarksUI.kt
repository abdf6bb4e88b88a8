package ru.sylarix.express.view.model

import androidx.lifecycle.LiveData
import ru.sylarix.express.ikeysql.internal.BookmarkKeyModel

class BookmarksUI : LiveData<BookmarksUI.BookmarksUIModel>() {
    data class BookmarksFragmentState(var filterString: String?, var listPosition: Int?)
    data class DefaultBookmarkCache(val timestamp: Long, val cachedDefaultBookmark: BookmarkKeyModel?)
    data class BookmarksUIModel(
        var fragmentState: BookmarksFragmentState?,
        var defaultBookmarkCache: DefaultBookmarkCache?,
    )

    init {
        /**
         * postValue is asynchronous, so value stays null until the main thread applies it. The
         * setters fall back to default() until then.
         */
        postValue(default())
    }

    fun wipeDefaultBookmarkCache() {
        setDefaultBookmarkCache(null)
    }
    fun setDefaultBookmarkCache(cache: DefaultBookmarkCache?) {
        (value ?: default()).also {
            it.defaultBookmarkCache = cache
            postValue(it)
        }
    }

    fun setUIState(state: BookmarksFragmentState?) {
        (value ?: default()).also {
            it.fragmentState = state
            postValue(it)
        }
    }

    fun updateSearchQuery(query: String?) {
        (value ?: default()).also { bookmarksUIModel ->
            (bookmarksUIModel.fragmentState ?: BookmarksFragmentState(null, null)).also {
                it.filterString = query
                bookmarksUIModel.fragmentState = it
                postValue(bookmarksUIModel)
            }
        }
    }

    private fun default(): BookmarksUIModel {
        return BookmarksUIModel(null, null)
    }
}
