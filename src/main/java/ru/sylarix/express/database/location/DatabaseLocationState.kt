package ru.sylarix.express.database.location

/**
 * State of a request for the phone's location: running, its fix, or why there is none.
 */
data class DatabaseLocationState(
    val isLoading: Boolean = false,
    val location: DatabaseLocationFix? = null,
    val error: Error? = null,
) {
    enum class Error {
        PERMISSION,
        DISABLED,
        UNAVAILABLE,
        TIMEOUT,
    }
}
