/*
 * Runs the import by calling either the rewriting or the no-rewrite import on the repository,
 * chosen by rewriteBookmarks, and passes the same success, failure and progress callbacks to both.
 */
package ru.sylarix.express.mvp.database.repository.bookmarks.backup

import kotlinx.coroutines.CoroutineScope

private class ImportBackupAction(
	private val rewriteBookmarks: Boolean,
	private val repository: EnhancedBackupImportRepository,
	private val onSuccess: () -> Boolean,
	private val onFail: (Throwable) -> Boolean,
	private val onTick: (Long, Long) -> Boolean): suspend CoroutineScope.() -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {
		if (rewriteBookmarks) {
			repository.importBookmarks(onSuccess, onFail, onTick)
		} else {
			repository.importBookmarksNoRewrite(onSuccess, onFail, onTick)
		}
	}

}
