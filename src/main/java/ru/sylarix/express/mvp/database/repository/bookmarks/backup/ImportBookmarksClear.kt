/*
 * Deletes all places and then all bookmark keys, returning the count from the bookmark key
 * deletion.
 */
package ru.sylarix.express.mvp.database.repository.bookmarks.backup

import kotlinx.coroutines.CoroutineScope

private class ImportBookmarksClear(private val repository: EnhancedBackupImportRepository): suspend CoroutineScope.() -> Long {

	override suspend fun invoke(scope: CoroutineScope): Long {
		// Places, which point to bookmarks by id, go first.
		repository.geoPointMapper.deleteAll()
		return repository.bookmarkKeyMapper.deleteAll()
	}

}
