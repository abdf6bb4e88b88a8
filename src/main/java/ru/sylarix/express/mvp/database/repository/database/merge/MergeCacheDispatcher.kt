package ru.sylarix.express.mvp.database.repository.database.merge

/**
 * Holder of data read from the database that a merge makes stale.
 */
interface MergeCacheDispatcher {
    fun dropCache()
}
