package ru.sylarix.express.mvp.database.repository.database.merge

/**
 * One step of a database merge as the repository reports it; every step carries the text shown in
 * the merge log.
 */
sealed class MergeResult(open val message: String) {
    data class Started(override val message: String) : MergeResult(message)

    /**
     * The merge stopped; mergeError is set only when it stopped on an error.
     */
    data class Finished(override val message: String, val mergeError: MergeError? = null) : MergeResult(message)

    data class OperationStarted(override val message: String) : MergeResult(message)

    data class OperationFinished(override val message: String) : MergeResult(message)

    data class OperationUpdate(override val message: String) : MergeResult(message)

    /**
     * progress of overall steps done; a negative or zero value means the amount is not known yet.
     */
    data class ProgressUpdate(val overall: Int, val progress: Int, override val message: String) : MergeResult(message)
}
