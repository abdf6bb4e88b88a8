package ru.sylarix.express.view.model

import androidx.lifecycle.LiveData
import ru.sylarix.express.mvp.database.bookmarks.edit.BookmarkEditContract

class ImportedBookmarkLiveData : LiveData<BookmarkEditContract.BookmarkEditParameters?>() {
    fun submit(bookmarkKeyModel: BookmarkEditContract.BookmarkEditParameters) {
        setValue(bookmarkKeyModel)
    }

    /**
     * Reads the pending parameters once and clears them, so the next call returns null. setValue
     * must run on the main thread.
     */
    fun consume(): BookmarkEditContract.BookmarkEditParameters? {
        val result = getValue()
        if (result != null) setValue(null)
        return result
    }
}
