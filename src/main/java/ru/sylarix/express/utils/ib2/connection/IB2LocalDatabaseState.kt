package ru.sylarix.express.utils.ib2.connection

import java.io.File

import ru.sylarix.express.utils.ib2.IB2LocalDatabaseInfo

/**
 * Public state of the local database connection.
 */
data class IB2LocalDatabaseState(
    val database: IB2LocalDatabaseInfo? = null,
    val operation: Operation? = null,
    val error: IB2LocalDatabaseError? = null
) {
    /**
     * isConnected and isBusy are computed independently of each other.
     */
    val isConnected: Boolean
        get() = database != null

    val isBusy: Boolean
        get() = operation != null

    /**
     * isReady is false whenever an operation is running, even if a database is set.
     */
    val isReady: Boolean
        get() = isConnected && !isBusy

    /** Call forms of the three flags, for the callers that read them as functions. */
    @JvmName("isConnectedNow") fun isConnected(): Boolean = isConnected
    @JvmName("isBusyNow") fun isBusy(): Boolean = isBusy
    @JvmName("isReadyNow") fun isReady(): Boolean = isReady

    sealed interface Operation {
        data class Opening(val file: File) : Operation
        data class Closing(val file: File) : Operation
    }
}
