/*
 * Suspend block that calls the success callback and returns the Boolean it gives.
 */
package ru.sylarix.express.mvp.database.repository.bookmarks.backup

import kotlinx.coroutines.CoroutineScope

private class ImportBookmarksOnSuccess(private val onSuccess: () -> Boolean): suspend CoroutineScope.() -> Boolean {

	override suspend fun invoke(scope: CoroutineScope): Boolean {
		return onSuccess.invoke()
	}

}
