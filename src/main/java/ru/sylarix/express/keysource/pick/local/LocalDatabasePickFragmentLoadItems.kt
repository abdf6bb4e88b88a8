package ru.sylarix.express.keysource.pick.local

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Moves fetchItems off the calling thread onto Dispatchers.IO.
 */
internal suspend fun LocalDatabasePickFragment.loadItems(pair: Pair<LocalPickLevel, String>) =
	withContext(Dispatchers.IO) {
		val (level, search) = pair
		fetchItems(level, search)
	}
