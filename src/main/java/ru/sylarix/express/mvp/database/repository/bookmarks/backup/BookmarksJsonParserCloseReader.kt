/*
 * Suspend block that closes the parser's reader when one has been set, discarding any exception
 * thrown by the close.
 */
package ru.sylarix.express.mvp.database.repository.bookmarks.backup

import kotlinx.coroutines.CoroutineScope

private class BookmarksJsonParserCloseReader(private val parser: EnhancedBackupImportRepository.BookmarksJsonParser) : suspend CoroutineScope.() -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {
		if (parser.reader != null) {
			runCatching { parser.reader!!.close() }
		}
	}

}
