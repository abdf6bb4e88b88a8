/*
 * Suspend block that passes the captured throwable to the failure callback and returns the
 * callback's result.
 */
package ru.sylarix.express.mvp.database.repository.bookmarks.backup

import kotlinx.coroutines.CoroutineScope

private class ImportBookmarksOnFail(private val onFail: (Throwable) -> Boolean, private val tr: Throwable): suspend CoroutineScope.() -> Boolean {

	override suspend fun invoke(scope: CoroutineScope): Boolean {
		return onFail.invoke(tr)
	}

}
