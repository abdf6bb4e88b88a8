/*
 * Hands the caught throwable to the failure callback and returns the callback's Boolean.
 */
package ru.sylarix.express.mvp.database.repository.bookmarks.backup

internal suspend fun runOnFailure(onFail: (Throwable) -> Boolean, e: Throwable) = onFail(e)
