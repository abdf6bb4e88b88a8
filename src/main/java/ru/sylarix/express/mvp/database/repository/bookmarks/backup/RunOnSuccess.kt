/*
 * Invokes the success callback and returns its Boolean result unchanged.
 */
package ru.sylarix.express.mvp.database.repository.bookmarks.backup

internal suspend fun runOnSuccess(onSuccess: () -> Boolean) = onSuccess()
