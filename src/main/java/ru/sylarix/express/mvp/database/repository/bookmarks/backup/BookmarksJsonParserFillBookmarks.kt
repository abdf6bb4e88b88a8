/*
 * Turns each entry of the bookmarks array in the parsed backup's first element into a bookmark key
 * and stores it in the supplied map by id, with an empty place list for the places step to fill.
 */
package ru.sylarix.express.mvp.database.repository.bookmarks.backup

import kotlinx.coroutines.CoroutineScope
import ru.sylarix.express.ikeysql.internal.BookmarkKeyModel

private class BookmarksJsonParserFillBookmarks(private val parser: EnhancedBackupImportRepository.BookmarksJsonParser, private val out: HashMap<Long, EnhancedBackupImportRepository.BookmarkWrapper>) : suspend CoroutineScope.() -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {
		// Index 0 must hold an object with a bookmarks array, or this throws.
		val bojson = parser.jsonArray[0].asJsonObject
		val bookmarksJsons = bojson.getAsJsonArray("bookmarks")
		bookmarksJsons.forEach {
			val key = parser.gson.fromJson(it.asJsonObject, BookmarkKeyModel::class.java)
			// A later entry with the same id replaces the earlier one.
			out[key.id] = EnhancedBackupImportRepository.BookmarkWrapper(key, arrayListOf())
		}
	}

}
