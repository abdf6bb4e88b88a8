package ru.sylarix.express.mvp.database.repository.database.merge

/**
 * Carries the final result of a failed merge through the observable's error channel.
 */
class MergeException(val mergeResult: MergeResult) :
    Exception(mergeResult.message, (mergeResult as? MergeResult.Finished)?.mergeError?.throwable)
