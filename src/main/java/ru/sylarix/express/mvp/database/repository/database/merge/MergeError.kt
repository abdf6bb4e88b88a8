package ru.sylarix.express.mvp.database.repository.database.merge

/**
 * Why a merge stopped: the text for the user and the cause, when there is one.
 */
data class MergeError(val message: String, val throwable: Throwable?)
